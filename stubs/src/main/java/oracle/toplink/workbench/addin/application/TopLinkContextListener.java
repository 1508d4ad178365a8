// Stand-in for the TopLink workbench's TopLinkContextListener: told when the context manager opens a context
// (the first time a model is handed out) and when it drops one.
package oracle.toplink.workbench.addin.application;

public interface TopLinkContextListener {
  void contextOpened(TopLinkContext context);

  void contextRemoved(TopLinkContext context);
}
