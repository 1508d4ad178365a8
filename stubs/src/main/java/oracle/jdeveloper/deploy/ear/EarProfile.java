// Stand-in for the IDE's EarProfile: the deployment profile of an enterprise application archive, whose
// dependencies are the modules it packages.
package oracle.jdeveloper.deploy.ear;

import oracle.jdeveloper.deploy.dt.Profile;

public class EarProfile extends Profile {
  public EarProfile() {
  }
}
