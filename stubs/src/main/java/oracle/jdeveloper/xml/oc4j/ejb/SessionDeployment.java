// Stand-in for the IDE's SessionDeployment: a <session-deployment> of orion-ejb-jar.xml.
package oracle.jdeveloper.xml.oc4j.ejb;

import org.w3c.dom.Element;

public class SessionDeployment extends EjbDeployment {
  public SessionDeployment(Element element) {
    super(element);
  }
}
