// Stand-in for the IDE's (BALI EWT) HelpUtils: attaches a help topic id to a component.
package oracle.bali.ewt.help;

import java.awt.Component;

import javax.swing.JComponent;

public final class HelpUtils {
  private static final String KEY = "oracle.bali.ewt.help.HelpID";

  private HelpUtils() {
  }

  public static void setHelpID(Component component, String helpID) {
    if (component instanceof JComponent) {
      ((JComponent) component).putClientProperty(KEY, helpID);
    }
  }
}
