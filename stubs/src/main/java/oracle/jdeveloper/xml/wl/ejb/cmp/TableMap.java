// Stand-in for the IDE's TableMap: a <table-map> of weblogic-cmp-rdbms-jar.xml (a table and its field maps).
package oracle.jdeveloper.xml.wl.ejb.cmp;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class TableMap extends BoundElement {
  private static final String[] ORDER = {"table-name", "field-map", "verify-rows", "verify-columns", "optimistic-column", "trigger-updates-optimistic-column", "version-column-initial-value"};

  public TableMap(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public void setTableName(String value) {
    setChildText("table-name", value);
  }

  public ElementList<FieldMap> getFieldMaps() {
    return new ElementList<>(this, FieldMap::new, "field-map");
  }

  public FieldMap createFieldMap() {
    return new FieldMap(createElement("field-map"));
  }
}
