// Stand-in for the javatools TransparentPanel: a JPanel that paints no background of its own.
package oracle.javatools.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class TransparentPanel extends JPanel {
  public TransparentPanel() {
    setOpaque(false);
  }

  public TransparentPanel(LayoutManager layout) {
    super(layout);
    setOpaque(false);
  }
}
