// Stand-in for the IDE's ArchiveDeployer: builds an archive (jar) from a DeploymentModule over a staging folder; the
// module is listed when it is first asked for, and deploy writes the jar.
package oracle.jdeveloper.deploy.jar;

import java.io.File;
import java.io.IOException;

import oracle.jdeveloper.deploy.DeployShell;
import oracle.jdeveloper.deploy.Deployer;
import oracle.jdeveloper.deploy.DeploymentModule;

public class ArchiveDeployer implements Deployer {
  private final String deployerId;
  private final DeploymentModule module;
  private final File archive;
  private boolean loaded;

  public ArchiveDeployer(String deployerId, File stagingDir, File archive) {
    this.deployerId = deployerId;
    this.module = new DeploymentModule(stagingDir);
    this.archive = archive;
  }

  @Override
  public String getDeployerId() {
    return deployerId;
  }

  public synchronized DeploymentModule getDeploymentModule(DeployShell shell) {
    if (!loaded) {
      loaded = true;
      try {
        module.load();
      } catch (IOException e) {
        // an empty module: listeners add what they need
      }
    }
    return module;
  }

  @Override
  public void deploy(DeployShell shell) throws IOException {
    getDeploymentModule(shell).writeArchive(archive);
  }
}
