// Stand-in for the IDE's Ide class: the active workspace and project, the main window and command ids.
package oracle.ide;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public final class Ide {
  private static Workspace activeWorkspace;
  private static Project activeProject;
  private static final Map<String, Integer> cmdIds = new HashMap<>();

  private Ide() {
  }

  /** There is no main window here; dialogs take null and centre on the screen. */
  public static Frame getMainWindow() {
    return null;
  }

  private static final oracle.ide.controls.WaitCursor WAIT_CURSOR = new oracle.ide.controls.WaitCursor();

  /** The IDE's one busy cursor (show/hide nest). */
  public static oracle.ide.controls.WaitCursor getWaitCursor() {
    return WAIT_CURSOR;
  }

  public static Workspace getActiveWorkspace() {
    return activeWorkspace;
  }

  public static void setActiveWorkspace(Workspace workspace) {
    activeWorkspace = workspace;
  }

  public static Workspace getDefaultWorkspace() {
    return activeWorkspace;
  }

  public static Project getActiveProject() {
    return activeProject;
  }

  public static void setActiveProject(Project project) {
    activeProject = project;
  }

  /** The IDE's home folder: the system property ide.home, else the user's home. */
  public static String getOracleHomeDirectory() {
    return System.getProperty("ide.home", System.getProperty("user.home")) + File.separator;
  }

  private static final oracle.ide.model.Workspaces WORKSPACES = new oracle.ide.model.Workspaces();

  /** The IDE's open workspaces. */
  public static oracle.ide.model.Workspaces getWorkspaces() {
    return WORKSPACES;
  }

  public static synchronized int findOrCreateCmdID(String name) {
    return cmdIds.computeIfAbsent(name, k -> 1000 + cmdIds.size());
  }
}
