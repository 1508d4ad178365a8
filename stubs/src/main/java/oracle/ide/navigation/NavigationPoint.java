// Stand-in for the IDE's NavigationPoint: a place in a document that the IDE can go to.
package oracle.ide.navigation;

import oracle.ide.Context;

public abstract class NavigationPoint {
  private final Context context;

  protected NavigationPoint(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }
}
