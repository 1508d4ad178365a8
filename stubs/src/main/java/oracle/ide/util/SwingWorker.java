// Stand-in for the IDE's SwingWorker: construct() runs on its own thread, then finished() runs on the event
// thread; get() waits for and returns construct()'s value.
package oracle.ide.util;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {
  private final String name;
  private Thread thread;
  private Object value;
  private Throwable failure;
  private boolean done;

  public SwingWorker() {
    this("SwingWorker");
  }

  public SwingWorker(String name) {
    this.name = name;
  }

  /** The work, off the event thread. */
  public abstract Object construct();

  /** Called on the event thread after construct() returned normally. */
  public void finished() {
  }

  public synchronized void start() {
    if (thread != null) {
      return;
    }
    thread = new Thread(this::run, name == null ? "SwingWorker" : name);
    thread.setDaemon(true);
    thread.start();
  }

  private void run() {
    Object result = null;
    Throwable error = null;
    try {
      result = construct();
    } catch (RuntimeException | Error e) {
      error = e;
    }
    synchronized (this) {
      value = result;
      failure = error;
      done = true;
      notifyAll();
    }
    if (error == null) {
      SwingUtilities.invokeLater(this::finished);
    } else {
      // As an uncaught exception on the worker thread would be: reported; finished() is not called.
      System.err.println("SwingWorker " + name + " failed:");
      error.printStackTrace();
    }
  }

  /** Waits for construct() to end and returns its value (null if it failed or the wait was interrupted). */
  public Object get() {
    synchronized (this) {
      if (thread == null || Thread.currentThread() == thread) {
        return value;
      }
      while (!done) {
        try {
          wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return null;
        }
      }
      return value;
    }
  }
}
