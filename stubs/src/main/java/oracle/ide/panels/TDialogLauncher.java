// Stand-in for the IDE's TDialogLauncher: shows one page in a modal dialog with OK and Cancel. The page's onEntry
// runs when it is shown and onExit on OK (a TraversalException keeps the dialog open); the page reaches the OK
// button through its TraversableContext's DialogCallbacks. Without a display, a driver set by setDriver acts.
package oracle.ide.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.ide.util.Namespace;

public class TDialogLauncher implements DialogCallbacks {
  /** Acts in place of the user: typically enter(), then ok() or cancel(). */
  public interface Driver {
    void drive(TDialogLauncher launcher) throws Exception;
  }

  private static Driver driver;

  private final Window owner;
  private final String title;
  private final Traversable page;
  private final TraversableContext tc;
  private Dimension initialSize;
  private boolean packDialog;
  private DialogHeader header;
  private boolean okEnabled = true;
  private boolean accepted;
  private boolean entered;
  private JButton okButton;
  private JDialog dialog;

  public TDialogLauncher(Window owner, String title, Traversable page, Namespace namespace) {
    this.owner = owner;
    this.title = title;
    this.page = page;
    this.tc = new TraversableContext(namespace);
    tc.setDialogCallbacks(this);
  }

  public static void setDriver(Driver newDriver) {
    driver = newDriver;
  }

  public Traversable getPage() {
    return page;
  }

  public void setInitialSize(Dimension size) {
    initialSize = size;
  }

  public void setInitialSize(int width, int height) {
    initialSize = new Dimension(width, height);
  }

  public void setPackDialog(boolean pack) {
    packDialog = pack;
  }

  public void setDialogHeader(DialogHeader header) {
    this.header = header;
  }

  @Override
  public void enableOKButton(boolean enable) {
    okEnabled = enable;
    if (okButton != null) {
      okButton.setEnabled(enable);
    }
  }

  /** Calls the page's onEntry, as when the dialog opens (once per showing). */
  public void enter() {
    if (!entered) {
      entered = true;
      tc.setDirection(TraversableContext.FORWARD_TRAVERSAL);
      page.onEntry(tc);
    }
  }

  /** Prepares the dialog before showDialog: the page's onEntry runs now rather than when it is shown. */
  public void initDialog() {
    enter();
  }

  /** OK: calls the page's onExit; when it does not refuse, the dialog is accepted. */
  public void ok() throws TraversalException {
    if (!okEnabled) {
      throw new IllegalStateException("OK is not enabled");
    }
    tc.setDirection(TraversableContext.FORWARD_TRAVERSAL);
    page.onExit(tc);
    accepted = true;
  }

  /** Shows the dialog modally; true when closed with OK. */
  public boolean showDialog() {
    accepted = false;
    try {
      return runShowDialog();
    } finally {
      entered = false;
    }
  }

  private boolean runShowDialog() {
    if (driver != null) {
      try {
        driver.drive(this);
      } catch (Exception e) {
        throw new IllegalStateException("Dialog driver failed: " + e, e);
      }
      return accepted;
    }
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(this::show);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
      return accepted;
    }
    show();
    return accepted;
  }

  private void show() {
    dialog = new JDialog(owner, title, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    if (header != null) {
      dialog.getContentPane().add(header, BorderLayout.NORTH);
    }
    dialog.getContentPane().add(page.getComponent(), BorderLayout.CENTER);
    okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.getRootPane().setDefaultButton(okButton);
    okButton.addActionListener(e -> {
      try {
        ok();
        dialog.dispose();
      } catch (TraversalException ex) {
        ex.showMessageDialog(dialog);
      }
    });
    cancelButton.addActionListener(e -> dialog.dispose());
    enter();
    okButton.setEnabled(okEnabled);
    if (packDialog) {
      dialog.pack();
    }
    if (initialSize != null) {
      dialog.setSize(Math.max(initialSize.width, dialog.getWidth()), Math.max(initialSize.height, dialog.getHeight()));
    } else if (!packDialog) {
      dialog.pack();
    }
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
    okButton = null;
  }
}
