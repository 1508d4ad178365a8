// Stand-in for the IDE's WizardTraversable: a page of the project-template wizard that, once the wizard has
// made the new project, is asked whether it has changes and then commits them to the project.
package oracle.jdeveloper.template.wizard;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;

public interface WizardTraversable extends Traversable {
  /** Whether commitWizardChanges must be called for the new project. */
  boolean mustCommitWizardChanges(TraversableContext dataContext);

  /** Applies the page's choices to the project the wizard made, in the given workspace. */
  void commitWizardChanges(Project project, Workspace workspace, TraversableContext dataContext);
}
