// Stand-in for the IDE's AdrsStarter: deploys the target to the integrated WebLogic server and starts it. The server
// is not rebuilt: start() records what would be started (see getStarted()).
package oracle.jdevimpl.runner.adrs;

import java.util.ArrayList;
import java.util.List;

public class AdrsStarter {
  private static final List<String> STARTED = new ArrayList<>();
  private final AdrsAdmin admin;

  public AdrsStarter(AdrsAdmin admin) {
    this.admin = admin;
  }

  public AdrsAdmin getAdmin() {
    return admin;
  }

  protected String describe() {
    return "ADRS " + admin.getAdrsInstance().getServerConnectionName() + ": "
        + (admin.getTargetNode() == null ? null : admin.getTargetNode().getURL());
  }

  /** Records the start. */
  public void start() {
    synchronized (STARTED) {
      STARTED.add(describe());
    }
  }

  public static List<String> getStarted() {
    synchronized (STARTED) {
      return new ArrayList<>(STARTED);
    }
  }
}
