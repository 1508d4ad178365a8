// Stand-in for the TopLink workbench's TopLinkPersistenceConfigurationContext: the workbench's handle on one
// persistence.xml of a project.
package oracle.toplink.workbench.addin.application;

import oracle.ide.model.Project;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;

public class TopLinkPersistenceConfigurationContext {
  private final Project project;
  private final MWPersistenceConfiguration configuration;

  public TopLinkPersistenceConfigurationContext(Project project, MWPersistenceConfiguration configuration) {
    this.project = project;
    this.configuration = configuration;
  }

  public Project getProject() {
    return project;
  }

  public MWPersistenceConfiguration getModelObject() {
    return configuration;
  }
}
