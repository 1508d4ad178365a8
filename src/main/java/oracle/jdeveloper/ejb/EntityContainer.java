package oracle.jdeveloper.ejb;

import java.net.URL;

/**
 * The navigator node of an entity bean of ejb-jar.xml (URL ejb-jar.xml#Entity.Name).
 */
public class EntityContainer extends EjbContainer {
  public EntityContainer() {
  }

  public EntityContainer(BaseEjbModuleContainer ejbModuleContainer, String ejbName, URL url) {
    super(ejbModuleContainer, ejbName, url);
  }

  @Override
  public int getEjbType() {
    return EjbConstants.EJB_TYPE_ENTITY;
  }

  @Override
  protected int getIconId() {
    // Icon id used for entity nodes; message-driven nodes use 172.
    return 171;
  }
}
