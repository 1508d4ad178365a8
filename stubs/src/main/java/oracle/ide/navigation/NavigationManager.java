// Stand-in for the IDE's NavigationManager: goes to a navigation point (opens the document's editor) and keeps the
// history of points gone to.
package oracle.ide.navigation;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

public final class NavigationManager {
  private static final NavigationManager INSTANCE = new NavigationManager();
  private final List<NavigationPoint> history = new ArrayList<>();

  private NavigationManager() {
  }

  public static NavigationManager getNavigationManager() {
    return INSTANCE;
  }

  /** Opens the point's document in its editor and records the point. */
  public synchronized boolean navigateTo(NavigationPoint point, boolean addToHistory) {
    if (point == null) {
      return false;
    }
    Node node = point.getContext() == null ? null : point.getContext().getNode();
    if (node != null && node.getURL() != null) {
      EditorManager.getEditorManager().openDefaultEditorInFrame(node.getURL());
    }
    if (addToHistory) {
      history.add(point);
    }
    return true;
  }
}
