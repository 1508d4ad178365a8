// Stand-in for the IDE's Controller: handles the commands (IdeActions) it is attached to and tells whether they are enabled.
package oracle.ide.controller;

import oracle.ide.Context;

public interface Controller {
  /** Performs the action on the context; true when it was handled here. */
  boolean handleEvent(IdeAction action, Context context);

  /** Sets the action's enabled state for the context; true when this controller decided it. */
  boolean update(IdeAction action, Context context);
}
