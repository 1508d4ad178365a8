// Stand-in for the IDE's NavigatorManager: the workspace (application) navigator, with its context menu and its one
// project-navigator view. The host shows the menu for a context (a node and a selection) through showContextMenu.
package oracle.ide.navigator;

import java.util.List;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;

public class NavigatorManager {
  private static final NavigatorManager WORKSPACE = new NavigatorManager();

  /** The host's own "New..." command that every navigator menu starts with. */
  public static final int NEW_CMD_ID = Ide.findOrCreateCmdID("oracle.ide.navigator.NEW_CMD_ID");

  private final ContextMenu contextMenu = new ContextMenu();
  private final ProjectNavigatorWindow window = new ProjectNavigatorWindow();

  public static NavigatorManager getWorkspaceNavigatorManager() {
    return WORKSPACE;
  }

  public ContextMenu getContextMenu() {
    return contextMenu;
  }

  public ProjectNavigatorWindow getNavigatorWindow() {
    return window;
  }

  /** Registers a listener for the context menu of nodes of that class. */
  public void addContextMenuListener(ContextMenuListener listener, Class<?> nodeType) {
    contextMenu.addContextMenuListener(listener, nodeType);
  }

  /** Shows the navigator menu for the context (its view set to the navigator window): the host's New item first. */
  public List<JMenuItem> showContextMenu(Context context) {
    context.setView(window);
    JMenuItem newItem = contextMenu.createMenuItem(IdeAction.get(NEW_CMD_ID, null, "New..."), 0.1f);
    return contextMenu.show(context, newItem);
  }
}
