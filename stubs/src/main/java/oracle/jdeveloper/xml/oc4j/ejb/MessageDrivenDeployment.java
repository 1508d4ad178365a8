// Stand-in for the IDE's MessageDrivenDeployment: a <message-driven-deployment> of orion-ejb-jar.xml.
package oracle.jdeveloper.xml.oc4j.ejb;

import org.w3c.dom.Element;

public class MessageDrivenDeployment extends EjbDeployment {
  public MessageDrivenDeployment(Element element) {
    super(element);
  }
}
