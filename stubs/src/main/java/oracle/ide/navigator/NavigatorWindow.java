// Stand-in for the IDE's NavigatorWindow: a navigator view. openContextInLastActiveNavigator shows (selects) the
// context's node in the navigator; there is no navigator view here, so it shows nothing.
package oracle.ide.navigator;

import oracle.ide.Context;

public class NavigatorWindow {
  public static void openContextInLastActiveNavigator(Context context) {
  }
}
