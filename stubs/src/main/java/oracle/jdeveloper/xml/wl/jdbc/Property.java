// Stand-in for the IDE's Property: a <property> (name and value) of a WebLogic JDBC descriptor.
package oracle.jdeveloper.xml.wl.jdbc;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class Property extends BoundElement {
  private static final String[] ORDER = {"name", "value", "sys-prop-value", "encrypted-value-encrypted"};

  public Property(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getName() {
    return getChildText("name");
  }

  public void setName(String value) {
    setChildText("name", value);
  }

  public String getValue() {
    return getChildText("value");
  }

  public void setValue(String value) {
    setChildText("value", value);
  }
}
