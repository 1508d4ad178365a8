// Stand-in for the IDE's RelationshipRoleMap: a <relationship-role-map> (foreign key columns) of
// weblogic-cmp-rdbms-jar.xml.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class RelationshipRoleMap extends BoundElement {
  private static final String[] ORDER = {"foreign-key-table", "primary-key-table", "column-map"};

  public RelationshipRoleMap(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public ElementList<ColumnMap> getColumnMaps() {
    return new ElementList<>(this, ColumnMap::new, "column-map");
  }

  public ColumnMap createColumnMap() {
    return new ColumnMap(createElement("column-map"));
  }
}
