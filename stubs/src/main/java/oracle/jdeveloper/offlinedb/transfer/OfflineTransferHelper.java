// Stand-in for the IDE's OfflineTransferHelper: what an offline database copied from a provider records
// about its source.
package oracle.jdeveloper.offlinedb.transfer;

import java.sql.SQLException;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;

public final class OfflineTransferHelper {
  private OfflineTransferHelper() {
  }

  /**
   * The database product whose data types the provider uses: the JDBC product name of a live database,
   * the recorded source of an offline one; null for none.
   */
  public static String getDBClass(DBObjectProvider db) {
    if (db instanceof Database) {
      try {
        return ((Database) db).getConnection().getMetaData().getDatabaseProductName();
      } catch (DBException | SQLException e) {
        return null;
      }
    }
    if (db instanceof OfflineDBObjectProvider) {
      return ((OfflineDBObjectProvider) db).getSettings().getDataTypeSettings().getSource();
    }
    return null;
  }
}
