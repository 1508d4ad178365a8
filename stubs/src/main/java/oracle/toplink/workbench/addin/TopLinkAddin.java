// Stand-in for the TopLink workbench's add-in: the host loads it; it owns the workbench's context manager.
package oracle.toplink.workbench.addin;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;

public class TopLinkAddin implements Addin {
  private final TopLinkContextManager contextManager = new TopLinkContextManager();

  public TopLinkAddin() {
  }

  /** The loaded add-in. */
  public static TopLinkAddin getAddin() {
    return (TopLinkAddin) AddinManager.getAddinManager().getAddin(TopLinkAddin.class);
  }

  @Override
  public void initialize() {
  }

  public TopLinkContextManager getContextManager() {
    return contextManager;
  }
}
