// Stand-in for the TopLink workbench's TopLinkContextManager: hands out the workbench's per-project contexts.
// It records each project it was asked about (getRequests).
package oracle.toplink.workbench.addin.application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Project;

public class TopLinkContextManager {
  private final Map<Project, TopLinkPersistenceProjectContext> contexts = new WeakHashMap<>();
  private final List<String> asked = Collections.synchronizedList(new ArrayList<>());

  public TopLinkContextManager() {
  }

  /** The project's JPA context; null when the project has no META-INF/persistence.xml on its source path. */
  public synchronized TopLinkPersistenceProjectContext getPersistenceProjectContext(Project project) {
    asked.add("getPersistenceProjectContext " + project);
    if (project == null) {
      return null;
    }
    TopLinkPersistenceProjectContext ctx = contexts.computeIfAbsent(project, TopLinkPersistenceProjectContext::new);
    return ctx.getModelObject().persistenceXmlURLs().isEmpty() ? null : ctx;
  }

  /** One context per persistence.xml of the project (none when it has none). */
  public Iterator<TopLinkPersistenceConfigurationContext> persistenceConfigurationContexts(Project project) {
    TopLinkPersistenceProjectContext ctx = getPersistenceProjectContext(project);
    return ctx == null ? Collections.emptyIterator() : ctx.persistenceConfigurationContexts();
  }

  public List<String> getRequests() {
    synchronized (asked) {
      return new ArrayList<>(asked);
    }
  }
}
