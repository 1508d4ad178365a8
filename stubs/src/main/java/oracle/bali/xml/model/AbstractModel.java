// Stand-in for the IDE's AbstractModel: an editable XML document; edits are made inside a transaction and
// become part of the document's accepted state on commit, or are undone on rollback.
package oracle.bali.xml.model;

import oracle.bali.xml.dom.DomModel;
import oracle.bali.xml.dom.position.DomPosition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class AbstractModel {
  private String transactionName;

  protected AbstractModel() {
  }

  public abstract DomModel getDomModel();

  public Document getDocument() {
    return getDomModel().getDocument();
  }

  /** True when the document cannot be changed (its file is read-only). */
  public boolean isReadOnly() {
    return false;
  }

  public void startTransaction(String name) {
    transactionName = name == null ? "" : name;
  }

  /** Accepts the edits of the transaction. */
  public void commitTransaction() throws XmlCommitException {
    if (isReadOnly()) {
      rollbackTransaction();
      throw new XmlReadOnlyException("read-only document; transaction \"" + transactionName + "\" not committed");
    }
    commitImpl();
    transactionName = null;
  }

  /** Undoes the edits of the transaction. */
  public void rollbackTransaction() {
    rollbackImpl();
    transactionName = null;
  }

  protected abstract void commitImpl() throws XmlCommitException;

  protected abstract void rollbackImpl();

  /** Puts the node (of this model's document) at the position. */
  public void insertNode(Node node, DomPosition position) throws XmlCommitException {
    if (isReadOnly()) {
      throw new XmlReadOnlyException("read-only document");
    }
    try {
      position.insert(node);
    } catch (org.w3c.dom.DOMException e) {
      throw new XmlCommitException(e.getMessage(), e);
    }
  }

  public void acquireReadLock() {
    getDomModel().acquireReadLock();
  }

  public void releaseReadLock() {
    getDomModel().releaseReadLock();
  }
}
