// Stand-in for the IDE's OfflineDBProjectSettings: where a project keeps its offline databases, the
// folder "database" in the project folder.
package oracle.jdeveloper.offlinedb.model;

import java.io.File;

import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.db.AppDatabaseConnections;

public class OfflineDBProjectSettings {
  public static final String FOLDER = "database";

  private final Project project;

  private OfflineDBProjectSettings(Project project) {
    this.project = project;
  }

  public static OfflineDBProjectSettings getDatabaseSettings(Project project) {
    return new OfflineDBProjectSettings(project);
  }

  /** The offline database roots: <project folder>/database/ (none when the project has no folder). */
  public ContentSet getContentSet() {
    ContentSet cs = new ContentSet("offlinedb");
    File dir = AppDatabaseConnections.folderOf(project);
    if (dir != null) {
      cs.add(URLFactory.newDirURL(new File(dir, FOLDER).getPath()));
    }
    return cs;
  }
}
