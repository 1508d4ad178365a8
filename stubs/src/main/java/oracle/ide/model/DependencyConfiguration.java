// Stand-in for the IDE's DependencyConfiguration: the dependencies of a project on other projects, kept (as
// their URLs) in the project's properties, so they are saved with the project.
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.ide.net.URLFactory;
import oracle.javatools.data.ListStructure;

public class DependencyConfiguration {
  private static final String KEY = "dependencyConfiguration.projects";
  private static final Logger LOGGER = Logger.getLogger(DependencyConfiguration.class.getName());

  private final Project project;

  private DependencyConfiguration(Project project) {
    this.project = project;
  }

  public static DependencyConfiguration getInstance(Project project) {
    return new DependencyConfiguration(project);
  }

  public static Logger getLogger() {
    return LOGGER;
  }

  private ListStructure list() {
    return project.getProperties().getOrCreateListStructure(KEY);
  }

  /** Adds the dependency unless the project already has it (or it is the project itself). */
  public void addDependency(Dependable dependable) {
    if (dependable == null || dependable.getURL() == null) {
      return;
    }
    String url = dependable.getURL().toString();
    if (project.getURL() != null && url.equals(project.getURL().toString())) {
      return;
    }
    ListStructure list = list();
    if (!list.contains(url)) {
      list.add(url);
    }
  }

  /** The URLs of the projects this project depends on, in the order added. */
  public List<URL> getDependencyURLs() {
    List<URL> urls = new ArrayList<>();
    for (Object o : list()) {
      urls.add(URLFactory.newURL(o.toString()));
    }
    return urls;
  }
}
