// Stand-in for the IDE's WaitCursor: shows the busy cursor on the open windows between show() and hide().
package oracle.ide.controls;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.IdentityHashMap;
import java.util.Map;

public class WaitCursor {
  private final Map<Window, Cursor> saved = new IdentityHashMap<>();
  private int depth;

  /** Shows the busy cursor; calls nest, and the cursor goes when hide has been called as often. */
  public synchronized void show() {
    if (depth++ > 0 || GraphicsEnvironment.isHeadless()) {
      return;
    }
    for (Window w : Window.getWindows()) {
      if (w.isShowing()) {
        saved.put(w, w.getCursor());
        w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
    }
  }

  public synchronized void hide() {
    if (depth == 0 || --depth > 0) {
      return;
    }
    for (Map.Entry<Window, Cursor> e : saved.entrySet()) {
      e.getKey().setCursor(e.getValue());
    }
    saved.clear();
  }
}
