// Stand-in for the IDE's EjbRef: an <ejb-ref> element (a reference to a bean's remote interfaces).
package oracle.jdeveloper.xml.j2ee;

import org.w3c.dom.Element;

public class EjbRef extends BaseEjbRef {
  public EjbRef(Element element) {
    super(element);
  }

  public String getHome() {
    return getChildText("home");
  }

  public void setHome(String value) {
    setChildText("home", value);
  }

  public String getRemote() {
    return getChildText("remote");
  }

  public void setRemote(String value) {
    setChildText("remote", value);
  }

  @Override
  public String getHomeInterface() {
    return getHome();
  }

  @Override
  public String getComponentInterface() {
    return getRemote();
  }

  @Override
  public void setHomeInterface(String value) {
    setHome(value);
  }

  @Override
  public void setComponentInterface(String value) {
    setRemote(value);
  }
}
