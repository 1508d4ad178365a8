// Stand-in for the IDE's DBObjectProvider: a source of database objects, either a live database
// (Database, read through JDBC) or an offline database kept as files (OfflineDBObjectProvider).
package oracle.javatools.db;

public interface DBObjectProvider {
  /** The provider's name: the connection name, or the offline database name. */
  String getName();

  /** The schemas; the database's own system schemas only when includeSystem is true. */
  Schema[] listSchemas(boolean includeSystem) throws DBException;

  /** The schema that unqualified names resolve in; null when there is none. */
  Schema getDefaultSchema() throws DBException;

  /**
   * The objects of the given types (Table.TABLE, VIEW, SYNONYM, SNAPSHOT; null for all) in the schema
   * (null for the default schema). The returned tables carry name and type; getTable gives their details.
   */
  SchemaObject[] listObjects(String[] types, Schema schema) throws DBException;

  /** The table, view or synonym with its columns, keys and indexes; null when there is no such object. */
  Table getTable(String schemaName, String name) throws DBException;

  /** As getTable, for a "SCHEMA.NAME" string (the part before the first dot is the schema). */
  default Table findTable(String schemaDotName) throws DBException {
    int dot = schemaDotName.indexOf('.');
    return dot < 0 ? getTable(null, schemaDotName)
        : getTable(schemaDotName.substring(0, dot), schemaDotName.substring(dot + 1));
  }
}
