// Stand-in for the IDE's DBRevEngine: the base of the engines that generate components from database tables. It
// reads the tables through the JDBC metadata of the namespace's connection (see DBRevEngineProps) into _tablesMap,
// keyed by SCHEMA.TABLE, and runs the subclass's steps.
package oracle.jdeveloper.engine.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.util.Namespace;
import oracle.javatools.db.DBException;

public abstract class DBRevEngine {
  /** The namespace of the current run. */
  protected Namespace _ns;
  /** SCHEMA.TABLE to DBTable; a table is read from the database when first asked for. */
  protected Map _tablesMap = new TableMap();

  protected DBRevEngine() {
  }

  /** Reads the engine's options from _ns. */
  protected abstract void initializeFromNamespaceImpl();

  /** Generates the components; null when the run fails or is cancelled. */
  protected abstract List generateComponentsImpl();

  /** Lets the engine add every table it should know (beyond those it asks for) to the map. */
  protected abstract void addAllTablesInPersistenceUnitImpl(Map fullTableMap);

  /**
   * One run: takes the namespace's options, reads the tables it names (DBRevEngineProps.TABLES), and generates the
   * components. Null when the generation fails.
   */
  public Collection generateComponents(Namespace ns) {
    _ns = ns;
    _tablesMap = new TableMap();
    initializeFromNamespaceImpl();
    Collection<String> tables = DBRevEngineProps.getTables(ns);
    if (tables != null) {
      for (String t : tables) {
        _tablesMap.get(t);
      }
    }
    addAllTablesInPersistenceUnitImpl(_tablesMap);
    List result = generateComponentsImpl();
    if (result != null) {
      Object db = ns == null ? null : ns.find(DBRevEngineProps.DB_OBJECT_PROVIDER);
      addDataSourcesInPersistenceUnitImpl(db instanceof oracle.javatools.db.DBObjectProvider
          ? (oracle.javatools.db.DBObjectProvider) db : null);
    }
    return result;
  }

  /**
   * After a successful generation: lets the engine record the database the components were generated from (the
   * namespace's "DBObjectProvider", null when there is none) where they are deployed; nothing here.
   */
  protected void addDataSourcesInPersistenceUnitImpl(oracle.javatools.db.DBObjectProvider db) {
  }

  /** The connection the tables are read from. */
  protected Connection getConnection() throws DBException {
    return DBRevEngineProps.getConnection(_ns);
  }

  /** Reports progress. */
  protected void println(String message) {
    System.out.println(message);
  }

  DBTable readTable(String schemaDotTable) {
    if (schemaDotTable == null) {
      return null;
    }
    try {
      Connection c = getConnection();
      if (c == null) {
        // no JDBC connection: the namespace's provider may be an offline database
        Object p = _ns == null ? null : _ns.find(DBRevEngineProps.DB_OBJECT_PROVIDER);
        if (p instanceof oracle.javatools.db.DBObjectProvider) {
          DBTable t = DBTable.fromTable(((oracle.javatools.db.DBObjectProvider) p).findTable(schemaDotTable));
          if (t != null) {
            t.schemaDotTable = schemaDotTable;
          }
          return t;
        }
        println("No database connection to read " + schemaDotTable);
        return null;
      }
      DatabaseMetaData md = c.getMetaData();
      int dot = schemaDotTable.lastIndexOf('.');
      String schema = dot < 0 ? null : schemaDotTable.substring(0, dot);
      String table = schemaDotTable.substring(dot + 1);
      DBTable t = DBTable.load(md, schema, table);
      if (t == null && !table.equals(table.toUpperCase())) {
        t = DBTable.load(md, schema == null ? null : schema.toUpperCase(), table.toUpperCase());
      }
      if (t != null) {
        t.schemaDotTable = schemaDotTable;
      }
      return t;
    } catch (SQLException | DBException e) {
      println("Cannot read " + schemaDotTable + ": " + e.getMessage());
      return null;
    }
  }

  /** A map that reads a table from the database the first time it is asked for. */
  private final class TableMap extends LinkedHashMap<Object, Object> {
    @Override
    public Object get(Object key) {
      Object v = super.get(key);
      if (v == null && key instanceof String && !containsKey(key)) {
        v = readTable((String) key);
        if (v != null) {
          put(key, v);
        }
      }
      return v;
    }
  }
}
