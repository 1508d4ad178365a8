// Stand-in for the XMLBeans document type of weblogic-webservices.xml: a DOM document whose root
// <weblogic-webservices> is read and added as a WeblogicWebservicesType.
package com.oracle.xmlns.weblogic.weblogicWebservices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.bea.xml.XmlDocuments;
import com.bea.xml.XmlException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WeblogicWebservicesDocument {
  public static final String NAMESPACE = "http://xmlns.oracle.com/weblogic/weblogic-webservices";

  private final Document document;

  WeblogicWebservicesDocument(Document document) {
    this.document = document;
  }

  public static final class Factory {
    private Factory() {
    }

    public static WeblogicWebservicesDocument newInstance() {
      return new WeblogicWebservicesDocument(XmlDocuments.newDocument());
    }

    public static WeblogicWebservicesDocument parse(InputStream in) throws XmlException, IOException {
      return new WeblogicWebservicesDocument(XmlDocuments.parse(in));
    }
  }

  public WeblogicWebservicesType getWeblogicWebservices() {
    // This stub wraps whatever root element the document holds, with no check of its name or
    // namespace, while XMLBeans' getter looks the root up by its qualified name.
    Element root = document.getDocumentElement();
    return root == null ? null : new WeblogicWebservicesType(root);
  }

  public WeblogicWebservicesType addNewWeblogicWebservices() {
    Element root = document.createElementNS(NAMESPACE, "weblogic-webservices");
    document.appendChild(root);
    return new WeblogicWebservicesType(root);
  }

  public void save(OutputStream out) throws IOException {
    XmlDocuments.save(document, out);
  }

  @Override
  public String toString() {
    return XmlDocuments.toText(document);
  }
}
