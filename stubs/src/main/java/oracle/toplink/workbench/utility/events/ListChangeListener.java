// Stand-in for the TopLink workbench's ListChangeListener: told of changes to a named list of a model object.
package oracle.toplink.workbench.utility.events;

import java.util.EventListener;

public interface ListChangeListener<E> extends EventListener {
  void itemsAdded(ListChangeEvent<E> e);

  void itemsRemoved(ListChangeEvent<E> e);

  void itemsReplaced(ListChangeEvent<E> e);

  void listChanged(ListChangeEvent<E> e);
}
