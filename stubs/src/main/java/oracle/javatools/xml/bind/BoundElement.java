// Stand-in support for the IDE's XML binding layer: the common base of the DOM-backed descriptor models
// (ejb-jar, weblogic-ejb-jar, orion-ejb-jar, web.xml, ...). A model object wraps one DOM element; getters
// read child element text or attributes, setters write them, and new children are put in schema order.
package oracle.javatools.xml.bind;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BoundElement {
  private Element element;

  protected BoundElement(Element element) {
    this.element = element;
  }

  /** The DOM element this object reads and writes. */
  public Element getElement() {
    return element;
  }

  /** Points this object at another element (used when a detached element is copied into a document). */
  void rebind(Element element) {
    this.element = element;
  }

  /** The names of the child elements in the order the schema wants them; null appends new children. */
  protected String[] childOrder() {
    return null;
  }

  // ---- names --------------------------------------------------------------------------------------

  public static String localName(Node node) {
    String name = node.getLocalName();
    if (name == null) {
      name = node.getNodeName();
      int colon = name.indexOf(':');
      if (colon >= 0) {
        name = name.substring(colon + 1);
      }
    }
    return name;
  }

  /** The child elements whose local name is one of the given names (all child elements if none given). */
  public static List<Element> childElements(Element parent, String... names) {
    List<Element> out = new ArrayList<>();
    if (parent == null) {
      return out;
    }
    List<String> wanted = Arrays.asList(names);
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (wanted.isEmpty() || wanted.contains(localName(n)))) {
        out.add((Element) n);
      }
    }
    return out;
  }

  public static Element firstChild(Element parent, String name) {
    List<Element> list = childElements(parent, name);
    return list.isEmpty() ? null : list.get(0);
  }

  public static String text(Element e) {
    return e == null ? null : e.getTextContent().trim();
  }

  /** A new element, not yet in the tree, in the same document and namespace as the given one. */
  public static Element newElement(Element like, String name) {
    Document doc = like.getOwnerDocument();
    String ns = like.getNamespaceURI();
    String prefix = like.getPrefix();
    return doc.createElementNS(ns, ns == null || prefix == null ? name : prefix + ":" + name);
  }

  // ---- children -----------------------------------------------------------------------------------

  protected Element child(String name) {
    return firstChild(element, name);
  }

  protected List<Element> children(String... names) {
    return childElements(element, names);
  }

  protected Element createElement(String name) {
    return newElement(element, name);
  }

  protected Element getOrCreateChild(String name) {
    Element e = child(name);
    if (e == null) {
      e = createElement(name);
      insertChild(e);
    }
    return e;
  }

  /** The text of the first child element of the name, trimmed; null if there is none. */
  protected String getChildText(String name) {
    return text(child(name));
  }

  /** Writes the text of the child element of the name, creating it in schema order; null removes it. */
  protected void setChildText(String name, String value) {
    Element e = child(name);
    if (value == null) {
      if (e != null) {
        element.removeChild(e);
      }
      return;
    }
    if (e == null) {
      e = createElement(name);
      insertChild(e);
    }
    e.setTextContent(value);
  }

  protected String getAttr(String name) {
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  protected void setAttr(String name, String value) {
    if (value == null) {
      element.removeAttribute(name);
    } else {
      element.setAttribute(name, value);
    }
  }

  /** Replaces the child element of the value's name by the value's element (null only removes it). */
  protected void setChild(String name, BoundElement value) {
    Element old = child(name);
    if (old != null) {
      element.removeChild(old);
    }
    if (value != null) {
      insertChild(value);
    }
  }

  /** Brings the bound object's element under this element in schema order, copying it in if it lives elsewhere. */
  public void insertChild(BoundElement value) {
    Element e = value.getElement();
    if (e.getParentNode() != null) {
      e.getParentNode().removeChild(e);
    }
    if (e.getOwnerDocument() != element.getOwnerDocument()) {
      e = (Element) element.getOwnerDocument().importNode(e, true);
      value.rebind(e);
    }
    insertChild(e);
  }

  /** Puts the child element before the first sibling that the schema orders after it (appends otherwise). */
  protected void insertChild(Element child) {
    String[] order = childOrder();
    Node before = null;
    if (order != null) {
      int rank = Arrays.asList(order).indexOf(localName(child));
      if (rank >= 0) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
          if (n instanceof Element) {
            int r = Arrays.asList(order).indexOf(localName(n));
            if (r > rank) {
              before = n;
              break;
            }
          }
        }
      }
    }
    element.insertBefore(child, before);
  }

  /** Inserts the child right before another child (or in schema order when that is null). */
  void insertChild(Element child, Element before) {
    if (before == null) {
      insertChild(child);
    } else {
      element.insertBefore(child, before);
    }
  }

  /** Removes the child element of the bound object, if it is a child of this element. */
  public boolean removeChild(BoundElement value) {
    if (value != null && value.getElement().getParentNode() == element) {
      element.removeChild(value.getElement());
      return true;
    }
    return false;
  }

  /** Makes the target element's content a copy of this element's content (children and attributes). */
  protected void copyContentTo(BoundElement target) {
    Element to = target.getElement();
    while (to.getFirstChild() != null) {
      to.removeChild(to.getFirstChild());
    }
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      to.appendChild(to.getOwnerDocument().importNode(n, true));
    }
  }

  // ---- value semantics ----------------------------------------------------------------------------

  /** Two model objects are equal when they are the same kind and their elements hold the same XML. */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    Element other = ((BoundElement) o).element;
    return element == other || render(element).equals(render(other));
  }

  @Override
  public int hashCode() {
    return render(element).hashCode();
  }

  /** The element as XML text, without the whitespace between elements. */
  public static String render(Element e) {
    try {
      Element copy = (Element) e.cloneNode(true);
      stripWhitespace(copy);
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter w = new StringWriter();
      t.transform(new DOMSource(copy), new StreamResult(w));
      return w.toString();
    } catch (Exception ex) {
      return e.getTextContent();
    }
  }

  private static void stripWhitespace(Node n) {
    for (Node c = n.getFirstChild(); c != null; ) {
      Node next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) {
        n.removeChild(c);
      } else if (c.getNodeType() == Node.COMMENT_NODE) {
        n.removeChild(c);
      } else {
        stripWhitespace(c);
      }
      c = next;
    }
  }

  @Override
  public String toString() {
    return render(element);
  }
}
