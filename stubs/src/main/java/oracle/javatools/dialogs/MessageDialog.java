// Stand-in for the IDE's MessageDialog: modal message and question boxes, shown with JOptionPane.
// Headless (GraphicsEnvironment.isHeadless()): nothing is shown and nothing waits; a message is written to
// System.err, and a question gets the answer that changes nothing (confirm -> false, confirmOrCancel -> CANCEL),
// which is what each caller does when the user declines.
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class MessageDialog {
  /** confirmOrCancel answers. */
  public static final int NO = 0;
  public static final int YES = 1;
  public static final int CANCEL = 2;

  private MessageDialog() {
  }

  public static void information(Component parent, String message, String title, String helpTopic) {
    show(parent, message, title, JOptionPane.INFORMATION_MESSAGE, "information");
  }

  public static void error(Component parent, String message, String title, String helpTopic) {
    show(parent, message, title, JOptionPane.ERROR_MESSAGE, "error");
  }

  /** Yes/No question; true for Yes. */
  public static boolean confirm(Component parent, String message, String title, String helpTopic) {
    if (GraphicsEnvironment.isHeadless()) {
      log("confirm", title, message + " -> no (headless)");
      return false;
    }
    int answer = onEdt(() -> JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE));
    return answer == JOptionPane.YES_OPTION;
  }

  /** Yes/No/Cancel question; YES (1), NO (0) or CANCEL (2; also when the box is closed). */
  public static int confirmOrCancel(Component parent, String message, String title, String helpTopic) {
    if (GraphicsEnvironment.isHeadless()) {
      log("confirmOrCancel", title, message + " -> cancel (headless)");
      return CANCEL;
    }
    int answer = onEdt(() -> JOptionPane.showConfirmDialog(parent, message, title,
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE));
    return answer == JOptionPane.YES_OPTION ? YES : answer == JOptionPane.NO_OPTION ? NO : CANCEL;
  }

  private static void show(Component parent, String message, String title, int type, String kind) {
    if (GraphicsEnvironment.isHeadless()) {
      log(kind, title, message);
      return;
    }
    onEdt(() -> {
      JOptionPane.showMessageDialog(parent, message, title, type);
      return 0;
    });
  }

  private static void log(String kind, String title, String message) {
    System.err.println("[MessageDialog " + kind + "] " + title + ": " + message);
  }

  private interface IntDialog {
    int show();
  }

  private static int onEdt(IntDialog dialog) {
    if (SwingUtilities.isEventDispatchThread()) {
      return dialog.show();
    }
    AtomicInteger result = new AtomicInteger(JOptionPane.CLOSED_OPTION);
    try {
      SwingUtilities.invokeAndWait(() -> result.set(dialog.show()));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      throw new IllegalStateException(cause);
    }
    return result.get();
  }
}
