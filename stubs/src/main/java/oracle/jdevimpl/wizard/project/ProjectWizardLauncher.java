// Stand-in for the IDE's ProjectWizardLauncher: a GenericWizardLauncher whose pages include ProjectLocationPanel; when
// the user finishes, the project is made: <folder>/<name>.jpr, added to the context's workspace.
package oracle.jdevimpl.wizard.project;

import java.io.File;

import oracle.ide.Context;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.wizard.GenericWizardLauncher;

public class ProjectWizardLauncher extends GenericWizardLauncher {
  static final String CONTEXT_KEY = "oracle.jdevimpl.wizard.project.context";

  public ProjectWizardLauncher(Context context, String title) {
    super(context, title);
    getNamespace().put(CONTEXT_KEY, context);
  }

  /** Runs the wizard; the new project, or null when it was cancelled. */
  public Project runWizard() {
    if (!runGenericWizard()) {
      return null;
    }
    Workspace ws = getContext() == null ? null : getContext().getWorkspace();
    String name = (String) getNamespace().get(ProjectLocationPanel.NAME_KEY);
    String folder = (String) getNamespace().get(ProjectLocationPanel.FOLDER_KEY);
    if (name == null) {
      name = freeProjectName(ws);
    }
    File dir = folder != null ? new File(folder) : defaultFolder(ws, name);
    return createProject(ws, dir, name);
  }

  /** Makes (or opens) <dir>/<name>.jpr, saves it, adds it to the workspace. */
  public static Project createProject(Workspace ws, File dir, String name) {
    try {
      dir.mkdirs();
      new File(dir, "src").mkdirs();
      Project p = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(dir, name + ".jpr")));
      p.open();
      p.save();
      if (ws != null) {
        ws.addProject(p);
      }
      return p;
    } catch (Exception e) {
      throw new IllegalStateException("cannot create project " + name + " in " + dir, e);
    }
  }

  /** "Project<n>" with the first n no project of the workspace uses. */
  static String freeProjectName(Workspace ws) {
    for (int i = 1; ; i++) {
      String n = "Project" + i;
      boolean used = false;
      if (ws != null) {
        for (Project p : ws.getProjects()) {
          if (p.getURL() != null && URLFileSystem.getFileName(p.getURL()).startsWith(n + ".")) {
            used = true;
          }
        }
      }
      if (!used) {
        return n;
      }
    }
  }

  /** <workspace folder>/<name>, or <user.dir>/<name> without a workspace. */
  static File defaultFolder(Workspace ws, String name) {
    if (ws != null && ws.getURL() != null) {
      return new File(new File(URLFileSystem.getPlatformPathName(ws.getURL())).getParentFile(), name);
    }
    return new File(System.getProperty("user.dir"), name);
  }
}
