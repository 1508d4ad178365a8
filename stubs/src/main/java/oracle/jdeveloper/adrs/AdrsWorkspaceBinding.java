// Stand-in for the IDE's AdrsWorkspaceBinding: which integrated-server instance a workspace deploys to (the default
// one unless another was bound).
package oracle.jdeveloper.adrs;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Workspace;

public final class AdrsWorkspaceBinding {
  private static final Map<Workspace, AdrsInstance> BOUND = new WeakHashMap<>();

  private AdrsWorkspaceBinding() {
  }

  public static synchronized AdrsInstance getBoundInstance(Workspace workspace) {
    AdrsInstance i = workspace == null ? null : BOUND.get(workspace);
    return i != null ? i : AdrsInstance.getDefaultInstance();
  }
}
