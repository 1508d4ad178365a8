// Stand-in for the IDE's MenuManager: makes menu items for IdeActions and submenus, each with a weight that orders it
// among its siblings (lower first).
package oracle.ide.controller;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuManager {
  static final String WEIGHT = "oracle.ide.controller.weight";

  public JMenuItem createMenuItem(IdeAction action) {
    return createMenuItem(action, 1.0f);
  }

  public JMenuItem createMenuItem(IdeAction action, float weight) {
    JMenuItem item = new JMenuItem(action);
    item.putClientProperty(WEIGHT, weight);
    return item;
  }

  public JMenu createSubMenu(String label, Integer mnemonic, float weight) {
    JMenu menu = new JMenu(label);
    if (mnemonic != null && mnemonic.intValue() != 0) {
      menu.setMnemonic(mnemonic.intValue());
    }
    menu.putClientProperty(WEIGHT, weight);
    return menu;
  }

  /** Puts the item into the submenu at its weight (an item already there is not added twice). */
  public void add(JMenuItem item, JMenu menu, float weight) {
    if (item == null || menu == null) {
      return;
    }
    item.putClientProperty(WEIGHT, weight);
    for (Component c : menu.getMenuComponents()) {
      if (c == item) {
        return;
      }
    }
    int at = menu.getMenuComponentCount();
    for (int i = 0; i < menu.getMenuComponentCount(); i++) {
      if (weightOf(menu.getMenuComponent(i)) > weight) {
        at = i;
        break;
      }
    }
    menu.insert(item, at);
  }

  public void add(JMenuItem item, JMenu menu) {
    add(item, menu, weightOf(item));
  }

  static float weightOf(Component c) {
    if (c instanceof JMenuItem) {
      Object w = ((JMenuItem) c).getClientProperty(WEIGHT);
      if (w instanceof Float) {
        return (Float) w;
      }
    }
    return 1.0f;
  }
}
