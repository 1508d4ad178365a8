// Stand-in for the javatools VerticalFlowLayout: lays the components out top to bottom, each at its preferred
// height and the container's width.
package oracle.javatools.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
  private final int gap;

  public VerticalFlowLayout() {
    this(5);
  }

  public VerticalFlowLayout(int gap) {
    this.gap = gap;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    int w = 0, h = 0;
    for (Component c : parent.getComponents()) {
      if (c.isVisible()) {
        Dimension d = c.getPreferredSize();
        w = Math.max(w, d.width);
        h += d.height + gap;
      }
    }
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int y = in.top;
    int w = parent.getWidth() - in.left - in.right;
    for (Component c : parent.getComponents()) {
      if (c.isVisible()) {
        int h = c.getPreferredSize().height;
        c.setBounds(in.left, y, w, h);
        y += h + gap;
      }
    }
  }
}
