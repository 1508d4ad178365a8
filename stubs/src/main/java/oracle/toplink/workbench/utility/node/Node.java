// Stand-in for the TopLink workbench's utility Node: an object of the workbench's models, in a tree of parents.
package oracle.toplink.workbench.utility.node;

public interface Node {
  /** The node that holds this one; null for a root. */
  Node getParent();
}
