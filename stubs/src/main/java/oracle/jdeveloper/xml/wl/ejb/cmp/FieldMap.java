// Stand-in for the IDE's FieldMap: a <field-map> (CMP field to column) of weblogic-cmp-rdbms-jar.xml.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class FieldMap extends BoundElement {
  private static final String[] ORDER = {"cmp-field", "dbms-column", "dbms-column-type", "dbms-default-value", "group-name"};

  public FieldMap(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public void setCmpField(String value) {
    setChildText("cmp-field", value);
  }

  public void setDbmsColumn(String value) {
    setChildText("dbms-column", value);
  }
}
