// Stand-in for the IDE's ZeroCopyDeployment: an exploded (copy-free) deployment to the integrated server: its folder.
package oracle.jdeveloper.deploy.adrs;

import java.io.File;

public class ZeroCopyDeployment {
  private final File folder;

  public ZeroCopyDeployment(File folder) {
    this.folder = folder;
  }
}
