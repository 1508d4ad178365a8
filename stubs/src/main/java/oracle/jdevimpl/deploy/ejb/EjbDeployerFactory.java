// Stand-in for the IDE's EjbDeployerFactory: the ids of the EJB JAR deployers.
package oracle.jdevimpl.deploy.ejb;

public final class EjbDeployerFactory {
  private EjbDeployerFactory() {
  }

  public static final String EJB_DEPLOYER = "ejb.jar";
  public static final String WEBSPHERE_EJB_DEPLOYER = "ejb.jar.websphere";
}
