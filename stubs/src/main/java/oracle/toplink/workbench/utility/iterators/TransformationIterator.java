// Stand-in for the TopLink workbench's TransformationIterator: gives transform(x) for each x of a nested iterator.
// Type parameters: E1 is what it gives, E2 what the nested iterator gives.
package oracle.toplink.workbench.utility.iterators;

import java.util.Iterator;

public abstract class TransformationIterator<E1, E2> implements Iterator<E1> {
  private final Iterator<? extends E2> nested;

  protected TransformationIterator(Iterator<? extends E2> nested) {
    this.nested = nested;
  }

  protected abstract E1 transform(E2 next);

  @Override
  public boolean hasNext() {
    return nested.hasNext();
  }

  @Override
  public E1 next() {
    return transform(nested.next());
  }

  @Override
  public void remove() {
    nested.remove();
  }
}
