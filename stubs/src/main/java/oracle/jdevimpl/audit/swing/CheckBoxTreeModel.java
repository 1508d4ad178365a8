// Stand-in for the IDE's CheckBoxTreeModel: a tree model whose nodes carry a check state (TRUE, FALSE, or null for
// partly checked).
package oracle.jdevimpl.audit.swing;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public interface CheckBoxTreeModel extends TreeModel {
  Boolean getState(Object node);

  /** The user set the state of the node at the end of the path. */
  void stateForPathChanged(TreePath path, Boolean newState);
}
