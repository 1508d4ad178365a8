package oracle.jdeveloper.ejb;

import java.net.URL;

/**
 * The navigator node of a message-driven bean of ejb-jar.xml (URL ejb-jar.xml#MessageDriven.Name).
 */
public class MessageDrivenContainer extends EjbContainer {
  public MessageDrivenContainer() {
  }

  public MessageDrivenContainer(BaseEjbModuleContainer ejbModuleContainer, String ejbName, URL url) {
    super(ejbModuleContainer, ejbName, url);
  }

  @Override
  public int getEjbType() {
    return EjbConstants.EJB_TYPE_MESSAGE_DRIVEN;
  }

  @Override
  protected int getIconId() {
    // Icon id used for message-driven nodes; entity nodes use 171.
    return 172;
  }
}
