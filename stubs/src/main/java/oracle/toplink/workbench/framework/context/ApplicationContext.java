// Stand-in for the TopLink workbench's ApplicationContext: the application a workbench dialog runs in (here the
// TopLink add-in), its user-interface helper and its exception handler.
package oracle.toplink.workbench.framework.context;

import oracle.toplink.workbench.framework.UserInterfaceHelper;

public interface ApplicationContext {
  /** The application object (the TopLink add-in). */
  Object getApplication();

  UserInterfaceHelper userInterfaceHelper();

  Thread.UncaughtExceptionHandler exceptionHandler();
}
