// Stand-in for the IDE's JProjectTechnologyEvent: a project's technology scope gained (or lost) a technology key.
package oracle.jdeveloper.model;

import oracle.ide.model.Project;

public class JProjectTechnologyEvent {
  private final Project project;
  private final String technologyKey;

  public JProjectTechnologyEvent(Project project, String technologyKey) {
    this.project = project;
    this.technologyKey = technologyKey;
  }

  public Project getProject() {
    return project;
  }
}
