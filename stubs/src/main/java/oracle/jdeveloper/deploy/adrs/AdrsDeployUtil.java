// Stand-in for the IDE's AdrsDeployUtil: whether a deployment goes to the integrated (ADRS) server and its zero-copy
// (exploded) form.
package oracle.jdeveloper.deploy.adrs;

import oracle.jdeveloper.deploy.DeployShell;

public final class AdrsDeployUtil {
  private AdrsDeployUtil() {
  }

  public static boolean isAdrs(DeployShell shell) {
    return shell.isAdrs();
  }

  /** The exploded deployment of an ADRS run (its folder: the context property "zeroCopyFolder"), else null. */
  public static ZeroCopyDeployment getZeroCopy(DeployShell shell) {
    if (!shell.isAdrs()) {
      return null;
    }
    Object f = shell.getContext() == null ? null : shell.getContext().getProperty("zeroCopyFolder");
    return f instanceof java.io.File ? new ZeroCopyDeployment((java.io.File) f) : null;
  }
}
