// Stand-in for the IDE's DomPosition: a place in a DOM tree where a node can be inserted.
package oracle.bali.xml.dom.position;

import org.w3c.dom.Node;

public final class DomPosition {
  private final Node parent;
  private final Node before;

  DomPosition(Node parent, Node before) {
    this.parent = parent;
    this.before = before;
  }

  public Node getParent() {
    return parent;
  }

  /** The node the inserted node goes before; null to append. */
  public Node getBefore() {
    return before;
  }

  /** Puts the node at this position. */
  public void insert(Node node) {
    parent.insertBefore(node, before);
  }
}
