// Stand-in for the IDE's DBObjectProviderFactory: finds the provider for a named connection (a live
// Database of the active workspace's connections) or for an offline database file (by its URL).
package oracle.javatools.db;

import java.net.URL;

import oracle.ide.Context;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;

public final class DBObjectProviderFactory {
  private DBObjectProviderFactory() {
  }

  /** The connected database of that name; unknown or unreachable raises DBException. */
  public static DBObjectProvider findOrCreateProvider(String connectionName) throws DBException {
    return AppDatabaseConnections.getAppDatabaseConnections(Context.newIdeContext()).getDatabase(connectionName);
  }

  /** The offline database whose provider file is at url (OfflineDBUtil.getProviderURL); one per URL. */
  public static DBObjectProvider findOrCreateProvider(URL url) throws DBException {
    if (url == null) {
      throw new DBException("No offline database URL");
    }
    return OfflineDBObjectProvider.findOrCreate(url);
  }
}
