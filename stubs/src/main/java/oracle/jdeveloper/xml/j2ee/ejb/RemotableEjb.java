// Stand-in for the IDE's RemotableEjb: a bean with home and component interfaces (session or entity).
package oracle.jdeveloper.xml.j2ee.ejb;

import org.w3c.dom.Element;

public class RemotableEjb extends Ejb {
  public RemotableEjb(Element element) {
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
}
