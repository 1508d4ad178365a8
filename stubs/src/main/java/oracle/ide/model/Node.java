// Stand-in for the IDE's Node: a document behind a URL, with observers, open/close and save.
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.net.URLFileSystem;

public class Node implements Element, Subject {
  private URL url;
  private boolean open;
  private boolean dirty;
  private final List<Observer> observers = new ArrayList<>();

  public Node() {
  }

  public Node(URL url) {
    this.url = url;
  }

  public URL getURL() {
    return url;
  }

  public void setURL(URL url) {
    this.url = url;
  }

  @Override
  public String getShortLabel() {
    return url == null ? "" : URLFileSystem.getFileName(url);
  }

  @Override
  public String getLongLabel() {
    return url == null ? "" : URLFileSystem.getPlatformPathName(url);
  }

  public boolean isOpen() {
    return open;
  }

  public void open() throws IOException {
    if (!open) {
      openImpl();
      open = true;
      notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_OPENED, this));
    }
  }

  /** Reads the document; a subclass that holds content loads it here. */
  protected void openImpl() throws IOException {
  }

  public void ensureOpen() throws IOException {
    open();
  }

  public void close() throws IOException {
    if (open) {
      notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_CLOSING, this));
      closeImpl();
      open = false;
      dirty = false;
      notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_CLOSED, this));
    }
  }

  protected void closeImpl() throws IOException {
  }

  public void save() throws IOException {
    saveImpl();
    dirty = false;
    notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_SAVED, this));
  }

  /** Writes the document; a subclass that holds content writes it here. */
  protected void saveImpl() throws IOException {
  }

  /** Forgets unsaved changes by reading the document again. */
  public boolean revert() throws IOException {
    closeImpl();
    open = false;
    dirty = false;
    open();
    return true;
  }

  /** Deletes the file behind the node and forgets the node (NodeFactory); true when the file is gone. */
  public boolean delete() {
    boolean gone = getURL() == null || !oracle.ide.net.URLFileSystem.exists(getURL())
        || oracle.ide.net.URLFileSystem.delete(getURL());
    if (getURL() != null) {
      NodeFactory.uncache(getURL());
    }
    return gone;
  }

  public boolean isDirty() {
    return dirty;
  }

  public void markDirty(boolean dirty) {
    this.dirty = dirty;
    if (dirty) {
      changeStamp = Math.max(changeStamp + 1, System.currentTimeMillis());
    }
  }

  /** Time of the node's last change: the later of its last markDirty(true) and the file's last modification. */
  public long getTimestamp() {
    java.io.File f = getURL() == null ? null : new java.io.File(URLFileSystem.getPlatformPathName(getURL()));
    return Math.max(changeStamp, f != null && f.exists() ? f.lastModified() : 0);
  }

  private long changeStamp;

  public boolean isReadOnly() {
    return url != null && URLFileSystem.isReadOnly(url);
  }

  public boolean isNew() {
    return url == null || !URLFileSystem.exists(url);
  }

  public InputStream getInputStream() throws IOException {
    return URLFileSystem.openInputStream(url);
  }

  public OutputStream getOutputStream() throws IOException {
    return URLFileSystem.openOutputStream(url);
  }

  @Override
  public synchronized void attach(Observer observer) {
    if (!observers.contains(observer)) {
      observers.add(observer);
    }
  }

  @Override
  public synchronized void detach(Observer observer) {
    observers.remove(observer);
  }

  @Override
  public void notifyObservers(Object observed, UpdateMessage change) {
    List<Observer> copy;
    synchronized (this) {
      copy = new ArrayList<>(observers);
    }
    for (Observer o : copy) {
      o.update(observed, change);
    }
  }

  @Override
  public String toString() {
    return getShortLabel();
  }
}
