// Stand-in for the IDE's DomPositionFactory: makes insertion positions relative to DOM nodes.
package oracle.bali.xml.dom.position;

import org.w3c.dom.Node;

public final class DomPositionFactory {
  private DomPositionFactory() {
  }

  /** As a child of the node, where its grammar allows: last, but an XML Schema's include and import go first. */
  public static DomPosition inside(Node node) {
    return new DomPosition(node, null, true);
  }

  /** Right after the node, under the same parent. */
  public static DomPosition after(Node node) {
    return new DomPosition(node.getParentNode(), node.getNextSibling());
  }
}
