// Stand-in for the IDE's ExceptionDialog: reports an exception to the user (an error box with its stack trace).
package oracle.ide.dialogs;

import oracle.ide.Context;
import oracle.ide.Ide;

public final class ExceptionDialog {
  private ExceptionDialog() {
  }

  /** Shows the exception over the main window; without a display it is written to standard error. */
  public static void showExceptionDialog(Context context, Throwable t) {
    oracle.javatools.dialogs.ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), t);
  }
}
