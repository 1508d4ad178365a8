// Stand-in for the IDE's Session: a <session> bean of ejb-jar.xml.
package oracle.jdeveloper.xml.j2ee.ejb;

import org.w3c.dom.Element;

public class Session extends RemotableEjb {
  public Session(Element element) {
    super(element);
  }

  /** "Stateless" or "Stateful". */
  public String getSessionType() {
    return getChildText("session-type");
  }

  public void setSessionType(String value) {
    setChildText("session-type", value);
  }

  /** The web service endpoint interface. */
  public String getServiceEndpoint() {
    return getChildText("service-endpoint");
  }

  public void setServiceEndpoint(String value) {
    setChildText("service-endpoint", value);
  }
}
