// Stand-in for the IDE's AbstractTreeModel: a TreeModel base that keeps the listeners and fires the changes.
package oracle.jdevimpl.audit.swing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeModel implements TreeModel {
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();

  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }

  /** The text shown for a node; its toString() unless overridden. */
  public String convertValueToText(Object value) {
    return String.valueOf(value);
  }

  protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
    TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
    for (TreeModelListener l : listeners) {
      l.treeNodesChanged(e);
    }
  }

  protected void fireTreeStructureChanged(Object source, TreePath path) {
    TreeModelEvent e = new TreeModelEvent(source, path);
    for (TreeModelListener l : listeners) {
      l.treeStructureChanged(e);
    }
  }
}
