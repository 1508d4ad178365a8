// Stand-in for the IDE's Database: a live database reached through a JDBC connection; its schemas,
// tables, columns, keys and indexes are read through java.sql.DatabaseMetaData.
package oracle.javatools.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class Database implements DBObjectProvider {
  /** Schemas that hold the database's own catalog rather than user objects. */
  private static final Set<String> SYSTEM_SCHEMAS =
      new HashSet<>(Arrays.asList("INFORMATION_SCHEMA", "SYS", "SYSTEM", "PG_CATALOG", "SYSIBM", "SYSCAT"));

  private final String name;
  private final Callable<Connection> opener;
  private Connection connection;

  /** A database on an open connection; once closed it cannot be opened again. */
  public Database(String name, Connection connection) {
    this.name = name;
    this.connection = connection;
    this.opener = null;
  }

  /** A database that opens its connection with opener when first needed, and again after close. */
  public Database(String name, Callable<Connection> opener) {
    this.name = name;
    this.opener = opener;
  }

  @Override
  public String getName() {
    return name;
  }

  /** The open JDBC connection, opened (again) when needed. */
  public synchronized Connection getConnection() throws DBException {
    try {
      if (connection == null || connection.isClosed()) {
        if (opener == null) {
          throw new DBException("The connection to " + name + " is closed");
        }
        connection = opener.call();
      }
      return connection;
    } catch (DBException e) {
      throw e;
    } catch (Exception e) {
      throw new DBException("Cannot connect to " + name + ": " + e.getMessage(), e);
    }
  }

  public synchronized boolean isOpen() {
    try {
      return connection != null && !connection.isClosed();
    } catch (SQLException e) {
      return false;
    }
  }

  /** Closes the JDBC connection. */
  public synchronized void close() {
    if (connection != null) {
      try {
        connection.close();
      } catch (SQLException e) {
        // already unusable
      }
      connection = null;
    }
  }

  private DatabaseMetaData metaData() throws DBException {
    try {
      return getConnection().getMetaData();
    } catch (SQLException e) {
      throw new DBException(e);
    }
  }

  @Override
  public Schema[] listSchemas(boolean includeSystem) throws DBException {
    List<Schema> out = new ArrayList<>();
    try (ResultSet rs = metaData().getSchemas()) {
      while (rs.next()) {
        String s = rs.getString("TABLE_SCHEM");
        if (includeSystem || s == null || !SYSTEM_SCHEMAS.contains(s.toUpperCase())) {
          out.add(new Schema(s));
        }
      }
    } catch (SQLException e) {
      throw new DBException(e);
    }
    return out.toArray(new Schema[0]);
  }

  @Override
  public Schema getDefaultSchema() throws DBException {
    try {
      Connection c = getConnection();
      String s = c.getSchema();
      if (s == null) {
        s = c.getMetaData().getUserName();
      }
      return s == null ? null : new Schema(s);
    } catch (SQLException e) {
      throw new DBException(e);
    }
  }

  /** TABLE, VIEW, SYNONYM or SNAPSHOT for a JDBC table type; null for the kinds this model does not hold. */
  private static String objectType(String jdbcType) {
    if (jdbcType == null) {
      return null;
    }
    switch (jdbcType.toUpperCase()) {
      case "TABLE":
      case "BASE TABLE":
        return Table.TABLE;
      case "VIEW":
        return Table.VIEW;
      case "SYNONYM":
      case "ALIAS":
        return Table.SYNONYM;
      case "MATERIALIZED VIEW":
        return Table.SNAPSHOT;
      default:
        return null;
    }
  }

  private String schemaName(Schema schema) throws DBException {
    if (schema == null) {
      schema = getDefaultSchema();
    }
    return schema == null ? null : schema.getName();
  }

  @Override
  public SchemaObject[] listObjects(String[] types, Schema schema) throws DBException {
    List<String> wanted = types == null ? null : Arrays.asList(types);
    Map<String, SchemaObject> out = new TreeMap<>();
    String schemaName = schemaName(schema);
    DatabaseMetaData md = metaData();
    try (ResultSet rs = md.getTables(null, escape(md, schemaName), "%", null)) {
      while (rs.next()) {
        String type = objectType(rs.getString("TABLE_TYPE"));
        if (type != null && (wanted == null || wanted.contains(type))) {
          Table t = new Table(new Schema(rs.getString("TABLE_SCHEM")), rs.getString("TABLE_NAME"), type);
          out.put(t.getQualifiedName(), t);
        }
      }
    } catch (SQLException e) {
      throw new DBException(e);
    }
    return out.values().toArray(new SchemaObject[0]);
  }

  private static String escape(DatabaseMetaData md, String name) throws SQLException {
    if (name == null) {
      return null;
    }
    String esc = md.getSearchStringEscape();
    if (esc == null || esc.isEmpty()) {
      return name;
    }
    return name.replace(esc, esc + esc).replace("_", esc + "_").replace("%", esc + "%");
  }

  @Override
  public Table getTable(String schemaName, String tableName) throws DBException {
    DatabaseMetaData md = metaData();
    try {
      String defaultSchema = schemaName == null ? schemaName(null) : null;
      Table table = null;
      try (ResultSet rs = md.getTables(null, escape(md, schemaName), escape(md, tableName), null)) {
        while (rs.next()) {
          String type = objectType(rs.getString("TABLE_TYPE"));
          String schem = rs.getString("TABLE_SCHEM");
          if (type != null && tableName.equals(rs.getString("TABLE_NAME"))
              && (schemaName == null || schemaName.equals(schem))
              && (table == null || (defaultSchema != null && defaultSchema.equals(schem)))) {
            table = new Table(new Schema(schem), tableName, type);
          }
        }
      }
      if (table != null) {
        readDetails(md, table);
      }
      return table;
    } catch (SQLException e) {
      throw new DBException(e);
    }
  }

  private static boolean sameTable(ResultSet rs, String schemaCol, String tableCol, Table t) throws SQLException {
    String s = rs.getString(schemaCol);
    String ts = t.getSchema().getName();
    return t.getName().equals(rs.getString(tableCol)) && (ts == null || ts.equals(s));
  }

  private static void readDetails(DatabaseMetaData md, Table t) throws SQLException {
    String schem = t.getSchema().getName();
    String name = t.getName();
    try (ResultSet rs = md.getColumns(null, escape(md, schem), escape(md, name), "%")) {
      while (rs.next()) {
        if (sameTable(rs, "TABLE_SCHEM", "TABLE_NAME", t)) {
          t.addColumn(new Column(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"),
              rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
        }
      }
    }
    if (!Table.TABLE.equals(t.getType())) {
      return;
    }
    TreeMap<Integer, String> pkCols = new TreeMap<>();
    String pkName = null;
    try (ResultSet rs = md.getPrimaryKeys(null, schem, name)) {
      while (rs.next()) {
        pkCols.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
        pkName = rs.getString("PK_NAME");
      }
    }
    if (!pkCols.isEmpty()) {
      t.addConstraint(new PKConstraint(pkName, pkCols.values().toArray(new String[0])));
    }
    Map<String, FKConstraint> fks = new LinkedHashMap<>();
    try (ResultSet rs = md.getImportedKeys(null, schem, name)) {
      int unnamed = 0;
      while (rs.next()) {
        String fkName = rs.getString("FK_NAME");
        String pkSchema = rs.getString("PKTABLE_SCHEM");
        String pkTable = rs.getString("PKTABLE_NAME");
        if (fkName == null && rs.getInt("KEY_SEQ") == 1) {
          unnamed++;
        }
        String key = fkName != null ? fkName : "#" + unnamed + "#" + pkSchema + "." + pkTable;
        FKConstraint fk = fks.get(key);
        if (fk == null) {
          fk = new FKConstraint(fkName, null, pkSchema, pkTable, null);
          fks.put(key, fk);
        }
        fk.addColumnPair(rs.getString("FKCOLUMN_NAME"), rs.getString("PKCOLUMN_NAME"));
      }
    }
    for (FKConstraint fk : fks.values()) {
      t.addConstraint(fk);
    }
    Map<String, Index> indexes = new LinkedHashMap<>();
    try (ResultSet rs = md.getIndexInfo(null, schem, name, false, true)) {
      while (rs.next()) {
        String idx = rs.getString("INDEX_NAME");
        if (idx == null || rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic) {
          continue;
        }
        Index index = indexes.computeIfAbsent(idx, k -> new Index(k, false, null));
        try {
          index.setUnique(!rs.getBoolean("NON_UNIQUE"));
        } catch (SQLException e) {
          // the driver does not say; keep non-unique
        }
        index.addColumnName(rs.getString("COLUMN_NAME"));
      }
    }
    Set<String> pkSet = new HashSet<>(pkCols.values());
    for (Index index : indexes.values()) {
      t.addIndex(index);
      Set<String> cols = new HashSet<>(Arrays.asList(index.getColumnNames()));
      if (index.isUnique() && !cols.equals(pkSet)) {
        t.addConstraint(new UniqueConstraint(index.getName(), index.getColumnNames()));
      }
    }
  }

  @Override
  public String toString() {
    return String.valueOf(name);
  }
}
