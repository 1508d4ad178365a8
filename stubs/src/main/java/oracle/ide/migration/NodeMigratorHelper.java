// Stand-in for the IDE's NodeMigratorHelper: one extension's part of migrating nodes of an older release.
package oracle.ide.migration;

import oracle.ide.panels.TraversableContext;

public abstract class NodeMigratorHelper {
  protected NodeMigratorHelper() {
  }

  /** Migrates what it can of the nodes; tc holds the migration wizard's values. */
  public abstract void migrate(MigrationInfo[] infos, TraversableContext tc);
}
