// Stand-in for the IDE's ColumnMap: a <column-map> (foreign key column to key column) of
// weblogic-cmp-rdbms-jar.xml.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class ColumnMap extends BoundElement {
  private static final String[] ORDER = {"foreign-key-column", "key-column"};

  public ColumnMap(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public void setForeignKeyColumn(String value) {
    setChildText("foreign-key-column", value);
  }

  public void setKeyColumn(String value) {
    setChildText("key-column", value);
  }
}
