// Stand-in for the IDE's TNode: a node of a structure explorer tree; its data is the Element shown.
package oracle.ide.explorer;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public interface TNode {
  /** The element shown by this node. */
  Object getData();

  /** The nodes from the root down to this one. */
  TreeNode[] getPath();

  /** The child nodes, in order. */
  Enumeration getChildTNodes();
}
