// Stand-in for the TopLink workbench's TopLinkContextAdapter: a TopLinkContextListener that does nothing.
package oracle.toplink.workbench.addin.application;

public class TopLinkContextAdapter implements TopLinkContextListener {
  public TopLinkContextAdapter() {
  }

  @Override
  public void contextOpened(TopLinkContext context) {
  }

  @Override
  public void contextRemoved(TopLinkContext context) {
  }
}
