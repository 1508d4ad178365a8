// Stand-in for the IDE's JProjectLibraries: the named libraries a project uses, kept in the project's properties.
// A library is known by name only here (the JARs behind a name are not modelled).
package oracle.jdeveloper.model;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Project;
import oracle.javatools.data.ListStructure;

public class JProjectLibraries {
  static final String DATA_KEY = "oracle.jdeveloper.model.JProjectLibraries";
  private static final String LIBRARIES = "libraryReferences";

  private final Project project;

  private JProjectLibraries(Project project) {
    this.project = project;
  }

  public static JProjectLibraries getInstance(Project project) {
    return new JProjectLibraries(project);
  }

  private ListStructure list() {
    return project.getProperties().getOrCreateHashStructure(DATA_KEY).getOrCreateListStructure(LIBRARIES);
  }

  public boolean hasLibrary(String name) {
    return name != null && list().contains(name);
  }

  public void addLibrary(String name) {
    if (name != null && !hasLibrary(name)) {
      list().add(name);
    }
  }

  public void removeLibrary(String name) {
    list().remove(name);
  }

  public List<String> getLibraryNames() {
    List<String> out = new ArrayList<>();
    for (Object o : list()) {
      out.add(String.valueOf(o));
    }
    return out;
  }
}
