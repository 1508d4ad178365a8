// Stand-in for the IDE's DomModel: the DOM document of an XML model, with a read lock for readers.
package oracle.bali.xml.dom;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;

import org.w3c.dom.Document;

public class DomModel {
  private final Supplier<Document> document;
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

  public DomModel(Supplier<Document> document) {
    this.document = document;
  }

  public Document getDocument() {
    return document.get();
  }

  public void acquireReadLock() {
    lock.readLock().lock();
  }

  public void releaseReadLock() {
    lock.readLock().unlock();
  }
}
