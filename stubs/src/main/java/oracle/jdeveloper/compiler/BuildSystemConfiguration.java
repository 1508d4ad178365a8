// Stand-in for the IDE's BuildSystemConfiguration: a project's compiler settings, kept in its properties; the
// target defaults to the running Java's version.
package oracle.jdeveloper.compiler;

import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;

public class BuildSystemConfiguration {
  private static final String DATA_KEY = "oracle.jdeveloper.compiler.BuildSystemConfiguration";
  private static final String TARGET = "target";
  private final Project project;

  private BuildSystemConfiguration(Project project) {
    this.project = project;
  }

  public static BuildSystemConfiguration getInstance(Project project) {
    return new BuildSystemConfiguration(project);
  }

  /** The Java version the project compiles for, such as "17". */
  public String getTarget() {
    HashStructure h = project == null ? null : project.getProperties().getHashStructure(DATA_KEY);
    String t = h == null ? null : h.getString(TARGET);
    return t != null ? t : System.getProperty("java.specification.version");
  }
}
