// Stand-in for the IDE's Oc4jAdmin: what a run on the embedded OC4J server is about (the target node, its project and
// the context the run was started from).
package oracle.jdevimpl.runner.oc4j;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.Project;

public class Oc4jAdmin {
  private final Context context;

  public Oc4jAdmin(Context context) {
    this.context = context;
  }

  public Node getTargetNode() {
    return context.getNode();
  }

  public Project getJProject() {
    return context.getProject();
  }

  public Context getTargetContext() {
    return context;
  }
}
