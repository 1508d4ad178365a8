// Stand-in for the IDE's EnterpriseBeans: the <enterprise-beans> element of ejb-jar.xml.
package oracle.jdeveloper.xml.j2ee.ejb;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public class EnterpriseBeans extends BoundElement {
  public EnterpriseBeans(Element element) {
    super(element);
  }

  /** Every bean, session, entity and message-driven, in document order. */
  public ElementList<Ejb> getEjbs() {
    return new ElementList<>(this, Ejb::wrap, "session", "entity", "message-driven");
  }

  public ElementList<Session> getSessions() {
    return new ElementList<>(this, Session::new, "session");
  }

  public ElementList<Entity> getEntities() {
    return new ElementList<>(this, Entity::new, "entity");
  }

  public ElementList<MessageDriven> getMessageDrivens() {
    return new ElementList<>(this, MessageDriven::new, "message-driven");
  }

  /** A new bean of the type (1 session, 2 entity, 4 message-driven), not yet in the list. */
  public Ejb createEjb(int ejbType) {
    return Ejb.wrap(createElement(Ejb.elementName(ejbType)));
  }

  public Session createSession() {
    return (Session) createEjb(Ejb.SESSION);
  }

  public Entity createEntity() {
    return (Entity) createEjb(Ejb.ENTITY);
  }

  public MessageDriven createMessageDriven() {
    return (MessageDriven) createEjb(Ejb.MESSAGE_DRIVEN);
  }

  /** The bean of the name, or null. */
  public Ejb findEjb(String ejbName) {
    if (ejbName == null) {
      return null;
    }
    for (Ejb ejb : getEjbs()) {
      if (ejbName.equals(ejb.getEjbName())) {
        return ejb;
      }
    }
    return null;
  }
}
