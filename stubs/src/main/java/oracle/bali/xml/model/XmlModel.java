// Stand-in for the IDE's XmlModel: the editable model of an XML file's node; a committed transaction is
// written to the file by the node, a rolled back one returns the node to the state of its file.
package oracle.bali.xml.model;

import java.io.IOException;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.dom.DomModel;

import org.w3c.dom.Document;

public class XmlModel extends AbstractModel {
  private final XMLSourceNode node;
  private final DomModel domModel;

  public XmlModel(XMLSourceNode node) {
    this.node = node;
    this.domModel = new DomModel(this::readDocument);
  }

  private Document readDocument() {
    try {
      return node.getDocument();
    } catch (IOException e) {
      throw new IllegalStateException("cannot read " + node.getURL() + ": " + e.getMessage(), e);
    }
  }

  @Override
  public DomModel getDomModel() {
    return domModel;
  }

  @Override
  public boolean isReadOnly() {
    return node.isReadOnly();
  }

  /** The node writes the document to its file. */
  @Override
  protected void commitImpl() throws XmlCommitException {
    try {
      node.commit();
    } catch (IOException e) {
      throw new XmlCommitException("cannot write " + node.getURL() + ": " + e.getMessage(), e);
    }
  }

  @Override
  protected void rollbackImpl() {
    node.rollback();
  }
}
