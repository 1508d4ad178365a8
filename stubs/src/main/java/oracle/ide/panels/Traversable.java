// Stand-in for the IDE's Traversable: a page that a wizard or dialog shows, entered and left through its hooks.
package oracle.ide.panels;

import java.awt.Component;

public interface Traversable {
  /** The Swing component that shows the page. */
  Component getComponent();

  /** Called each time the page is shown. */
  void onEntry(TraversableContext tc);

  /** Called when the page is left; a TraversalException keeps the user on the page. */
  void onExit(TraversableContext tc) throws TraversalException;

  default String getHelpID() {
    return null;
  }

  /** The key that picks the next wizard state; null or an unknown key follows the default transition. */
  default Object getExitTransition() {
    return null;
  }
}
