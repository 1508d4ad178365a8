// Stand-in for the IDE's DBTable: a table read from the JDBC database metadata: its columns, primary key, unique
// indexes and the foreign keys it imports (references other tables) and exports (is referenced by).
package oracle.jdeveloper.engine.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DBTable {
  public String schema;
  public String name;
  /** SCHEMA.TABLE (just TABLE when the database has no schemas). */
  public String schemaDotTable;
  /** Column name to DBColumn, in column order. */
  public Map<String, DBColumn> columnMap = new LinkedHashMap<>();
  /** The primary key's column names. */
  public Set<String> primaryKeySet = new LinkedHashSet<>();
  /** The primary key's column names in key order. */
  public List<String> primaryKeyList = new ArrayList<>();
  /** Index name to DBIndex, for the table's unique indexes. */
  public Map<String, DBIndex> indexMap = new LinkedHashMap<>();
  /** Key name to the foreign keys of this table. */
  public Map<String, DBForeignKey> importedKeyMap = new LinkedHashMap<>();
  /** Key name to the foreign keys of other tables that reference this one. */
  public Map<String, DBForeignKey> exportedKeyMap = new LinkedHashMap<>();

  public DBTable() {
  }

  public DBTable(String schema, String name) {
    this.schema = schema;
    this.name = name;
    this.schemaDotTable = schemaDotTable(schema, name);
  }

  public static String schemaDotTable(String schema, String table) {
    return schema == null || schema.isEmpty() ? table : schema + "." + table;
  }

  /** Reads the table from the metadata; null when the database has no such table. */
  public static DBTable load(DatabaseMetaData md, String schema, String table) throws SQLException {
    DBTable t = new DBTable(schema, table);
    try (ResultSet rs = md.getColumns(null, schema, table, null)) {
      while (rs.next()) {
        DBColumn c = new DBColumn(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"),
            rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"),
            rs.getInt("NULLABLE"), rs.getInt("ORDINAL_POSITION"));
        t.columnMap.put(c.COLUMN_NAME, c);
      }
    }
    if (t.columnMap.isEmpty()) {
      return null;
    }
    TreeMap<Short, String> pk = new TreeMap<>();
    try (ResultSet rs = md.getPrimaryKeys(null, schema, table)) {
      while (rs.next()) {
        pk.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
      }
    }
    for (String col : pk.values()) {
      t.primaryKeyList.add(col);
      t.primaryKeySet.add(col);
      DBColumn c = t.columnMap.get(col);
      if (c != null) {
        c.setPrimaryKey(true);
      }
    }
    Map<String, TreeMap<Short, String>> indexCols = new LinkedHashMap<>();
    try (ResultSet rs = md.getIndexInfo(null, schema, table, true, false)) {
      while (rs.next()) {
        String idx = rs.getString("INDEX_NAME");
        String col = rs.getString("COLUMN_NAME");
        if (idx != null && col != null) {
          indexCols.computeIfAbsent(idx, k -> new TreeMap<>()).put(rs.getShort("ORDINAL_POSITION"), col);
        }
      }
    }
    for (Map.Entry<String, TreeMap<Short, String>> e : indexCols.entrySet()) {
      t.indexMap.put(e.getKey(), new DBIndex(e.getKey(), e.getValue().values().toArray(new String[0]), false));
    }
    try (ResultSet rs = md.getImportedKeys(null, schema, table)) {
      readKeys(rs, t.importedKeyMap);
    }
    try (ResultSet rs = md.getExportedKeys(null, schema, table)) {
      readKeys(rs, t.exportedKeyMap);
    }
    return t;
  }

  /**
   * The table of a database object provider (an offline database kept as files): its columns, primary key,
   * unique constraints and unique indexes, and the foreign keys it imports. Exported keys are not known
   * from the one table; null for a null table.
   */
  public static DBTable fromTable(oracle.javatools.db.Table table) {
    if (table == null) {
      return null;
    }
    String schema = table.getSchema() == null ? null : table.getSchema().getName();
    DBTable t = new DBTable(schema, table.getName());
    int pos = 1;
    for (oracle.javatools.db.Column c : table.getColumns()) {
      t.columnMap.put(c.getName(), new DBColumn(schema, table.getName(), c.getName(), c.getJdbcType(), c.getTypeName(),
          c.getSize(), c.getScale(), c.isNullable() ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls,
          pos++));
    }
    oracle.javatools.db.PKConstraint pk = table.getPrimaryKey();
    if (pk != null) {
      for (String col : pk.getColumnNames()) {
        t.primaryKeyList.add(col);
        t.primaryKeySet.add(col);
        DBColumn c = t.columnMap.get(col);
        if (c != null) {
          c.setPrimaryKey(true);
        }
      }
      String name = pk.getName() != null ? pk.getName() : "PK_" + table.getName();
      t.indexMap.put(name, new DBIndex(name, pk.getColumnNames(), false));
    }
    for (oracle.javatools.db.UniqueConstraint u : table.getUniqueConstraints()) {
      t.indexMap.put(u.getName(), new DBIndex(u.getName(), u.getColumnNames(), false));
    }
    for (oracle.javatools.db.Index ix : table.getIndexes()) {
      if (ix.isUnique() && !t.indexMap.containsKey(ix.getName())) {
        t.indexMap.put(ix.getName(), new DBIndex(ix.getName(), ix.getColumnNames(), false));
      }
    }
    for (oracle.javatools.db.FKConstraint fk : table.getForeignKeys()) {
      String ref = schemaDotTable(fk.getReferencedSchema(), fk.getReferencedTable());
      String name = fk.getName() != null ? fk.getName() : t.schemaDotTable + "->" + ref;
      t.importedKeyMap.put(name, new DBForeignKey(name, t.schemaDotTable, fk.getColumnNames(), ref,
          fk.getReferencedColumnNames()));
    }
    return t;
  }

  /** Groups the rows of getImportedKeys/getExportedKeys into keys, by key name (or by the two tables when unnamed). */
  private static void readKeys(ResultSet rs, Map<String, DBForeignKey> out) throws SQLException {
    Map<String, String[]> tables = new LinkedHashMap<>();
    Map<String, TreeMap<Short, String[]>> cols = new LinkedHashMap<>();
    while (rs.next()) {
      String fkTable = schemaDotTable(rs.getString("FKTABLE_SCHEM"), rs.getString("FKTABLE_NAME"));
      String pkTable = schemaDotTable(rs.getString("PKTABLE_SCHEM"), rs.getString("PKTABLE_NAME"));
      String name = rs.getString("FK_NAME");
      if (name == null) {
        name = fkTable + "->" + pkTable;
      }
      tables.put(name, new String[] {fkTable, pkTable});
      cols.computeIfAbsent(name, k -> new TreeMap<>()).put(rs.getShort("KEY_SEQ"),
          new String[] {rs.getString("FKCOLUMN_NAME"), rs.getString("PKCOLUMN_NAME")});
    }
    for (Map.Entry<String, String[]> e : tables.entrySet()) {
      List<String> fk = new ArrayList<>();
      List<String> pk = new ArrayList<>();
      for (String[] pair : cols.get(e.getKey()).values()) {
        fk.add(pair[0]);
        pk.add(pair[1]);
      }
      out.put(e.getKey(), new DBForeignKey(e.getKey(), e.getValue()[0], fk.toArray(new String[0]), e.getValue()[1],
          pk.toArray(new String[0])));
    }
  }

  @Override
  public String toString() {
    return schemaDotTable;
  }
}
