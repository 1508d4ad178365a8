// Stand-in for the IDE's MenuSpec: the label and icon of a menu item.
package oracle.ide.util;

import javax.swing.Icon;

public class MenuSpec {
  private final String label;
  private final Icon icon;

  public MenuSpec(String label, Icon icon) {
    this.label = label;
    this.icon = icon;
  }
}
