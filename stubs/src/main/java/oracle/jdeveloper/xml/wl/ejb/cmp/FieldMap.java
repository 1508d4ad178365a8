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

  public String getCmpField() {
    return getChildText("cmp-field");
  }

  public void setCmpField(String value) {
    setChildText("cmp-field", value);
  }

  public String getDbmsColumn() {
    return getChildText("dbms-column");
  }

  public void setDbmsColumn(String value) {
    setChildText("dbms-column", value);
  }

  public String getDbmsColumnType() {
    return getChildText("dbms-column-type");
  }

  public void setDbmsColumnType(String value) {
    setChildText("dbms-column-type", value);
  }
}
