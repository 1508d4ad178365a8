// Stand-in for the IDE's CmrField: the <cmr-field> of a relationship role.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class CmrField extends BoundElement {
  private static final String[] ORDER = {"description", "cmr-field-name", "cmr-field-type"};

  public CmrField(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getCmrFieldName() {
    return getChildText("cmr-field-name");
  }

  public void setCmrFieldName(String value) {
    setChildText("cmr-field-name", value);
  }

  /** "java.util.Collection" or "java.util.Set" for a many-valued field, null otherwise. */
  public String getCmrFieldType() {
    return getChildText("cmr-field-type");
  }

  public void setCmrFieldType(String value) {
    setChildText("cmr-field-type", value);
  }
}
