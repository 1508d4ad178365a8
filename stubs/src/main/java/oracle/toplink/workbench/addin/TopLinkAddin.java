// Stand-in for the TopLink workbench's add-in: the host loads it; it owns the workbench's context manager.
package oracle.toplink.workbench.addin;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;

public class TopLinkAddin implements Addin {
  private final TopLinkContextManager contextManager = new TopLinkContextManager();

  public TopLinkAddin() {
  }

  /** The loaded add-in. */
  public static TopLinkAddin getAddin() {
    return (TopLinkAddin) AddinManager.getAddinManager().getAddin(TopLinkAddin.class);
  }

  @Override
  public void initialize() {
  }

  public TopLinkContextManager getContextManager() {
    return contextManager;
  }

  private final java.util.Map<Class<?>, Object> plugins = new java.util.HashMap<>();

  /** The workbench plug-in that handles contexts of the type (the mappings plug-in for every type here). */
  public synchronized Object getPlugin(Class<?> contextType) {
    return plugins.computeIfAbsent(contextType, k -> new oracle.toplink.workbench.mappingsplugin.MappingsPlugin());
  }

  /** A workbench context whose application is this add-in. */
  public oracle.toplink.workbench.framework.context.WorkbenchContext buildWorkbenchContext() {
    final TopLinkAddin self = this;
    final oracle.toplink.workbench.framework.context.ApplicationContext app =
        new oracle.toplink.workbench.framework.context.ApplicationContext() {
          private final Thread.UncaughtExceptionHandler handler = (t, e) -> e.printStackTrace();

          @Override
          public Object getApplication() {
            return self;
          }

          @Override
          public oracle.toplink.workbench.framework.UserInterfaceHelper userInterfaceHelper() {
            return new TopLinkUserInterfaceHelper(contextManager, handler);
          }

          @Override
          public Thread.UncaughtExceptionHandler exceptionHandler() {
            return handler;
          }
        };
    return new oracle.toplink.workbench.framework.context.WorkbenchContext() {
      @Override
      public oracle.toplink.workbench.framework.context.ApplicationContext getApplicationContext() {
        return app;
      }

      @Override
      public java.util.List<Class<?>> getResourceBundleClasses() {
        return java.util.Collections.emptyList();
      }

      @Override
      public oracle.toplink.workbench.framework.context.WorkbenchContext buildExpandedResourceRepositoryContext(
          Class<?> resourceBundleClass) {
        return new oracle.toplink.workbench.framework.context.WorkbenchContextWrapper(this)
            .buildExpandedResourceRepositoryContext(resourceBundleClass);
      }
    };
  }
}
