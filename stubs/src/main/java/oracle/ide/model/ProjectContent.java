// Stand-in for the IDE's ProjectContent: a project's content sets by key (here the Java sources, from PathsConfiguration).
package oracle.ide.model;

import oracle.jdeveloper.model.PathsConfiguration;

public final class ProjectContent {
  private final Project project;

  private ProjectContent(Project project) {
    this.project = project;
  }

  public static ProjectContent getInstance(Project project) {
    return new ProjectContent(project);
  }

  /** The content set of the key; null for a key this stand-in project does not hold. */
  public ContentSet getContentSet(String key) {
    if (PathsConfiguration.JAVA_CONTENT_SET_KEY.equals(key)) {
      return PathsConfiguration.getInstance(project).getJavaContentSet();
    }
    return null;
  }
}
