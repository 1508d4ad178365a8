// Stand-in for the IDE's ContextMenuListener: adds items to a context menu before it shows, and may take the double-click.
package oracle.ide.controller;

import oracle.ide.Context;

public interface ContextMenuListener {
  void menuWillShow(ContextMenu popup);

  void menuWillHide(ContextMenu popup);

  /** True when the double-click (default action) on the context was handled. */
  boolean handleDefaultAction(Context context);
}
