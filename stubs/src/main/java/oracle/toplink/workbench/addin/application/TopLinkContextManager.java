// Stand-in for the TopLink workbench's TopLinkContextManager: hands out the workbench's per-project contexts.
package oracle.toplink.workbench.addin.application;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.toplink.workbench.addin.node.PersistenceNode;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;

public class TopLinkContextManager {
  private final Map<Project, TopLinkPersistenceProjectContext> contexts = new WeakHashMap<>();
  private final Map<MWPersistenceConfiguration, TopLinkPersistenceConfigurationContext> configContexts =
      new IdentityHashMap<>();
  private final List<TopLinkContextListener> listeners = new CopyOnWriteArrayList<>();

  public TopLinkContextManager() {
  }

  /** The project's JPA context; null when the project has no META-INF/persistence.xml on its source path. */
  public synchronized TopLinkPersistenceProjectContext getPersistenceProjectContext(Project project) {
    if (project == null) {
      return null;
    }
    TopLinkPersistenceProjectContext ctx = contexts.computeIfAbsent(project, TopLinkPersistenceProjectContext::new);
    return ctx.getModelObject().persistenceXmlURLs().isEmpty() ? null : ctx;
  }

  /**
   * One context per persistence.xml of the project (none when it has none); the same context object for a
   * file each time. A context handed out for the first time is opened: the listeners hear contextOpened.
   */
  public Iterator<TopLinkPersistenceConfigurationContext> persistenceConfigurationContexts(Project project) {
    TopLinkPersistenceProjectContext ctx = getPersistenceProjectContext(project);
    if (ctx == null) {
      return Collections.emptyIterator();
    }
    List<TopLinkPersistenceConfigurationContext> out = new ArrayList<>();
    List<TopLinkPersistenceConfigurationContext> opened = new ArrayList<>();
    synchronized (this) {
      for (Iterator<MWPersistenceConfiguration> it = ctx.getModelObject().persistenceConfigurations(); it.hasNext();) {
        MWPersistenceConfiguration config = it.next();
        TopLinkPersistenceConfigurationContext c = configContexts.get(config);
        if (c == null) {
          c = new TopLinkPersistenceConfigurationContext(project, config);
          configContexts.put(config, c);
          opened.add(c);
        }
        out.add(c);
      }
    }
    for (TopLinkPersistenceConfigurationContext c : opened) {
      fireContextOpened(c);
    }
    return out.iterator();
  }

  /**
   * Creates the persistence.xml file at the URL (an empty <persistence> document) when it does not exist, and
   * returns its (opened) context; the context's project is the one the IDE context names.
   */
  public TopLinkPersistenceConfigurationContext createPersistenceConfiguration(URL url, Context context) {
    Project project = context != null ? context.getProject() : null;
    if (!URLFileSystem.exists(url)) {
      URLFileSystem.mkdirs(URLFileSystem.getParent(url));
      try (OutputStream out = URLFileSystem.openOutputStream(url)) {
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<persistence xmlns=\"" + PersistenceNode.NAMESPACE + "\" version=\"1.0\">\n</persistence>\n")
            .getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        throw new IllegalStateException("cannot write " + url, e);
      }
    }
    for (Iterator<TopLinkPersistenceConfigurationContext> it = persistenceConfigurationContexts(project); it.hasNext();) {
      TopLinkPersistenceConfigurationContext c = it.next();
      if (String.valueOf(c.getModelObject().getURL()).equals(String.valueOf(url))) {
        return c;
      }
    }
    // Not under a source root of the project: a context of its own.
    TopLinkPersistenceConfigurationContext c;
    synchronized (this) {
      MWPersistenceConfiguration config = null;
      for (MWPersistenceConfiguration known : configContexts.keySet()) {
        if (String.valueOf(known.getURL()).equals(String.valueOf(url))) {
          config = known;
        }
      }
      if (config != null) {
        return configContexts.get(config);
      }
      config = new MWPersistenceConfiguration(url);
      c = new TopLinkPersistenceConfigurationContext(project, config);
      configContexts.put(config, c);
    }
    fireContextOpened(c);
    return c;
  }

  public void addTopLinkContextListener(TopLinkContextListener listener) {
    listeners.add(listener);
  }

  private void fireContextOpened(TopLinkContext c) {
    for (TopLinkContextListener l : listeners) {
      l.contextOpened(c);
    }
  }

  /** The registered context of the model object (or of the nearest parent that has one); none are registered here. */
  public TopLinkContext getContext(oracle.toplink.workbench.utility.node.Node node) {
    return null;
  }
}
