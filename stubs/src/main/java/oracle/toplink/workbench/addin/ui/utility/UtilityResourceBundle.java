// Stand-in for the TopLink workbench's UtilityResourceBundle: the text of the workbench's utility dialogs (none is
// written here).
package oracle.toplink.workbench.addin.ui.utility;

import java.util.ListResourceBundle;

public class UtilityResourceBundle extends ListResourceBundle {
  @Override
  protected Object[][] getContents() {
    return new Object[0][];
  }
}
