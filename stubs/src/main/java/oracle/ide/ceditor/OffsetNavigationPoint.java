// Stand-in for the IDE's OffsetNavigationPoint: a text range (offset, length) in the code editor of a document.
package oracle.ide.ceditor;

import oracle.ide.Context;
import oracle.ide.navigation.NavigationPoint;

public class OffsetNavigationPoint extends NavigationPoint {
  private final int offset;
  private final int length;

  public OffsetNavigationPoint(Context context, int offset, int length) {
    super(context);
    this.offset = offset;
    this.length = length;
  }

  public String toString() {
    Object node = getContext() == null ? null : getContext().getNode();
    return node + "@" + offset + "+" + length;
  }
}
