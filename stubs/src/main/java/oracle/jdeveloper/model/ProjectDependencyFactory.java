// Stand-in for the IDE's ProjectDependencyFactory: the Dependable that stands for a dependency on a project (its
// project file), whose own dependencies are the project's (DependencyConfiguration).
package oracle.jdeveloper.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.model.Dependable;
import oracle.ide.model.DependencyConfiguration;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public final class ProjectDependencyFactory {
  private ProjectDependencyFactory() {
  }

  /** The dependency on the project (of that workspace); null for no project. */
  public static Dependable findOrCreate(Project project, Workspace workspace)
      throws IllegalAccessException, InstantiationException {
    if (project == null) {
      return null;
    }
    return new Dependable() {
      public URL getURL() {
        return project.getURL();
      }

      public Iterator getDependencies() {
        List<Dependable> deps = new ArrayList<>();
        for (URL u : DependencyConfiguration.getInstance(project).getDependencyURLs()) {
          deps.add(new Dependable() {
            public URL getURL() {
              return u;
            }

            public Iterator getDependencies() {
              return java.util.Collections.emptyIterator();
            }
          });
        }
        return deps.iterator();
      }

      @Override
      public String toString() {
        return "dependency on " + project.getURL();
      }
    };
  }
}
