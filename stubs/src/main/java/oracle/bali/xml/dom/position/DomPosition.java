// Stand-in for the IDE's DomPosition: a place in a DOM tree where a node can be inserted. A position inside a node
// puts the new child where the grammar allows it: last, except that an XML Schema's include, import and redefine
// go before the schema's other content (after those already there and its annotations). An inserted element made
// without a prefix, in a namespace that is not the default one where it lands, takes the prefix the document declares
// for that namespace (an XSD "element" in a schema that binds "xsd" becomes "xsd:element").
package oracle.bali.xml.dom.position;

import org.w3c.dom.Node;

public final class DomPosition {
  private final Node parent;
  private final Node before;
  /** Made by DomPositionFactory.inside: the place among the children is the grammar's. */
  private final boolean inside;

  DomPosition(Node parent, Node before) {
    this(parent, before, false);
  }

  DomPosition(Node parent, Node before, boolean inside) {
    this.parent = parent;
    this.before = before;
    this.inside = inside;
  }

  /** Puts the node at this position. */
  public void insert(Node node) {
    parent.insertBefore(node, inside ? grammarPlace(node) : before);
    usePrefixInScope(node);
  }

  private static void usePrefixInScope(Node node) {
    if (node.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    String ns = node.getNamespaceURI();
    Node scope = node.getParentNode();
    if (ns != null && node.getPrefix() == null && scope != null && !ns.equals(scope.lookupNamespaceURI(null))
        && !ns.equals(((org.w3c.dom.Element) node).getAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns"))) {
      String prefix = scope.lookupPrefix(ns);
      if (prefix != null) {
        node.setPrefix(prefix);
      }
    }
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
      usePrefixInScope(c);
    }
  }

  private static final String XSD = "http://www.w3.org/2001/XMLSchema";

  /** The child the node goes before, inside the parent; null to append. */
  private Node grammarPlace(Node node) {
    if (!isXsd(parent, "schema") || !(isXsd(node, "include") || isXsd(node, "import") || isXsd(node, "redefine"))) {
      return before;
    }
    for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == Node.ELEMENT_NODE && !isXsd(c, "include") && !isXsd(c, "import")
          && !isXsd(c, "redefine") && !isXsd(c, "annotation")) {
        return c;
      }
    }
    return null;
  }

  private static boolean isXsd(Node n, String localName) {
    return n.getNodeType() == Node.ELEMENT_NODE && XSD.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName());
  }
}
