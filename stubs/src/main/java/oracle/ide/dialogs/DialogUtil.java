// Stand-in for the IDE's DialogUtil: makes the IDE's standard choosers.
package oracle.ide.dialogs;

import oracle.ide.Context;
import oracle.ide.net.URLChooser;

public final class DialogUtil {
  private DialogUtil() {
  }

  /** A new file and folder chooser (the context is not needed here). */
  public static URLChooser newURLChooser(Context context) {
    return new URLChooser();
  }
}
