// Stand-in for the IDE's AppDatabaseConnections: the database connections of the application (workspace),
// read from connections.properties in the workspace folder; the IDE-wide ones are in
// connections.properties in the IDE home folder (Ide.getOracleHomeDirectory()).
package oracle.jdeveloper.db;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public final class AppDatabaseConnections {
  private static final Map<String, DatabaseConnections> byFile = new HashMap<>();

  private AppDatabaseConnections() {
  }

  private static synchronized DatabaseConnections forFolder(File dir) {
    File f = new File(dir, DatabaseConnections.FILE_NAME).getAbsoluteFile();
    return byFile.computeIfAbsent(f.getPath(), k -> new DatabaseConnections(f));
  }

  /** The folder of a workspace or project: its URL when that is a folder, else the folder holding its file. */
  public static File folderOf(Node node) {
    URL url = node == null ? null : node.getURL();
    if (url == null || !"file".equals(url.getProtocol())) {
      return null;
    }
    try {
      File f = new File(url.toURI());
      return url.getPath().endsWith("/") || f.isDirectory() ? f : f.getParentFile();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * The connections of the context's workspace (the active workspace when the context has none); without a
   * workspace folder, the IDE-wide ones.
   */
  public static DatabaseConnections getAppDatabaseConnections(Context context) {
    File dir = folderOf(context == null || context.getWorkspace() == null ? Ide.getActiveWorkspace() : context.getWorkspace());
    return dir == null ? getIdeDatabaseConnections() : forFolder(dir);
  }

  /** The IDE-wide connections. */
  public static DatabaseConnections getIdeDatabaseConnections() {
    return forFolder(new File(Ide.getOracleHomeDirectory()));
  }

  /**
   * Copies the IDE-wide connection of that name into the application's connections. A name the IDE does
   * not know raises ConnectionException; a name the application already has is left as it is.
   */
  public static void copyToApplicationResources(String name, Context context) throws ConnectionException {
    DatabaseConnections app = getAppDatabaseConnections(context);
    if (app.hasConnection(name)) {
      return;
    }
    DatabaseConnections ide = getIdeDatabaseConnections();
    if (ide == app) {
      throw new ConnectionException("No database connection named " + name);
    }
    DatabaseProvider p = ide.getReferenceable(name);
    app.addConnection(name, p);
  }
}
