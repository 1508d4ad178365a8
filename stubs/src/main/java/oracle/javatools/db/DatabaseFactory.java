// Stand-in for the IDE's DatabaseFactory: one Database per open JDBC connection (or per id).
package oracle.javatools.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class DatabaseFactory {
  private static final Map<String, Database> byId = new HashMap<>();
  private static final Map<Connection, Database> byConnection = new IdentityHashMap<>();

  private DatabaseFactory() {
  }

  /**
   * The Database for the open connection, made on first request. id names it (and keys the cache when not
   * null); without an id the connection's URL names it. A missing or closed connection raises DBException.
   */
  public static synchronized Database findOrCreateDatabase(String id, Connection conn) throws DBException {
    try {
      if (conn == null || conn.isClosed()) {
        throw new DBException("No open connection" + (id == null ? "" : " for " + id));
      }
      Database db = id != null ? byId.get(id) : byConnection.get(conn);
      if (db != null && db.isOpen() && db.getConnection() == conn) {
        return db;
      }
      db = new Database(id != null ? id : conn.getMetaData().getURL(), conn);
      if (id != null) {
        byId.put(id, db);
      } else {
        byConnection.put(conn, db);
      }
      return db;
    } catch (SQLException e) {
      throw new DBException(e);
    }
  }
}
