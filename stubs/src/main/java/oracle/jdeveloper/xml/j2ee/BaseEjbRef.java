// Stand-in for the IDE's BaseEjbRef: the common part of an <ejb-ref> and an <ejb-local-ref> (name, type, link).
package oracle.jdeveloper.xml.j2ee;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class BaseEjbRef extends BoundElement {
  private static final String[] ORDER = {
    "description", "ejb-ref-name", "ejb-ref-type", "home", "remote", "local-home", "local", "ejb-link",
    "mapped-name", "injection-target"
  };

  public BaseEjbRef(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getEjbRefName() {
    return getChildText("ejb-ref-name");
  }

  public void setEjbRefName(String value) {
    setChildText("ejb-ref-name", value);
  }

  public void setEjbRefType(String value) {
    setChildText("ejb-ref-type", value);
  }

  public String getEjbLink() {
    return getChildText("ejb-link");
  }

  public void setEjbLink(String value) {
    setChildText("ejb-link", value);
  }

  /** The home interface: remote home for an ejb-ref, local home for an ejb-local-ref. */
  public String getHomeInterface() {
    return null;
  }

  /** The component interface: remote for an ejb-ref, local for an ejb-local-ref. */
  public String getComponentInterface() {
    return null;
  }

  public void setHomeInterface(String value) {
  }

  public void setComponentInterface(String value) {
  }
}
