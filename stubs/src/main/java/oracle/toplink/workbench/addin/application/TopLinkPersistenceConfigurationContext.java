// Stand-in for the TopLink workbench's TopLinkPersistenceConfigurationContext: the workbench's handle on one
// persistence.xml of a project.
package oracle.toplink.workbench.addin.application;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.toplink.workbench.addin.node.PersistenceNode;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;

public class TopLinkPersistenceConfigurationContext implements TopLinkContext {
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

  /** The IDE node of the persistence.xml file (the open one, else a new PersistenceNode). */
  public XMLSourceNode getNode() {
    Node node = NodeFactory.find(configuration.getURL());
    if (node instanceof XMLSourceNode) {
      return (XMLSourceNode) node;
    }
    if (node == null) {
      node = NodeFactory.findOrCreateOrFail(PersistenceNode.class, configuration.getURL());
      if (node instanceof XMLSourceNode) {
        return (XMLSourceNode) node;
      }
    }
    return new PersistenceNode(configuration.getURL());
  }
}
