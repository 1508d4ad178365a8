// Stand-in for the javatools LayoutBuilder: collects components row by row (nl() starts a row) and puts them into a
// panel with a GridBagLayout.
package oracle.javatools.columnlayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

public class LayoutBuilder {
  public static final Insets CONTROL_INSETS = new Insets(2, 2, 2, 2);

  private final List<Component> comps = new ArrayList<>();
  private final List<GridBagConstraints> constraints = new ArrayList<>();
  private int row = -1;
  private int column;

  public LayoutBuilder() {
  }

  /** Starts a new row. */
  public void nl() {
    row++;
    column = 0;
  }

  /** Adds the component in the next column; expand gives it the spare width (and height when tall). */
  public void add(Component c, Insets insets, int expand, boolean wide, boolean tall) {
    add(c, insets, expand, wide, tall, GridBagConstraints.WEST, 1);
  }

  /** As add, with the anchor and the number of columns spanned (0: the rest of the row). */
  public void add(Component c, Insets insets, int expand, boolean wide, boolean tall, int anchor, int span) {
    if (row < 0) {
      nl();
    }
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = column;
    gbc.gridy = row;
    gbc.gridwidth = span <= 0 ? GridBagConstraints.REMAINDER : span;
    gbc.insets = insets != null ? insets : CONTROL_INSETS;
    gbc.anchor = anchor;
    gbc.weightx = wide ? expand : 0.0;
    gbc.weighty = tall ? expand : 0.0;
    gbc.fill = wide && tall ? GridBagConstraints.BOTH : wide ? GridBagConstraints.HORIZONTAL
        : tall ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
    comps.add(c);
    constraints.add(gbc);
    column += Math.max(1, span);
  }

  public void addToPanel(Container panel) {
    panel.setLayout(new GridBagLayout());
    for (int i = 0; i < comps.size(); i++) {
      panel.add(comps.get(i), constraints.get(i));
    }
  }
}
