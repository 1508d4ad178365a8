// Stand-in for the IDE's Deployer: one deployment step the DeploymentManager runs for a shell.
package oracle.jdeveloper.deploy;

import java.io.IOException;

public interface Deployer {
  /** Does the deployment (after the listeners have been told it is prepared). */
  void deploy(DeployShell shell) throws IOException;

  /** The id listeners registered by deployer id match ("ejb.jar", ...); null when none. */
  default String getDeployerId() {
    return null;
  }
}
