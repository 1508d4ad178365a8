// Stand-in for the IDE's MessageDriven: a <message-driven> bean of ejb-jar.xml.
package oracle.jdeveloper.xml.j2ee.ejb;

import org.w3c.dom.Element;

public class MessageDriven extends Ejb {
  public MessageDriven(Element element) {
    super(element);
  }

  public String getMessagingType() {
    return getChildText("messaging-type");
  }

  public void setMessagingType(String value) {
    setChildText("messaging-type", value);
  }

  public String getMessageDestinationType() {
    return getChildText("message-destination-type");
  }

  public void setMessageDestinationType(String value) {
    setChildText("message-destination-type", value);
  }

  public String getMessageDestinationLink() {
    return getChildText("message-destination-link");
  }

  public void setMessageDestinationLink(String value) {
    setChildText("message-destination-link", value);
  }
}
