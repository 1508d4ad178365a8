// Stand-in for the IDE's BaseTreeExplorer: a structure explorer that shows a tree of Elements. setContext builds the
// root node from the context's selection (else its node) and calls addChildren(root) at once, which adds the
// elements' children depth first; nodes made by createTNode follow their element's CHILD_ADDED / CHILD_REMOVED
// messages, so the tree shows what the folders hold.
package oracle.ideimpl.explorer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.explorer.IconOverlayCache;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;

public class BaseTreeExplorer {
  protected JTree tree;
  private DefaultTreeModel model;
  private JScrollPane gui;
  private Context context;
  private ContextMenu contextMenu;
  private IconOverlayCache overlayCache;
  private ExplorerNode root;

  public BaseTreeExplorer() {
  }

  public void setOverlayCache(IconOverlayCache cache) {
    overlayCache = cache;
  }

  /** Takes the context and rebuilds the tree: the root element is the first selected element, else the node. */
  public void setContext(Context ctx) {
    context = ctx;
    Element rootElement = null;
    if (ctx != null) {
      Element[] sel = ctx.getSelection();
      rootElement = sel != null && sel.length > 0 && sel[0] != null ? sel[0] : ctx.getNode();
    }
    if (rootElement == null) {
      root = null;
      getTreeModel().setRoot(null);
      return;
    }
    root = (ExplorerNode) createTNode(rootElement);
    getTreeModel().setRoot(root);
    addChildren(root);
    getTreeModel().reload();
  }

  public Context getContext() {
    return context;
  }

  private DefaultTreeModel getTreeModel() {
    if (model == null) {
      model = new DefaultTreeModel(null);
      tree = new JTree(model);
      tree.setRootVisible(false);
      tree.setShowsRootHandles(true);
      gui = new JScrollPane(tree);
    }
    return model;
  }

  /** The explorer's GUI: a scroll pane around the tree. */
  public Component getGUI() {
    getTreeModel();
    return gui;
  }

  public ContextMenu getContextMenu() {
    return contextMenu != null ? contextMenu : ExplorerManager.getExplorerManager().getContextMenu();
  }

  public void setContextMenu(ContextMenu contextMenu) {
    this.contextMenu = contextMenu;
  }

  /** Told when the explorer is shown (0) or hidden/closed (1, 2). */
  public void stateChanged(int state) {
  }

  /** The IDE calls this for a double-click; not handled here. */
  public boolean handleDefaultAction(Context context) {
    return false;
  }

  /** Adds a node for each child of the parent node's element, and below it the child's own children. */
  public void addChildren(TNode parent) {
    addTree((ExplorerNode) parent);
  }

  private void addTree(ExplorerNode parent) {
    Object data = parent.getData();
    if (data instanceof Element && ((Element) data).mayHaveChildren()) {
      for (Iterator it = ((Element) data).getChildren(); it.hasNext(); ) {
        Object child = it.next();
        if (child instanceof Element) {
          ExplorerNode node = (ExplorerNode) createTNode((Element) child);
          parent.add(node);
          addTree(node);
        }
      }
    }
  }

  /** A node for the element; an element that is a Subject is followed for added and removed children. */
  public TNode createTNode(Element element) {
    getTreeModel();
    final ExplorerNode node = new ExplorerNode(element);
    if (element instanceof Subject) {
      ((Subject) element).attach(new ChildFollower(node));
    }
    return node;
  }

  /** Tells the tree the node's element changed (label, icon). */
  protected void nodeChanged(TNode node) {
    if (model != null && node instanceof ExplorerNode) {
      model.nodeChanged((ExplorerNode) node);
    }
  }

  /** Re-reads the labels of the tree; returns the element of the context (else the root element). */
  protected Element annotate(Context ctx) {
    if (model != null && root != null) {
      refresh(root);
    }
    if (ctx != null && ctx.getElement() != null) {
      return ctx.getElement();
    }
    return root == null ? null : (Element) root.getData();
  }

  private void refresh(ExplorerNode node) {
    model.nodeChanged(node);
    for (Enumeration e = node.children(); e.hasMoreElements(); ) {
      refresh((ExplorerNode) e.nextElement());
    }
  }

  /** The tree as text, one line per node below the root, indented by depth (what the window shows). */
  public List<String> describe() {
    List<String> out = new ArrayList<>();
    if (root != null) {
      for (Enumeration e = root.children(); e.hasMoreElements(); ) {
        describe((ExplorerNode) e.nextElement(), "", out);
      }
    }
    return out;
  }

  private static void describe(ExplorerNode node, String indent, List<String> out) {
    out.add(indent + node);
    for (Enumeration e = node.children(); e.hasMoreElements(); ) {
      describe((ExplorerNode) e.nextElement(), indent + "  ", out);
    }
  }

  /** The element shown by the first node (depth first) whose label is the given text; else null. */
  public Element findElement(String label) {
    return root == null ? null : find(root, label);
  }

  private static Element find(ExplorerNode node, String label) {
    if (node.getData() instanceof Element && label.equals(((Element) node.getData()).getShortLabel())) {
      return (Element) node.getData();
    }
    for (Enumeration e = node.children(); e.hasMoreElements(); ) {
      Element f = find((ExplorerNode) e.nextElement(), label);
      if (f != null) {
        return f;
      }
    }
    return null;
  }

  /** Keeps a node's children in step with its element's CHILD_ADDED / CHILD_REMOVED messages. */
  private final class ChildFollower implements Observer {
    private final ExplorerNode node;

    ChildFollower(ExplorerNode node) {
      this.node = node;
    }

    public void update(Object observed, UpdateMessage change) {
      if (change == null) {
        return;
      }
      List added = change.getAddObjects();
      List removed = change.getRemoveObjects();
      if (added != null) {
        for (Object o : added) {
          if (o instanceof Element && indexOf(o) < 0) {
            ExplorerNode child = (ExplorerNode) createTNode((Element) o);
            node.add(child);
            if (model != null) {
              model.nodesWereInserted(node, new int[] {node.getIndex(child)});
            }
          }
        }
      }
      if (removed != null) {
        for (Object o : removed) {
          int i = indexOf(o);
          if (i >= 0) {
            Object child = node.getChildAt(i);
            node.remove(i);
            if (model != null) {
              model.nodesWereRemoved(node, new int[] {i}, new Object[] {child});
            }
          }
        }
      }
    }

    private int indexOf(Object element) {
      for (int i = 0; i < node.getChildCount(); i++) {
        if (((ExplorerNode) node.getChildAt(i)).getData() == element) {
          return i;
        }
      }
      return -1;
    }
  }
}
