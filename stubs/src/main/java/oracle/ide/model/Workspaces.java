// Stand-in for the IDE's Workspaces: the open workspaces (applications) of the IDE and which one is active.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Ide;

public final class Workspaces {
  private final List<Workspace> workspaces = new ArrayList<>();

  public synchronized boolean add(Workspace workspace) {
    if (workspace == null || workspaces.contains(workspace)) {
      return false;
    }
    return workspaces.add(workspace);
  }

  public void setActiveWorkspace(Workspace workspace) {
    add(workspace);
    Ide.setActiveWorkspace(workspace);
  }
}
