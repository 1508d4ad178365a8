// Stand-in for the IDE's NodeMigrator: the migrator of one kind of node (found by name), which runs the helpers
// extensions add. The IDE's project migrator (ProjectMigrator.MIGRATOR_NAME) is there from the start; running it
// passes every helper the infos and then marks the still-pending infos done.
package oracle.ide.migration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.model.ProjectMigrator;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;

public class NodeMigrator {
  private static final Map<String, NodeMigrator> MIGRATORS = new LinkedHashMap<>();

  static {
    registerNodeMigrator(new NodeMigrator(ProjectMigrator.MIGRATOR_NAME));
  }

  private final String name;
  private final List<NodeMigratorHelper> helpers = new ArrayList<>();

  public NodeMigrator(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public static synchronized void registerNodeMigrator(NodeMigrator migrator) {
    MIGRATORS.put(migrator.getName(), migrator);
  }

  public static synchronized NodeMigrator getNodeMigrator(String name) {
    return MIGRATORS.get(name);
  }

  public synchronized void addHelper(NodeMigratorHelper helper) {
    if (helper != null && !helpers.contains(helper)) {
      helpers.add(helper);
    }
  }

  public synchronized List<NodeMigratorHelper> getHelpers() {
    return new ArrayList<>(helpers);
  }

  /** Runs every helper on the infos (tc may be null: an empty one is used). */
  public void migrate(MigrationInfo[] infos, TraversableContext tc) {
    TraversableContext ctx = tc != null ? tc : new TraversableContext(new Namespace());
    for (NodeMigratorHelper h : getHelpers()) {
      h.migrate(infos, ctx);
    }
    for (MigrationInfo i : infos) {
      if (i.getMigrationStatus() == MigrationInfo.MIGRATION_PENDING) {
        i.setMigrationStatus(MigrationInfo.MIGRATION_DONE);
      }
    }
  }
}
