// Stand-in for the IDE's ProjectSettingsTraversablePanel: base of a page of the project properties dialog; its
// onEntry hands on to onProjectPanelEntry, and the project is found in the TraversableContext under "Project".
package oracle.ide.model.panels;

import oracle.ide.model.Project;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public abstract class ProjectSettingsTraversablePanel extends DefaultTraversablePanel {
  /** Context key of the project whose settings are shown. */
  public static final String PROJECT_KEY = "Project";
  /** Context key set to Boolean.TRUE when the settings are the defaults for new projects. */
  public static final String DEFAULT_PROJECT_KEY = "DefaultProject";

  @Override
  public void onEntry(TraversableContext tc) {
    onProjectPanelEntry(tc);
  }

  protected abstract void onProjectPanelEntry(TraversableContext tc);

  protected Project getProject(TraversableContext tc) {
    return (Project) tc.find(PROJECT_KEY);
  }

  protected boolean isDefaultProject(TraversableContext tc) {
    return Boolean.TRUE.equals(tc.find(DEFAULT_PROJECT_KEY));
  }
}
