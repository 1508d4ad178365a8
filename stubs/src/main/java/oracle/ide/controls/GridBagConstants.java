// Stand-in for the IDE's GridBagConstants: the GridBagConstraints anchor and fill values, to implement and use
// unqualified.
package oracle.ide.controls;

import java.awt.GridBagConstraints;

public interface GridBagConstants {
  int RELATIVE = GridBagConstraints.RELATIVE;
  int REMAINDER = GridBagConstraints.REMAINDER;
  int NONE = GridBagConstraints.NONE;
  int BOTH = GridBagConstraints.BOTH;
  int HORIZONTAL = GridBagConstraints.HORIZONTAL;
  int VERTICAL = GridBagConstraints.VERTICAL;
  int CENTER = GridBagConstraints.CENTER;
  int NORTH = GridBagConstraints.NORTH;
  int NORTHEAST = GridBagConstraints.NORTHEAST;
  int EAST = GridBagConstraints.EAST;
  int SOUTHEAST = GridBagConstraints.SOUTHEAST;
  int SOUTH = GridBagConstraints.SOUTH;
  int SOUTHWEST = GridBagConstraints.SOUTHWEST;
  int WEST = GridBagConstraints.WEST;
  int NORTHWEST = GridBagConstraints.NORTHWEST;
}
