// Stand-in for the IDE's XMLSourceNode: a TextNode whose file is an XML document, held as a DOM. open() parses
// the node's text (its loaded text buffer, else the file; a new document when there is none); commit() and
// save() write the DOM back to the file (and to a loaded text buffer); rollback() drops the edits made since the
// file was last read or written. When the text buffer is edited, the DOM is read again from it on next use,
// and save() writes that text.
package oracle.bali.xml.addin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.XmlModel;
import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.TextNode;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFileSystem;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.xml.sax.InputSource;

public class XMLSourceNode extends TextNode {
  private Document document;
  /** The text of the last accepted state (read or written); null for a document never written. */
  private byte[] accepted;
  private long timestamp;
  private XmlModel model;
  /** The text buffer was edited after the DOM was read: the DOM is read again from it before use. */
  private volatile boolean textNewer;

  public XMLSourceNode() {
  }

  public XMLSourceNode(URL url) {
    super(url);
  }

  /** The document for a file that does not exist yet; subclasses give it the right root element. */
  protected Document newDocument() throws IOException {
    return newDocumentBuilder().newDocument();
  }

  @Override
  protected void openImpl() throws IOException {
    String loaded = getLoadedText();
    textNewer = false;
    if (loaded != null && !loaded.isBlank()) {
      accepted = loaded.getBytes(StandardCharsets.UTF_8);
      document = parse(accepted);
    } else if (getURL() != null && URLFileSystem.exists(getURL())) {
      try (InputStream in = getInputStream()) {
        accepted = in.readAllBytes();
      }
      document = parse(accepted);
    } else {
      document = newDocument();
      accepted = null;
    }
    touch();
  }

  @Override
  protected void closeImpl() throws IOException {
    document = null;
    accepted = null;
    textNewer = false;
    super.closeImpl();
  }

  @Override
  protected void textEdited() {
    textNewer = true;
  }

  /** The DOM of the file, read on first use (and again after the text buffer was edited). */
  public Document getDocument() throws IOException {
    ensureOpen();
    if (textNewer) {
      readText();
    }
    return document;
  }

  /** Reads the DOM again from the edited text buffer. */
  private synchronized void readText() throws IOException {
    String loaded = getLoadedText();
    if (textNewer && loaded != null) {
      textNewer = false;
      accepted = loaded.getBytes(StandardCharsets.UTF_8);
      document = parse(accepted);
      touch();
    }
  }

  /** Puts a new document in place of the current one (the edits are not accepted until commit or save). */
  protected void setDocument(Document doc) throws IOException {
    ensureOpen();
    document = doc;
    textNewer = false;
    markDirty(true);
    touch();
  }

  /**
   * Accepts the edits made to the DOM and writes the document to its file: rollback() comes back to this
   * state. Observers hear OBJECT_MODIFIED and OBJECT_SAVED.
   */
  public void commit() throws IOException {
    if (document == null) {
      return;
    }
    notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_MODIFIED, this));
    save();
  }

  /** As commit(), telling failure by the result instead of an exception (the edits stay in the DOM). */
  public boolean tryCommit() {
    try {
      commit();
      return true;
    } catch (IOException e) {
      markDirty(true);
      return false;
    }
  }

  /** Drops the edits made since the file was last read or written (a new document starts over). */
  public boolean rollback() {
    try {
      if (!isOpen()) {
        return true;
      }
      document = accepted != null ? parse(accepted) : newDocument();
      touch();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  protected void saveImpl() throws IOException {
    if (textNewer) {
      // the text buffer holds the latest edit: it is written as it is, and the DOM is read from it
      super.saveImpl();
      if (isOpen()) {
        readText();
      }
      return;
    }
    ensureOpen();
    byte[] text = serialize(document);
    try (OutputStream out = getOutputStream()) {
      out.write(text);
    }
    accepted = text;
    setLoadedText(new String(text, StandardCharsets.UTF_8));
    touch();
  }

  /** The editable model of this node's document (the same for every project). */
  public synchronized XmlModel getModel(Project project) {
    if (model == null) {
      model = new XmlModel(this);
    }
    return model;
  }

  /** The XML model of the context's node; a node that is not an XML node is read as one from its URL. */
  public static XmlContext getXmlContext(Context context) {
    Node node = context == null ? null : context.getNode();
    if (node == null) {
      return null;
    }
    XMLSourceNode xmlNode = node instanceof XMLSourceNode ? (XMLSourceNode) node : new XMLSourceNode(node.getURL());
    return new XmlContext(xmlNode.getModel(context.getProject()));
  }

  /** Changes whenever the document is read, replaced, committed, rolled back or saved. */
  public long getTimestamp() {
    return timestamp;
  }

  private void touch() {
    timestamp = Math.max(System.currentTimeMillis(), timestamp + 1);
  }

  // ---- parsing and writing ------------------------------------------------------------------------

  public static DocumentBuilder newDocumentBuilder() throws IOException {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      f.setValidating(false);
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return f.newDocumentBuilder();
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  public static Document parse(byte[] text) throws IOException {
    try {
      return newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(text)));
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** The document as indented UTF-8 text, keeping its DOCTYPE. */
  public static byte[] serialize(Document doc) {
    try {
      Document copy = (Document) doc.cloneNode(true);
      stripWhitespace(copy.getDocumentElement());
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      DocumentType type = doc.getDoctype();
      if (type != null) {
        if (type.getPublicId() != null) {
          t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, type.getPublicId());
        }
        if (type.getSystemId() != null) {
          t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, type.getSystemId());
        }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
      t.transform(new DOMSource(copy), new StreamResult(out));
      return out.toByteArray();
    } catch (Exception e) {
      throw new IllegalStateException("cannot write XML", e);
    }
  }

  private static void stripWhitespace(org.w3c.dom.Node n) {
    if (n == null) {
      return;
    }
    for (org.w3c.dom.Node c = n.getFirstChild(); c != null; ) {
      org.w3c.dom.Node next = c.getNextSibling();
      if (c.getNodeType() == org.w3c.dom.Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) {
        n.removeChild(c);
      } else {
        stripWhitespace(c);
      }
      c = next;
    }
  }
}
