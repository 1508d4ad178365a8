// Stand-in for the IDE's ObservableFolder: an Element holding a list of child elements that observers attach to.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableFolder implements Element, Subject {
  private final List<Element> children = new ArrayList<>();
  private final List<Observer> observers = new CopyOnWriteArrayList<>();

  public ObservableFolder() {
  }

  public String getShortLabel() {
    return getClass().getSimpleName();
  }

  public boolean mayHaveChildren() {
    return true;
  }

  public Iterator getChildren() {
    return new ArrayList<>(children).iterator();
  }

  /** The live list of children (in order). */
  public List getListOfChildren() {
    return children;
  }

  /** Adds the child (no notification; callers fire UpdateMessage themselves). */
  public boolean add(Element child) {
    return child != null && children.add(child);
  }

  public boolean remove(Element child) {
    return children.remove(child);
  }

  public void removeAll() {
    children.clear();
  }

  public void attach(Observer observer) {
    if (observer != null && !observers.contains(observer)) {
      observers.add(observer);
    }
  }

  public void detach(Observer observer) {
    observers.remove(observer);
  }

  public void notifyObservers(Object observed, UpdateMessage change) {
    for (Observer o : observers) {
      o.update(observed, change);
    }
  }
}
