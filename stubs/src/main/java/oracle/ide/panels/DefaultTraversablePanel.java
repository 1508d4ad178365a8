// Stand-in for the IDE's DefaultTraversablePanel: the Swing panel base of wizard pages and dialog pages, with
// no-op entry and exit hooks, a help id, and GridBagConstraints helpers.
package oracle.ide.panels;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

public class DefaultTraversablePanel extends JPanel implements Traversable {
  private String helpID;

  public DefaultTraversablePanel() {
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public void onEntry(TraversableContext tc) {
  }

  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
  }

  @Override
  public String getHelpID() {
    return helpID;
  }

  public void setHelpID(String helpID) {
    this.helpID = helpID;
  }

  @Override
  public Object getExitTransition() {
    return null;
  }

  public static GridBagConstraints gbc(int x, int y, int w, int h, double wx, double wy, int anchor, int fill,
      Insets insets) {
    return gbc(x, y, w, h, wx, wy, anchor, fill, insets, 0, 0);
  }

  public static GridBagConstraints gbc(int x, int y, int w, int h, double wx, double wy, int anchor, int fill,
      Insets insets, int ipadx, int ipady) {
    return new GridBagConstraints(x, y, w, h, wx, wy, anchor, fill,
        insets == null ? new Insets(0, 0, 0, 0) : (Insets) insets.clone(), ipadx, ipady);
  }
}
