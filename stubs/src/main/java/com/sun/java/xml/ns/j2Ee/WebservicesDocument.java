// Stand-in for the XMLBeans document type of webservices.xml (J2EE 1.4 web services descriptor): a DOM document
// whose root <webservices> is read and added as a WebservicesType.
package com.sun.java.xml.ns.j2Ee;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.bea.xml.XmlDocuments;
import com.bea.xml.XmlException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebservicesDocument {
  public static final String NAMESPACE = "http://java.sun.com/xml/ns/j2ee";

  private final Document document;

  WebservicesDocument(Document document) {
    this.document = document;
  }

  public static final class Factory {
    private Factory() {
    }

    public static WebservicesDocument newInstance() {
      return new WebservicesDocument(XmlDocuments.newDocument());
    }

    public static WebservicesDocument parse(InputStream in) throws XmlException, IOException {
      return new WebservicesDocument(XmlDocuments.parse(in));
    }
  }

  /** The root, or null when the document has none yet. */
  public WebservicesType getWebservices() {
    Element root = document.getDocumentElement();
    return root == null ? null : new WebservicesType(root);
  }

  public WebservicesType addNewWebservices() {
    Element root = document.createElementNS(NAMESPACE, "webservices");
    // The stub writes version="1.1" on the new root, unlike XMLBeans, whose addNew creates the
    // element without attributes.
    root.setAttribute("version", "1.1");
    document.appendChild(root);
    return new WebservicesType(root);
  }

  public void save(OutputStream out) throws IOException {
    XmlDocuments.save(document, out);
  }

  @Override
  public String toString() {
    return XmlDocuments.toText(document);
  }
}
