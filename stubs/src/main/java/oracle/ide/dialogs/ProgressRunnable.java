// Stand-in for the IDE's ProgressRunnable: work run off the event thread under a modal progress dialog; finish
// gets the result afterwards. Headless, or off the event thread, the work simply runs in the caller's thread.
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import oracle.ide.Ide;

public abstract class ProgressRunnable {
  private String title;
  private String message;

  protected abstract Object doWork() throws Exception;

  /** Called with doWork's result once it is done. */
  protected void finish(Object result) {
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /** Runs doWork (showing the progress dialog when asked and possible), then finish; returns the result. */
  public Object start(boolean showDialog) throws ProgressException {
    Object[] result = new Object[1];
    Throwable[] failure = new Throwable[1];
    if (!showDialog || GraphicsEnvironment.isHeadless() || !SwingUtilities.isEventDispatchThread()) {
      try {
        result[0] = doWork();
      } catch (Exception e) {
        throw new ProgressException(e);
      }
    } else {
      JDialog dialog = new JDialog(Ide.getMainWindow(), title, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      JProgressBar bar = new JProgressBar();
      bar.setIndeterminate(true);
      JLabel label = new JLabel(message);
      label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      dialog.getContentPane().add(label, BorderLayout.NORTH);
      dialog.getContentPane().add(bar, BorderLayout.CENTER);
      dialog.pack();
      dialog.setLocationRelativeTo(null);
      Thread worker = new Thread(() -> {
        try {
          result[0] = doWork();
        } catch (Throwable t) {
          failure[0] = t;
        } finally {
          SwingUtilities.invokeLater(dialog::dispose);
        }
      }, "ProgressRunnable " + title);
      worker.start();
      dialog.setVisible(true); // returns when the worker has disposed the dialog
      try {
        worker.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      if (failure[0] != null) {
        throw new ProgressException(failure[0]);
      }
    }
    finish(result[0]);
    return result[0];
  }
}
