// Stand-in for the IDE's Element: anything that can be shown in a tree or list.
package oracle.ide.model;

import java.util.Collections;
import java.util.Iterator;

import javax.swing.Icon;

public interface Element {
  String getShortLabel();

  default String getLongLabel() {
    return getShortLabel();
  }

  default Icon getIcon() {
    return null;
  }

  default Object getData() {
    return this;
  }

  default boolean mayHaveChildren() {
    return false;
  }

  default Iterator getChildren() {
    return Collections.emptyIterator();
  }
}
