// Stand-in for the IDE's MigrationInfo: one node to migrate, the release its file was written by, and its status.
package oracle.ide.migration;

import oracle.ide.model.Node;

public class MigrationInfo {
  public static final int MIGRATION_PENDING = 0;
  public static final int MIGRATION_DONE = 1;
  public static final int MIGRATION_FAILED = 2;

  private final Node node;
  private final String version;
  private int status = MIGRATION_PENDING;

  public MigrationInfo(Node node, String version) {
    this.node = node;
    this.version = version;
  }

  public Node getNode() {
    return node;
  }

  /** The release that wrote the node's file ("10.1.3...", "900", ...). */
  public String getVersion() {
    return version;
  }

  public int getMigrationStatus() {
    return status;
  }

  public void setMigrationStatus(int status) {
    this.status = status;
  }
}
