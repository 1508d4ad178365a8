// Stand-in for the IDE's AdrsAdmin: what a run on the integrated (ADRS) WebLogic server is about: the target node,
// its project, the context and the server instance.
package oracle.jdevimpl.runner.adrs;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.jdeveloper.adrs.AdrsInstance;

public class AdrsAdmin {
  private final Context context;
  private final AdrsInstance instance;

  public AdrsAdmin(Context context) {
    this(context, AdrsInstance.getDefaultInstance());
  }

  public AdrsAdmin(Context context, AdrsInstance instance) {
    this.context = context;
    this.instance = instance;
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

  public AdrsInstance getAdrsInstance() {
    return instance;
  }
}
