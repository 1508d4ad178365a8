// Stand-in for the TopLink workbench's PersistenceNode: the IDE node of a persistence.xml file (an XML source
// node whose new document is an empty <persistence> of the JPA 1.0 namespace).
package oracle.toplink.workbench.addin.node;

import java.io.IOException;
import java.net.URL;

import oracle.bali.xml.addin.XMLSourceNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PersistenceNode extends XMLSourceNode {
  public static final String NAMESPACE = "http://java.sun.com/xml/ns/persistence";

  public PersistenceNode() {
  }

  public PersistenceNode(URL url) {
    super(url);
  }

  @Override
  protected Document newDocument() throws IOException {
    Document doc = super.newDocument();
    Element root = doc.createElementNS(NAMESPACE, "persistence");
    root.setAttribute("version", "1.0");
    doc.appendChild(root);
    return doc;
  }
}
