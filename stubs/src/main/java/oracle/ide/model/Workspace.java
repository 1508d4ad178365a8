// Stand-in for the IDE's Workspace: a folder on disk that holds projects.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Workspace extends Node {
  private final List<Project> projects = new ArrayList<>();
  private Project activeProject;

  public Workspace() {
  }

  public void addProject(Project project) {
    if (!projects.contains(project)) {
      projects.add(project);
      UpdateMessage.fireChildAdded(this, project);
    }
  }

  public List<Project> getProjects() {
    return projects;
  }

  @Override
  public boolean mayHaveChildren() {
    return true;
  }

  @Override
  public Iterator getChildren() {
    return new ArrayList<>(projects).iterator();
  }

  public void setActiveProject(Project project) {
    activeProject = project;
  }
}
