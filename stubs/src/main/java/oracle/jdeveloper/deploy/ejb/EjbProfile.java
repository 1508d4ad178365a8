// Stand-in for the IDE's EjbProfile: the deployment profile of an EJB JAR module.
package oracle.jdeveloper.deploy.ejb;

import oracle.jdeveloper.deploy.dt.Profile;

public class EjbProfile extends Profile {
  public EjbProfile() {
  }
}
