// Stand-in for the IDE's ElementList: a live list over the child elements of given names under one DOM
// element, each seen through its model object; add and remove change the DOM.
package oracle.javatools.xml.bind;

import java.util.AbstractList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;

public class ElementList<T> extends AbstractList<T> {
  private final BoundElement parent;
  private final String[] names;
  private final Function<Element, T> wrap;

  /** A list of the children of the parent named by one of names; wrap makes the model object of a child. */
  public ElementList(BoundElement parent, Function<Element, T> wrap, String... names) {
    this.parent = parent;
    this.wrap = wrap;
    this.names = names;
  }

  private List<Element> elements() {
    return BoundElement.childElements(parent.getElement(), names);
  }

  @Override
  public T get(int index) {
    return wrap.apply(elements().get(index));
  }

  @Override
  public int size() {
    return elements().size();
  }

  @Override
  public void add(int index, T item) {
    BoundElement value = (BoundElement) item;
    List<Element> current = elements();
    if (index < 0 || index > current.size()) {
      throw new IndexOutOfBoundsException(index + " of " + current.size());
    }
    if (index == current.size()) {
      // After the last element of the list, or in schema order when the list is empty.
      Element last = current.isEmpty() ? null : current.get(current.size() - 1);
      parent.insertChild(value);
      if (last != null && value.getElement() != last.getNextSibling()) {
        parent.getElement().insertBefore(value.getElement(), last.getNextSibling());
      }
    } else {
      Element before = current.get(index);
      parent.insertChild(value);
      parent.getElement().insertBefore(value.getElement(), before);
    }
    modCount++;
  }

  @Override
  public T remove(int index) {
    Element e = elements().get(index);
    T item = wrap.apply(e);
    parent.getElement().removeChild(e);
    modCount++;
    return item;
  }

  @Override
  public T set(int index, T item) {
    T old = remove(index);
    add(index, item);
    return old;
  }

  /** Removes the element of the given model object itself when it is in this list, else the first equal one. */
  @Override
  public boolean remove(Object o) {
    if (o instanceof BoundElement) {
      Element e = ((BoundElement) o).getElement();
      if (e.getParentNode() == parent.getElement() && elements().contains(e)) {
        parent.getElement().removeChild(e);
        modCount++;
        return true;
      }
    }
    return super.remove(o);
  }
}
