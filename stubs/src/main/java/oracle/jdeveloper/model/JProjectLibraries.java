// Stand-in for the IDE's JProjectLibraries: the named libraries a project uses, kept in the project's properties.
// A library is known by name only here: its JARs are the host's, and the API packages each library name holds are
// listed below, so that a project sees those packages only when it has such a library (see JavaManager.loadClass).
package oracle.jdeveloper.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ide.model.Project;
import oracle.javatools.data.ListStructure;

public class JProjectLibraries {
  static final String DATA_KEY = "oracle.jdeveloper.model.JProjectLibraries";
  private static final String LIBRARIES = "libraryReferences";

  /** The API packages (with their subpackages) that the IDE's libraries, named as the extension names them, hold. */
  private static final Map<String, List<String>> PACKAGES = Map.of(
      "EJB 3.0", List.of("javax.ejb", "javax.persistence", "javax.interceptor", "javax.jms", "javax.transaction", "javax.jws"),
      "J2EE", List.of("javax.ejb", "javax.jms", "javax.transaction", "javax.rmi"),
      "TopLink", List.of("javax.persistence"),
      "JAXB", List.of("javax.xml.bind"),
      "EJB SDO Client", List.of("commonj.sdo", "org.eclipse.persistence.sdo"),
      "JAX-WS Web Services", List.of("javax.jws"),
      "JAX-WS Client", List.of("javax.jws", "javax.xml.ws"),
      "WebLogic 10.3 Remote-Client", List.of("javax.rmi"),
      "Web Services Annotations", List.of("javax.jws"));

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

  /** Whether the package (or a parent of it) is one that only a library brings to a project. */
  public static boolean isLibraryPackage(String pkg) {
    return PACKAGES.values().stream().flatMap(List::stream).anyMatch(p -> within(pkg, p));
  }

  /** Whether one of the project's libraries holds the package. */
  public boolean providesPackage(String pkg) {
    for (String name : getLibraryNames()) {
      if (PACKAGES.getOrDefault(name, List.of()).stream().anyMatch(p -> within(pkg, p))) {
        return true;
      }
    }
    return false;
  }

  private static boolean within(String pkg, String p) {
    return pkg.equals(p) || pkg.startsWith(p + ".");
  }
}
