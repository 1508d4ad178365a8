// Stand-in for the IDE's EjbJar: the <ejb-jar> root of ejb-jar.xml.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class EjbJar extends BoundElement {
  private static final String[] ORDER = {
    "description", "display-name", "icon", "small-icon", "large-icon", "enterprise-beans", "interceptors",
    "relationships", "assembly-descriptor", "ejb-client-jar"
  };

  public EjbJar(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public EnterpriseBeans getEnterpriseBeans() {
    Element e = child("enterprise-beans");
    return e == null ? null : new EnterpriseBeans(e);
  }

  public EnterpriseBeans getOrCreateEnterpriseBeans() {
    return new EnterpriseBeans(getOrCreateChild("enterprise-beans"));
  }

  public Relationships getRelationships() {
    Element e = child("relationships");
    return e == null ? null : new Relationships(e);
  }

  public Relationships getOrCreateRelationships() {
    return new Relationships(getOrCreateChild("relationships"));
  }

  /** The <assembly-descriptor> element, or null. */
  public Element getAssemblyDescriptorElement() {
    return child("assembly-descriptor");
  }

  public Ejb findEjb(String ejbName) {
    EnterpriseBeans beans = getEnterpriseBeans();
    return beans == null ? null : beans.findEjb(ejbName);
  }

  public Entity findEntity(String ejbName) {
    Ejb ejb = findEjb(ejbName);
    return ejb instanceof Entity ? (Entity) ejb : null;
  }
}
