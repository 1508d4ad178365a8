// Stand-in for the IDE's DeployShell: one deployment run: its context, the profile deployed, the target platform,
// whether it goes to the integrated (ADRS) server, and its log.
package oracle.jdeveloper.deploy;

import java.util.logging.Logger;

import oracle.ide.Context;
import oracle.jdeveloper.deploy.dt.Profile;
import oracle.jdeveloper.deploy.meta.Platform;

public class DeployShell {
  private final Context context;
  private final Profile profile;
  private final Platform platform;
  private final boolean adrs;
  private final Logger logger = Logger.getLogger("oracle.jdeveloper.deploy");

  public DeployShell(Context context, Profile profile, Platform platform, boolean adrs) {
    this.context = context;
    this.profile = profile;
    this.platform = platform;
    this.adrs = adrs;
  }

  public Context getContext() {
    return context;
  }

  public Profile getProfile() {
    return profile;
  }

  public boolean isAdrs() {
    return adrs;
  }

  public Logger getLogger() {
    return logger;
  }
}
