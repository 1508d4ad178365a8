// Stand-in for the IDE's NavigatorWindow: a navigator view. openContextInLastActiveNavigator shows (selects) the
// context's node in the navigator; here it records the nodes so shown (getShown()).
package oracle.ide.navigator;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;

public class NavigatorWindow {
  private static final List<URL> SHOWN = new ArrayList<>();

  public static void openContextInLastActiveNavigator(Context context) {
    if (context != null && context.getNode() != null) {
      synchronized (SHOWN) {
        SHOWN.add(context.getNode().getURL());
      }
    }
  }

  public static List<URL> getShown() {
    synchronized (SHOWN) {
      return new ArrayList<>(SHOWN);
    }
  }
}
