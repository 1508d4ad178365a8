// Stand-in for the IDE's NewEmptyProjectWizard: makes a new empty project in the context's workspace (its name and
// folder asked on one ProjectLocationPanel page).
package oracle.jdevimpl.wizard.project;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.wizard.Wizard;

public class NewEmptyProjectWizard extends Wizard {
  private Project created;

  @Override
  public boolean invoke(Context context) {
    ProjectWizardLauncher l = new ProjectWizardLauncher(context, "New Project");
    l.addPage(ProjectLocationPanel.class.getName(), null, "Project Name");
    l.addFinishPage("New Project", null, null, null);
    created = l.runWizard();
    if (created != null) {
      Ide.setActiveProject(created);
    }
    return created != null;
  }
}
