// Helper of the TopLink workbench stand-in (not a workbench class): an XML file read into a DOM, read again
// when the file changes on disk, and written back on save().
package oracle.toplink.workbench.mappingsmodel.jpa;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ide.net.URLFileSystem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomFile {
  private final URL url;
  private Document document;
  private long loadedStamp = -1;

  public DomFile(URL url) {
    this.url = url;
  }

  public URL getURL() {
    return url;
  }

  private long stamp() {
    File f = new File(URLFileSystem.getPlatformPathName(url));
    return f.exists() ? f.lastModified() ^ (f.length() << 20) : -1;
  }

  /** The document, read again if the file changed since it was read; null when the file does not exist. */
  public synchronized Document getDocument() {
    long now = stamp();
    if (now == -1) {
      return document;
    }
    if (document == null || now != loadedStamp) {
      try (InputStream in = URLFileSystem.openInputStream(url)) {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        document = f.newDocumentBuilder().parse(in);
        loadedStamp = now;
      } catch (Exception e) {
        throw new IllegalStateException("cannot read " + url, e);
      }
    }
    return document;
  }

  public synchronized void save() {
    if (document == null) {
      return;
    }
    try (OutputStream out = URLFileSystem.openOutputStream(url)) {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(document), new StreamResult(out));
    } catch (Exception e) {
      throw new IllegalStateException("cannot write " + url, e);
    }
    loadedStamp = stamp();
  }

  /** The element children of parent with the local name (any namespace). */
  public static List<Element> children(Node parent, String localName) {
    List<Element> out = new ArrayList<>();
    if (parent == null) {
      return out;
    }
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        if (localName.equals(name)) {
          out.add((Element) n);
        }
      }
    }
    return out;
  }

  public static String text(Element e) {
    return e == null ? null : e.getTextContent().trim();
  }
}
