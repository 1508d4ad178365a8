// Stand-in for the IDE's MessageDriven: a <message-driven> bean of ejb-jar.xml.
package oracle.jdeveloper.xml.j2ee.ejb;

import org.w3c.dom.Element;

public class MessageDriven extends Ejb {
  public MessageDriven(Element element) {
    super(element);
  }

  public void setMessagingType(String value) {
    setChildText("messaging-type", value);
  }
}
