// Stand-in for the TopLink workbench's TopLinkPersistenceProjectContext: the workbench's handle on a project's
// JPA configuration (all its persistence.xml and orm.xml files).
package oracle.toplink.workbench.addin.application;


import oracle.ide.model.Project;
import oracle.toplink.workbench.mappingsmodel.jpa.MWPersistenceProject;

public class TopLinkPersistenceProjectContext {
  private final Project project;
  private final MWPersistenceProject model;

  public TopLinkPersistenceProjectContext(Project project) {
    this.project = project;
    this.model = new MWPersistenceProject(project);
  }

  public Project getProject() {
    return project;
  }

  public MWPersistenceProject getModelObject() {
    return model;
  }
}
