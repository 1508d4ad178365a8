// Stand-in for the IDE's TraversalException: thrown by a page's onExit to keep the user on the page.
package oracle.ide.panels;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class TraversalException extends Exception {
  private final String title;
  private final String helpID;

  public TraversalException(String message) {
    this(message, null, null);
  }

  public TraversalException(String message, String title) {
    this(message, title, null);
  }

  public TraversalException(String message, String title, String helpID) {
    super(message);
    this.title = title;
    this.helpID = helpID;
  }

  public TraversalException(Throwable cause) {
    super(cause == null ? null : cause.getMessage(), cause);
    this.title = null;
    this.helpID = null;
  }

  /** Shows the message in an error box; without a display it is written to standard error. */
  public void showMessageDialog(Component parent) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println("TraversalException: " + (title == null ? "" : title + ": ") + getMessage());
      return;
    }
    JOptionPane.showMessageDialog(parent, getMessage(), title == null ? "Error" : title, JOptionPane.ERROR_MESSAGE);
  }
}
