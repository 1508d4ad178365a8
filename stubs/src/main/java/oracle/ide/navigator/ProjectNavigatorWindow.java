// Stand-in for the IDE's ProjectNavigatorWindow: the view of the application navigator (a Context's view when the
// gesture comes from there).
package oracle.ide.navigator;

public class ProjectNavigatorWindow extends NavigatorWindow {
  @Override
  public String toString() {
    return "ProjectNavigatorWindow";
  }
}
