// Stand-in for the IDE's (javatools) ExceptionDialog: an error box with the exception's message and stack trace.
// Headless: the stack trace is written to standard error and nothing waits.
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class ExceptionDialog {
  private ExceptionDialog() {
  }

  public static void showExceptionDialog(Component parent, Throwable t) {
    StringWriter trace = new StringWriter();
    t.printStackTrace(new PrintWriter(trace));
    System.err.print(trace);
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    Runnable show = () -> {
      JTextArea text = new JTextArea(trace.toString());
      text.setEditable(false);
      JScrollPane scroll = new JScrollPane(text);
      scroll.setPreferredSize(new Dimension(600, 300));
      JOptionPane.showMessageDialog(parent, new Object[] { String.valueOf(t.getMessage()), scroll },
          t.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
    };
    if (SwingUtilities.isEventDispatchThread()) {
      show.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(show);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
