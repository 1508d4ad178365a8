// Stand-in for the IDE's CmpField: a <cmp-field> of an entity bean.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class CmpField extends BoundElement {
  private static final String[] ORDER = {"description", "field-name"};

  public CmpField(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getFieldName() {
    return getChildText("field-name");
  }

  public void setFieldName(String value) {
    setChildText("field-name", value);
  }
}
