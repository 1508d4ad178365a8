// Stand-in for the IDE's OrionEjbJar: the <orion-ejb-jar> root of orion-ejb-jar.xml (OC4J deployment settings).
package oracle.jdeveloper.xml.oc4j.ejb;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class OrionEjbJar extends BoundElement {
  private static final String[] ORDER = {"enterprise-beans", "assembly-descriptor"};

  public OrionEjbJar(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  /** The <enterprise-beans> element, created when missing. */
  Element enterpriseBeans() {
    return getOrCreateChild("enterprise-beans");
  }

  private BoundElement beans() {
    return new BoundElement(enterpriseBeans()) {
      @Override
      protected String[] childOrder() {
        return new String[] {"session-deployment", "entity-deployment", "message-driven-deployment", "jem-deployment"};
      }
    };
  }

  public ElementList<EntityDeployment> getEntityDeployments() {
    return new ElementList<>(beans(), EntityDeployment::new, "entity-deployment");
  }

  /** The deployment of the bean of the name, or null. */
  public EjbDeployment findEjbDeployment(String ejbName) {
    Element beans = child("enterprise-beans");
    if (beans == null || ejbName == null) {
      return null;
    }
    for (Element e : childElements(beans, "session-deployment", "entity-deployment", "message-driven-deployment")) {
      if (ejbName.equals(e.getAttribute("name"))) {
        return EjbDeployment.wrap(e);
      }
    }
    return null;
  }
}
