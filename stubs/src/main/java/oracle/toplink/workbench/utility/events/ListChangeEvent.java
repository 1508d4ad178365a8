// Stand-in for the TopLink workbench's ListChangeEvent: a change to a named list of a model object (the list
// name, the index, and the items added, removed or put in place).
package oracle.toplink.workbench.utility.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

public class ListChangeEvent<E> extends EventObject {
  private final String listName;
  private final int index;
  private final List<E> items;

  public ListChangeEvent(Object source, String listName, int index, List<E> items) {
    super(source);
    this.listName = listName;
    this.index = index;
    this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
  }

  public Iterator<E> items() {
    return new ArrayList<>(items).iterator();
  }
}
