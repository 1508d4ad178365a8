// Stand-in for the IDE's ProjectMigrator: names the NodeMigrator that migrates project files.
package oracle.ide.model;

public final class ProjectMigrator {
  public static final String MIGRATOR_NAME = "oracle.ide.model.ProjectMigrator";

  private ProjectMigrator() {
  }
}
