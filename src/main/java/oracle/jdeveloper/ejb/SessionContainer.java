package oracle.jdeveloper.ejb;

import java.net.URL;

/**
 * The navigator node of a session bean of ejb-jar.xml (URL ejb-jar.xml#Session.Name).
 */
public class SessionContainer extends EjbContainer {
  public SessionContainer() {
  }

  public SessionContainer(BaseEjbModuleContainer ejbModuleContainer, String ejbName, URL url) {
    super(ejbModuleContainer, ejbName, url);
  }

  @Override
  public int getEjbType() {
    // Fixed for this class: the container always reports a session bean, whatever its URL points
    // to.
    return EjbConstants.EJB_TYPE_SESSION;
  }

  @Override
  protected int getIconId() {
    return 173;
  }
}
