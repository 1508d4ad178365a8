// Stand-in for the IDE's EjbDeployment: the OC4J deployment settings of one bean in orion-ejb-jar.xml
// (<session-deployment>, <entity-deployment> or <message-driven-deployment>, keyed by its name attribute).
package oracle.jdeveloper.xml.oc4j.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class EjbDeployment extends BoundElement {
  public EjbDeployment(Element element) {
    super(element);
  }

  public static EjbDeployment wrap(Element e) {
    switch (localName(e)) {
      case "entity-deployment":
        return new EntityDeployment(e);
      case "session-deployment":
        return new SessionDeployment(e);
      case "message-driven-deployment":
        return new MessageDrivenDeployment(e);
      default:
        return new EjbDeployment(e);
    }
  }

  /** The JNDI name of the remote home. */
  public String getLocation() {
    return getAttr("location");
  }

  /** The JNDI name of the local home. */
  public String getLocalLocation() {
    return getAttr("local-location");
  }
}
