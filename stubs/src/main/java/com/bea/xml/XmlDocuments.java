// Support for the typed XMLBeans document stand-ins: parse (namespace aware), make an empty document, write one out.
package com.bea.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class XmlDocuments {
  private XmlDocuments() {
  }

  private static DocumentBuilderFactory factory() {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f;
  }

  public static Document newDocument() {
    try {
      return factory().newDocumentBuilder().newDocument();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static Document parse(InputStream in) throws XmlException {
    try {
      return factory().newDocumentBuilder().parse(in);
    } catch (Exception e) {
      throw new XmlException("cannot parse: " + e.getMessage(), e);
    }
  }

  public static void save(Node node, OutputStream out) throws IOException {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      t.transform(new DOMSource(node), new StreamResult(out));
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  public static String toText(Node node) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      save(node, out);
    } catch (IOException e) {
      return String.valueOf(node);
    }
    return out.toString(java.nio.charset.StandardCharsets.UTF_8);
  }
}
