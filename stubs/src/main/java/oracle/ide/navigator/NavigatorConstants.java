// Stand-in for the IDE's NavigatorConstants: helpers for the navigator's context menu.
package oracle.ide.navigator;

import javax.swing.Action;
import javax.swing.JMenuItem;

import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

public final class NavigatorConstants {
  private NavigatorConstants() {
  }

  /** Takes the host's "New..." item out of the menu. */
  public static void removeNewMenuItem(ContextMenu popup) {
    for (JMenuItem item : popup.getItems()) {
      Action a = item.getAction();
      if (a instanceof IdeAction && ((IdeAction) a).getCommandId() == NavigatorManager.NEW_CMD_ID) {
        popup.remove(item);
      }
    }
  }
}
