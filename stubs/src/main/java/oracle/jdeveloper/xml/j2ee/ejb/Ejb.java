// Stand-in for the IDE's Ejb: one bean of ejb-jar.xml (<session>, <entity> or <message-driven>), read and
// written through its DOM element.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.xml.j2ee.EjbLocalRef;
import oracle.jdeveloper.xml.j2ee.EjbRef;

import org.w3c.dom.Element;

public class Ejb extends BoundElement {
  public static final int SESSION = 1;
  public static final int ENTITY = 2;
  public static final int MESSAGE_DRIVEN = 4;

  /** The order of the children of every kind of bean, EJB 1.1 to 3.0 together. */
  private static final String[] ORDER = {
    "description", "display-name", "icon", "small-icon", "large-icon", "ejb-name", "mapped-name", "home", "remote",
    "local-home", "local", "business-local", "business-remote", "service-endpoint", "ejb-class", "session-type",
    "messaging-type", "persistence-type", "prim-key-class", "reentrant", "cmp-version", "abstract-schema-name",
    "cmp-field", "primkey-field", "timeout-method", "init-method", "remove-method", "transaction-type",
    "message-selector", "acknowledge-mode", "message-driven-destination", "message-destination-type",
    "message-destination-link", "activation-config", "around-invoke", "env-entry", "ejb-ref", "ejb-local-ref",
    "service-ref", "resource-ref", "resource-env-ref", "message-destination-ref", "persistence-context-ref",
    "persistence-unit-ref", "post-construct", "pre-destroy", "post-activate", "pre-passivate", "security-role-ref",
    "security-identity", "query"
  };

  public Ejb(Element element) {
    super(element);
  }

  /** The model object of a <session>, <entity> or <message-driven> element. */
  public static Ejb wrap(Element e) {
    switch (localName(e)) {
      case "session":
        return new Session(e);
      case "entity":
        return new Entity(e);
      case "message-driven":
        return new MessageDriven(e);
      default:
        return new Ejb(e);
    }
  }

  /** The element name of a bean type (1 session, 2 entity, 4 message-driven). */
  public static String elementName(int ejbType) {
    switch (ejbType) {
      case SESSION:
        return "session";
      case ENTITY:
        return "entity";
      case MESSAGE_DRIVEN:
        return "message-driven";
      default:
        throw new IllegalArgumentException("no EJB type " + ejbType);
    }
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  /** 1 for a session bean, 2 for an entity bean, 4 for a message-driven bean, 0 otherwise. */
  public int getEjbType() {
    switch (localName(getElement())) {
      case "session":
        return SESSION;
      case "entity":
        return ENTITY;
      case "message-driven":
        return MESSAGE_DRIVEN;
      default:
        return 0;
    }
  }

  /** Same as getEjbType(). */
  public int type() {
    return getEjbType();
  }

  public String getDescription() {
    return getChildText("description");
  }

  public void setDescription(String value) {
    setChildText("description", value);
  }

  public String getEjbName() {
    return getChildText("ejb-name");
  }

  public void setEjbName(String value) {
    setChildText("ejb-name", value);
  }

  public String getEjbClass() {
    return getChildText("ejb-class");
  }

  public void setEjbClass(String value) {
    setChildText("ejb-class", value);
  }

  public void setTransactionType(String value) {
    setChildText("transaction-type", value);
  }

  public ElementList<EjbRef> getEjbRefs() {
    return new ElementList<>(this, EjbRef::new, "ejb-ref");
  }

  public ElementList<EjbLocalRef> getEjbLocalRefs() {
    return new ElementList<>(this, EjbLocalRef::new, "ejb-local-ref");
  }

  public EjbLocalRef createEjbLocalRef() {
    return new EjbLocalRef(createElement("ejb-local-ref"));
  }
}
