// Stand-in for the IDE's EntityDescriptor: the <entity-descriptor> of a bean in weblogic-ejb-jar.xml.
package oracle.jdeveloper.xml.wl.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class EntityDescriptor extends BoundElement {
  private static final String[] ORDER = {
    "pool", "timer-descriptor", "entity-cache", "entity-cache-ref", "persistence", "entity-clustering",
    "invalidation-target", "enable-dynamic-queries"
  };

  public EntityDescriptor(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public Persistence getPersistence() {
    Element e = child("persistence");
    return e == null ? null : new Persistence(e);
  }

  public void setPersistence(Persistence value) {
    setChild("persistence", value);
  }

  public Persistence createPersistence() {
    return new Persistence(createElement("persistence"));
  }
}
