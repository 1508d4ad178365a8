// Stand-in for the IDE's DeployUtil: the profile of a deployment and the platform of a context.
package oracle.jdeveloper.deploy;

import oracle.ide.Context;
import oracle.jdeveloper.deploy.dt.Profile;
import oracle.jdeveloper.deploy.meta.Platform;

public final class DeployUtil {
  private DeployUtil() {
  }

  public static Profile getProfile(DeployShell shell) {
    return shell.getProfile();
  }

  /** The platform set on the context (property Platform.CONTEXT_KEY), else the default one. */
  public static Platform getPlatform(Context context) {
    Object p = context == null ? null : context.getProperty(Platform.CONTEXT_KEY);
    return p instanceof Platform ? (Platform) p : Platform.getDefault();
  }
}
