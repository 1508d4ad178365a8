// Stand-in for the IDE's DBRevEngineProps: the wizard-namespace keys the reverse-engineering engine reads (the
// database connection, the tables, the IDE context) and the helpers that read them.
package oracle.jdeveloper.engine.db;

import java.sql.Connection;
import java.util.Collection;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.util.Namespace;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

public final class DBRevEngineProps {
  /** A java.sql.Connection or an oracle.javatools.db.Database to read the tables from. */
  public static final String CONNECTION = "DBRevEngineProps.connection";
  /** A Collection of SCHEMA.TABLE names to read before generation. */
  public static final String TABLES = "DBRevEngineProps.tables";
  /** The IDE context the generated files belong to. */
  public static final String CONTEXT = Context.class.getName();
  /** The key under which the wizards keep their database object provider. */
  public static final String DB_OBJECT_PROVIDER = "DBObjectProvider";

  private DBRevEngineProps() {
  }

  /**
   * The IDE context kept in the namespace (or its parents); else a new one for the project found there (any value
   * that is a Project); else an empty context.
   */
  public static Context getContext(Namespace ns) {
    if (ns == null) {
      return new Context();
    }
    Object c = ns.find(CONTEXT);
    if (c instanceof Context) {
      return (Context) c;
    }
    for (String key : ns.keySet()) {
      Object v = ns.get(key);
      if (v instanceof Context) {
        return (Context) v;
      }
    }
    for (String key : ns.keySet()) {
      Object v = ns.get(key);
      if (v instanceof Project) {
        return new Context(null, (Project) v);
      }
    }
    return new Context();
  }

  /**
   * The JDBC connection of the namespace: the value under CONNECTION (a Connection or a Database), else the
   * database kept under DB_OBJECT_PROVIDER, else any Connection or Database value of the namespace (or its parents).
   * Null when there is none.
   */
  public static Connection getConnection(Namespace ns) throws DBException {
    if (ns == null) {
      return null;
    }
    Connection c = toConnection(ns.find(CONNECTION));
    if (c == null) {
      c = toConnection(ns.find(DB_OBJECT_PROVIDER));
    }
    if (c == null) {
      for (String key : ns.keySet()) {
        c = toConnection(ns.get(key));
        if (c != null) {
          break;
        }
      }
    }
    return c;
  }

  private static Connection toConnection(Object v) throws DBException {
    if (v instanceof Connection) {
      return (Connection) v;
    }
    if (v instanceof Database) {
      return ((Database) v).getConnection();
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public static Collection<String> getTables(Namespace ns) {
    Object v = ns == null ? null : ns.find(TABLES);
    return v instanceof Collection ? (Collection<String>) v : null;
  }
}
