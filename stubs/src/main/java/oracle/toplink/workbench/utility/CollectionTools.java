// Stand-in for the TopLink workbench's CollectionTools: small collection helpers.
package oracle.toplink.workbench.utility;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionTools {
  private CollectionTools() {
  }

  /** Adds every element the iterator gives; true when the collection changed. */
  public static <E> boolean addAll(Collection<? super E> collection, Iterator<? extends E> iterator) {
    boolean changed = false;
    while (iterator.hasNext()) {
      changed |= collection.add(iterator.next());
    }
    return changed;
  }
}
