// Stand-in for the TopLink workbench's ApplicationContextWrapper: an application context that answers as another
// one does; subclasses change single answers.
package oracle.toplink.workbench.framework.context;

import oracle.toplink.workbench.framework.UserInterfaceHelper;

public class ApplicationContextWrapper implements ApplicationContext {
  private final ApplicationContext delegate;

  public ApplicationContextWrapper(ApplicationContext delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object getApplication() {
    return delegate.getApplication();
  }

  @Override
  public UserInterfaceHelper userInterfaceHelper() {
    return delegate.userInterfaceHelper();
  }

  @Override
  public Thread.UncaughtExceptionHandler exceptionHandler() {
    return delegate.exceptionHandler();
  }
}
