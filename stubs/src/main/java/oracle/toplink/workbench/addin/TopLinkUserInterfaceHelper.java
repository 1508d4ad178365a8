// Stand-in for the TopLink workbench's TopLinkUserInterfaceHelper: the user-interface helper of the TopLink add-in,
// over a context manager; errors go to the exception handler it was given.
package oracle.toplink.workbench.addin;

import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.framework.UserInterfaceHelper;

public class TopLinkUserInterfaceHelper implements UserInterfaceHelper {
  private final TopLinkContextManager contextManager;
  private final Thread.UncaughtExceptionHandler exceptionHandler;

  public TopLinkUserInterfaceHelper(TopLinkContextManager contextManager, Thread.UncaughtExceptionHandler exceptionHandler) {
    this.contextManager = contextManager;
    this.exceptionHandler = exceptionHandler;
  }

  @Override
  public void handleException(Throwable t) {
    if (exceptionHandler != null) {
      exceptionHandler.uncaughtException(Thread.currentThread(), t);
    } else {
      t.printStackTrace();
    }
  }
}
