// Stand-in for the IDE's GridBagConstraints2: GridBagConstraints made in one call from all its values.
package oracle.ide.controls;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagConstraints2 extends GridBagConstraints {
  public GridBagConstraints2(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty,
      int anchor, int fill, Insets insets, int ipadx, int ipady) {
    super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
        insets == null ? new Insets(0, 0, 0, 0) : (Insets) insets.clone(), ipadx, ipady);
  }
}
