// Stand-in for the IDE's CheckBoxTree: a JTree over a CheckBoxTreeModel that shows a check box per node; clicking a
// node's box (or pressing space) flips its state through the model.
package oracle.jdevimpl.audit.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CheckBoxTree extends JTree {
  private static final long serialVersionUID = 1L;

  public CheckBoxTree(CheckBoxTreeModel model) {
    super(model);
    setCellRenderer(new Renderer());
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        TreePath p = getPathForLocation(e.getX(), e.getY());
        if (p != null) {
          toggle(p);
        }
      }
    });
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectionPath() != null) {
          toggle(getSelectionPath());
        }
      }
    });
  }

  private java.awt.Dimension preferredViewport;

  public void setPreferredScrollableViewportSize(java.awt.Dimension size) {
    preferredViewport = size;
  }

  @Override
  public java.awt.Dimension getPreferredScrollableViewportSize() {
    return preferredViewport != null ? preferredViewport : super.getPreferredScrollableViewportSize();
  }

  public CheckBoxTreeModel getCheckBoxTreeModel() {
    return (CheckBoxTreeModel) getModel();
  }

  /** Checks an unchecked or partly checked node, unchecks a checked one. */
  public void toggle(TreePath path) {
    Boolean s = getCheckBoxTreeModel().getState(path.getLastPathComponent());
    getCheckBoxTreeModel().stateForPathChanged(path, Boolean.TRUE.equals(s) ? Boolean.FALSE : Boolean.TRUE);
    repaint();
  }

  public void expandAll() {
    for (int row = 0; row < getRowCount(); row++) {
      expandRow(row);
    }
  }

  private final class Renderer implements TreeCellRenderer {
    private final JCheckBox box = new JCheckBox();

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
      Object m = getModel();
      String text = m instanceof AbstractTreeModel ? ((AbstractTreeModel) m).convertValueToText(value) : String.valueOf(value);
      Boolean s = getCheckBoxTreeModel().getState(value);
      box.setText(s == null ? text + " (partly)" : text);
      box.setSelected(s == null || s);
      box.setOpaque(selected);
      return box;
    }
  }
}
