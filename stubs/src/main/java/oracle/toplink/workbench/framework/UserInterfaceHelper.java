// Stand-in for the TopLink workbench's UserInterfaceHelper: what the workbench's dialogs ask of the application
// they run in (its context manager, its handling of errors).
package oracle.toplink.workbench.framework;

public interface UserInterfaceHelper {
  /** Reports an error that a dialog cannot handle itself. */
  void handleException(Throwable t);
}
