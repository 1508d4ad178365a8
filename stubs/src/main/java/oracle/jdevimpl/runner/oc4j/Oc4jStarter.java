// Stand-in for the IDE's Oc4jStarter: starts the embedded OC4J server with the target deployed. The server is not
// rebuilt: start() records what would be started (see getStarted()).
package oracle.jdevimpl.runner.oc4j;

import java.util.ArrayList;
import java.util.List;

public class Oc4jStarter {
  private static final List<String> STARTED = new ArrayList<>();
  private final Oc4jAdmin admin;

  public Oc4jStarter(Oc4jAdmin admin) {
    this.admin = admin;
  }

  public Oc4jAdmin getAdmin() {
    return admin;
  }

  /** Records the start: "embedded OC4J: <target> of <project>". */
  public void start() {
    String what = "embedded OC4J: " + (admin.getTargetNode() == null ? null : admin.getTargetNode().getURL()) + " of "
        + (admin.getJProject() == null ? null : admin.getJProject().getURL());
    synchronized (STARTED) {
      STARTED.add(what);
    }
  }

  public static List<String> getStarted() {
    synchronized (STARTED) {
      return new ArrayList<>(STARTED);
    }
  }
}
