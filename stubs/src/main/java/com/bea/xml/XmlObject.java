// Stand-in for XMLBeans' XmlObject: a typed view of one DOM element (the typed descriptor models extend it). Text and
// QName values are the element's text; addNew appends a child element in the same namespace.
package com.bea.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlObject {
  protected final Element element;

  public XmlObject(Element element) {
    this.element = element;
  }

  public void setStringValue(String value) {
    element.setTextContent(value);
  }

  /** Writes the QName as "prefix:local", declaring the prefix for its namespace on this element. */
  public void setQNameValue(QName name) {
    String ns = name.getNamespaceURI();
    if (ns == null || ns.isEmpty()) {
      element.setTextContent(name.getLocalPart());
      return;
    }
    String prefix = name.getPrefix() != null && !name.getPrefix().isEmpty() ? name.getPrefix() : "ns1";
    element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, ns);
    element.setTextContent(prefix + ":" + name.getLocalPart());
  }

  /** Appends a new child element of that local name, in this element's namespace and prefix. */
  protected Element addNew(String localName) {
    String ns = element.getNamespaceURI();
    String prefix = element.getPrefix();
    Element child = element.getOwnerDocument().createElementNS(ns, prefix == null ? localName : prefix + ":" + localName);
    element.appendChild(child);
    return child;
  }

  /** The child elements of that local name. */
  protected List<Element> children(String localName) {
    List<Element> out = new ArrayList<>();
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && localName.equals(localNameOf((Element) n))) {
        out.add((Element) n);
      }
    }
    return out;
  }

  protected static String localNameOf(Element e) {
    return e.getLocalName() != null ? e.getLocalName() : e.getTagName().replaceFirst("^.*:", "");
  }

  @Override
  public String toString() {
    return XmlDocuments.toText(element);
  }
}
