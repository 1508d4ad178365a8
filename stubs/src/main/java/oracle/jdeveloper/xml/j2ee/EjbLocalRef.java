// Stand-in for the IDE's EjbLocalRef: an <ejb-local-ref> element (a reference to a bean's local interfaces).
package oracle.jdeveloper.xml.j2ee;

import org.w3c.dom.Element;

public class EjbLocalRef extends BaseEjbRef {
  public EjbLocalRef(Element element) {
    super(element);
  }

  public String getLocalHome() {
    return getChildText("local-home");
  }

  public void setLocalHome(String value) {
    setChildText("local-home", value);
  }

  public String getLocal() {
    return getChildText("local");
  }

  public void setLocal(String value) {
    setChildText("local", value);
  }

  @Override
  public String getHomeInterface() {
    return getLocalHome();
  }

  @Override
  public String getComponentInterface() {
    return getLocal();
  }

  @Override
  public void setHomeInterface(String value) {
    setLocalHome(value);
  }

  @Override
  public void setComponentInterface(String value) {
    setLocal(value);
  }
}
