// Stand-in for the TopLink workbench's TopLinkContextManagerWrapper: a context manager that hands every request on
// to another one; subclasses change single answers.
package oracle.toplink.workbench.addin.application;

import java.net.URL;
import java.util.Iterator;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.toplink.workbench.utility.node.Node;

public class TopLinkContextManagerWrapper extends TopLinkContextManager {
  private final TopLinkContextManager delegate;

  public TopLinkContextManagerWrapper(TopLinkContextManager delegate) {
    this.delegate = delegate;
  }

  @Override
  public TopLinkContext getContext(Node node) {
    return delegate.getContext(node);
  }

  @Override
  public TopLinkPersistenceProjectContext getPersistenceProjectContext(Project project) {
    return delegate.getPersistenceProjectContext(project);
  }

  @Override
  public Iterator<TopLinkPersistenceConfigurationContext> persistenceConfigurationContexts(Project project) {
    return delegate.persistenceConfigurationContexts(project);
  }

  @Override
  public TopLinkPersistenceConfigurationContext createPersistenceConfiguration(URL persistenceXml, Context context) {
    return delegate.createPersistenceConfiguration(persistenceXml, context);
  }
}
