// Stand-in for the IDE's JavaProject: a project's Java settings (default package, recent packages, output folder),
// kept in its properties.
package oracle.jdeveloper.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

public final class JavaProject {
  static final String DATA_KEY = "oracle.jdeveloper.model.JavaProject";
  private static final String DEFAULT_PACKAGE = "defaultPackage";
  private static final String RECENT_PACKAGES = "recentPackages";

  private final Project project;

  private JavaProject(Project project) {
    this.project = project;
  }

  public static JavaProject getInstance(Project project) {
    return new JavaProject(project);
  }

  private HashStructure hash() {
    return project.getProperties().getOrCreateHashStructure(DATA_KEY);
  }

  /** The package new classes go to; by default the project file's name in lower case (as the IDE does). */
  public String getDefaultPackage() {
    String p = hash().getString(DEFAULT_PACKAGE);
    if (p != null) {
      return p;
    }
    URL url = project.getURL();
    if (url == null) {
      return "";
    }
    String name = URLFileSystem.getFileName(url);
    int dot = name.lastIndexOf('.');
    name = (dot > 0 ? name.substring(0, dot) : name).toLowerCase().replaceAll("[^a-z0-9_]", "");
    return name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0)) ? "p" + name : name;
  }

  /** The packages recently used in the project, most recent first. */
  public List getRecentPackages() {
    List<String> out = new ArrayList<>();
    ListStructure l = hash().getListStructure(RECENT_PACKAGES);
    if (l != null) {
      for (Object o : l) {
        out.add(String.valueOf(o));
      }
    }
    return out;
  }

  public URL getOutputDirectory() {
    return PathsConfiguration.getInstance(project).getOutputDirectory();
  }
}
