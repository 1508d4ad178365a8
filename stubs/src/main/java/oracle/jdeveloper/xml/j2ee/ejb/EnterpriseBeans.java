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

  /** A new bean of the type (1 session, 2 entity, 4 message-driven), not yet in the list. */
  public Ejb createEjb(int ejbType) {
    return Ejb.wrap(createElement(Ejb.elementName(ejbType)));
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
