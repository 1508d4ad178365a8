// Stand-in for the IDE's WizardLauncher: runs a modal dialog and answers whether it was closed with OK.
package oracle.ide.dialogs;

import oracle.bali.ewt.dialog.JEWTDialog;

public final class WizardLauncher {
  private WizardLauncher() {
  }

  public static boolean runDialog(JEWTDialog dialog) {
    return dialog.runDialog();
  }
}
