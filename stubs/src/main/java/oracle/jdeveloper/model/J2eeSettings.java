// Stand-in for the IDE's J2eeSettings: a project's Java EE web settings, kept in its properties; both the web
// application name and the context root default to the project's name.
package oracle.jdeveloper.model;

import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;

public class J2eeSettings {
  private static final String DATA_KEY = "oracle.jdeveloper.model.J2eeSettings";
  private static final String WEB_APP_NAME = "j2eeWebAppName";
  private static final String WEB_CONTEXT_ROOT = "j2eeWebContextRoot";
  private final Project project;

  private J2eeSettings(Project project) {
    this.project = project;
  }

  public static J2eeSettings getInstance(Project project) {
    return new J2eeSettings(project);
  }

  public String getJ2eeWebAppName() {
    return get(WEB_APP_NAME);
  }

  public String getJ2eeWebContextRoot() {
    return get(WEB_CONTEXT_ROOT);
  }

  private String get(String key) {
    HashStructure h = project.getProperties().getHashStructure(DATA_KEY);
    String v = h == null ? null : h.getString(key);
    if (v != null) {
      return v;
    }
    return project.getURL() == null ? "" : URLFileSystem.getName(project.getURL());
  }
}
