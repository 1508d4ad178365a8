// Stand-in for the IDE's ProgressBar: runs a task in its own thread behind a progress dialog (with Cancel when
// cancelable). The task calls setDoneStatus when it ends; waitUntilDone blocks until then. Headless: no dialog.
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ProgressBar {
  private final Frame owner;
  private final String title;
  private final Runnable task;
  private final boolean modal;
  private final CountDownLatch done = new CountDownLatch(1);
  private volatile boolean cancelable;
  private volatile boolean cancelled;
  private JDialog dialog;

  public ProgressBar(Frame owner, String title, Runnable task, boolean modal) {
    this.owner = owner;
    this.title = title;
    this.task = task;
    this.modal = modal;
  }

  public void setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
  }

  /** True once the user pressed Cancel; the task checks it and stops. */
  public boolean hasUserCancelled() {
    return cancelled;
  }

  /** Starts the task in its own thread; the dialog shows the message (and detail). */
  public void start(String message, String detail) {
    if (!GraphicsEnvironment.isHeadless()) {
      dialog = new JDialog(owner, title, modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL
          : java.awt.Dialog.ModalityType.MODELESS);
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      JLabel label = new JLabel(detail == null ? message : message + " " + detail);
      label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      JProgressBar bar = new JProgressBar();
      bar.setIndeterminate(true);
      dialog.getContentPane().add(label, BorderLayout.NORTH);
      dialog.getContentPane().add(bar, BorderLayout.CENTER);
      if (cancelable) {
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> cancelled = true);
        dialog.getContentPane().add(cancel, BorderLayout.SOUTH);
      }
      dialog.pack();
      dialog.setLocationRelativeTo(owner);
    }
    new Thread(task, "ProgressBar " + title).start();
  }

  /** Called by the task when it ends: closes the dialog and releases waitUntilDone. */
  public void setDoneStatus() {
    done.countDown();
    if (dialog != null) {
      SwingUtilities.invokeLater(dialog::dispose);
    }
  }

  /** Blocks until setDoneStatus; on the event thread the (modal) dialog is shown meanwhile. */
  public void waitUntilDone() {
    if (dialog != null && done.getCount() > 0) {
      if (SwingUtilities.isEventDispatchThread() && modal) {
        dialog.setVisible(true); // returns when setDoneStatus disposes it
      } else {
        SwingUtilities.invokeLater(() -> {
          if (done.getCount() > 0) {
            dialog.setModalityType(java.awt.Dialog.ModalityType.MODELESS);
            dialog.setVisible(true);
          }
        });
      }
    }
    try {
      done.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
