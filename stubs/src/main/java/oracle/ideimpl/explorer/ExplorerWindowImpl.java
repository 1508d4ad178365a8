// Stand-in for the IDE's ExplorerWindowImpl: the window (view) that shows a structure explorer. Popups and
// double-clicks in it go out with a context whose view is this window and whose element is the chosen tree element.
package oracle.ideimpl.explorer;

import java.util.List;

import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.Element;

public class ExplorerWindowImpl {
  private final BaseTreeExplorer explorer;
  private final ContextMenu contextMenu;

  public ExplorerWindowImpl(BaseTreeExplorer explorer, ContextMenu contextMenu) {
    this.explorer = explorer;
    this.contextMenu = contextMenu;
    explorer.setContextMenu(contextMenu);
  }

  public BaseTreeExplorer getExplorer() {
    return explorer;
  }

  /** The context of a gesture on the element: the explorer's node and project, this view, the element selected. */
  public Context contextFor(Element element) {
    Context ctx = new Context(explorer.getContext());
    ctx.setView(this);
    ctx.setElement(element);
    ctx.setSelection(new Element[] {element});
    return ctx;
  }

  /** Shows the context menu for the element and gives its items. */
  public List<JMenuItem> showContextMenu(Element element) {
    return contextMenu.show(contextFor(element));
  }

  public ContextMenu getContextMenu() {
    return contextMenu;
  }

  /** Closes the window: the explorer is told (state 1). */
  public void close() {
    explorer.stateChanged(1);
  }
}
