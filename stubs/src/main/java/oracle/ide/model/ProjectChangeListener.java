// Stand-in for the IDE's ProjectChangeListener: told when a project is opened or closed (see Project.addProjectChangeListener).
package oracle.ide.model;

public interface ProjectChangeListener {
  void projectOpened(Project project);

  void projectClosed(Project project);
}
