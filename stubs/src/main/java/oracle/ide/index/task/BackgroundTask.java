// Stand-in for the IDE's BackgroundTask: work that runs on a background thread; get() waits for its result.
package oracle.ide.index.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class BackgroundTask<V> extends FutureTask<V> {
  private final String name;

  public BackgroundTask(String name, Callable<V> work) {
    super(work);
    this.name = name;
  }

  /** Starts the work on its own daemon thread; returns this task. */
  public BackgroundTask<V> start() {
    Thread t = new Thread(this, name == null ? "BackgroundTask" : name);
    t.setDaemon(true);
    t.start();
    return this;
  }
}
