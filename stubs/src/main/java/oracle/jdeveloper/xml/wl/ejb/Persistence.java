// Stand-in for the IDE's Persistence: the <persistence> of an entity descriptor in weblogic-ejb-jar.xml.
package oracle.jdeveloper.xml.wl.ejb;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class Persistence extends BoundElement {
  private static final String[] ORDER = {
    "is-modified-method-name", "delay-updates-until-end-of-tx", "finders-load-bean", "persistence-use"
  };

  public Persistence(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public PersistenceUse getPersistenceUse() {
    Element e = child("persistence-use");
    return e == null ? null : new PersistenceUse(e);
  }

  public void setPersistenceUse(PersistenceUse value) {
    setChild("persistence-use", value);
  }

  public PersistenceUse createPersistenceUse() {
    return new PersistenceUse(createElement("persistence-use"));
  }
}
