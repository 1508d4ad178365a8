// Stand-in for the TopLink workbench's FilteringIterator: gives only the elements of a nested iterator that
// accept() lets through.
package oracle.toplink.workbench.utility.iterators;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class FilteringIterator<E> implements Iterator<E> {
  private final Iterator<? extends E> nested;
  private E pending;
  private boolean hasPending;

  protected FilteringIterator(Iterator<? extends E> nested) {
    this.nested = nested;
  }

  protected abstract boolean accept(E next);

  @Override
  public boolean hasNext() {
    while (!hasPending && nested.hasNext()) {
      E candidate = nested.next();
      if (accept(candidate)) {
        pending = candidate;
        hasPending = true;
      }
    }
    return hasPending;
  }

  @Override
  public E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    hasPending = false;
    E result = pending;
    pending = null;
    return result;
  }
}
