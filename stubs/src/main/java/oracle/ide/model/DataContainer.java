// Stand-in for the IDE's DataContainer: a Node that holds child elements in memory and tells its observers
// when children are added or removed.
package oracle.ide.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataContainer extends Node {
  private final List<Element> children = new ArrayList<>();
  private final ElementAttributes attributes = new ElementAttributes();

  public DataContainer() {
  }

  public ElementAttributes getAttributes() {
    return attributes;
  }

  /** Opens the container if it is not open yet (openImpl runs once); a failing open is reported, not thrown. */
  @Override
  public void ensureOpen() {
    try {
      super.ensureOpen();
    } catch (IOException e) {
      System.err.println("DataContainer: cannot open " + getShortLabel() + ": " + e);
    }
  }

  /** The children stay in memory across close and open. */
  @Override
  protected void openImpl() throws IOException {
  }

  @Override
  protected void closeImpl() throws IOException {
  }

  @Override
  public boolean mayHaveChildren() {
    return true;
  }

  /** Iterates over a snapshot, so the caller may add or remove children while iterating. */
  @Override
  public Iterator getChildren() {
    synchronized (children) {
      return new ArrayList<>(children).iterator();
    }
  }

  /** The live list of children. */
  public List getListOfChildren() {
    return children;
  }

  public boolean containsChild(Element child) {
    synchronized (children) {
      return children.contains(child);
    }
  }

  /** Adds the child and notifies observers; goes through add(Element, boolean), which subclasses may override. */
  public boolean add(Element child) {
    return add(child, true);
  }

  public boolean add(Element child, boolean notify) {
    if (child == null) {
      return false;
    }
    synchronized (children) {
      if (children.contains(child)) {
        return false;
      }
      children.add(child);
    }
    if (notify) {
      UpdateMessage.fireChildAdded(this, child);
    }
    return true;
  }

  public boolean canRemove(Element child) {
    return containsChild(child);
  }

  /** Removes the child and notifies observers; goes through remove(Element, boolean). */
  public boolean remove(Element child) {
    return remove(child, true);
  }

  public boolean remove(Element child, boolean notify) {
    boolean removed;
    synchronized (children) {
      removed = children.remove(child);
    }
    if (removed && notify) {
      UpdateMessage.fireChildRemoved(this, child);
    }
    return removed;
  }
}
