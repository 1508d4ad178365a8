// Stand-in for the TopLink workbench's PersistenceConfigurationStateObject: the editable state of one
// persistence.xml while a workbench dialog works on it; its unit state objects become persistence units of the
// file when built.
package oracle.toplink.workbench.addin.model.stateobject.jpa.persistence;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.Ide;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceProjectContext;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.utility.node.Node;
import oracle.toplink.workbench.utility.node.NodeModel;

public class PersistenceConfigurationStateObject implements NodeModel {
  private final TopLinkPersistenceProjectContext projectContext;
  private final MWPersistenceConfiguration configuration;
  private final TopLinkContextManager contextManager;
  private final boolean editing;
  private PersistenceUnitStateObject unitStateObject;

  public PersistenceConfigurationStateObject(TopLinkPersistenceProjectContext projectContext,
      MWPersistenceConfiguration configuration, TopLinkContextManager contextManager, boolean editing) {
    this.projectContext = projectContext;
    this.configuration = configuration;
    this.contextManager = contextManager;
    this.editing = editing;
  }

  /** Makes the state of the new unit the dialog edits. */
  public PersistenceUnitStateObject buildUnitStateObject() {
    unitStateObject = new PersistenceUnitStateObject(this);
    return unitStateObject;
  }

  public PersistenceUnitStateObject getUnitStateObject() {
    return unitStateObject;
  }

  public MWPersistenceConfiguration getConfiguration() {
    return configuration;
  }

  public Project getProject() {
    return projectContext == null ? null : projectContext.getProject();
  }

  public Workspace getWorkspace() {
    return Ide.getActiveWorkspace();
  }

  @Override
  public Node getParent() {
    return null;
  }
}
