// Stand-in for the IDE's DBColumn: one column of a table as the JDBC database metadata describes it, with the Java
// type an entity field for it gets.
package oracle.jdeveloper.engine.db;

import java.sql.DatabaseMetaData;
import java.sql.Types;

public class DBColumn {
  public String TABLE_SCHEM;
  public String TABLE_NAME;
  public String COLUMN_NAME;
  /** java.sql.Types code. */
  public int DATA_TYPE;
  public String TYPE_NAME;
  public int COLUMN_SIZE;
  public int DECIMAL_DIGITS;
  public boolean NULLABLE = true;
  public int ORDINAL_POSITION;

  /** Set by the table when the column belongs to its primary key. */
  boolean _primaryKey;

  public DBColumn() {
  }

  public DBColumn(String schema, String table, String column, int dataType, String typeName, int size, int digits,
      int nullable, int position) {
    TABLE_SCHEM = schema;
    TABLE_NAME = table;
    COLUMN_NAME = column;
    DATA_TYPE = dataType;
    TYPE_NAME = typeName;
    COLUMN_SIZE = size;
    DECIMAL_DIGITS = digits;
    NULLABLE = nullable != DatabaseMetaData.columnNoNulls;
    ORDINAL_POSITION = position;
  }

  public boolean isPrimaryKey() {
    return _primaryKey;
  }

  public void setPrimaryKey(boolean primaryKey) {
    _primaryKey = primaryKey;
  }

  public boolean isNullable() {
    return NULLABLE;
  }

  /** The qualified Java type of a field for the column (wrapper types, so a NULL fits). */
  public String getJavaType() {
    switch (DATA_TYPE) {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case Types.NCHAR:
      case Types.NVARCHAR:
      case Types.LONGNVARCHAR:
      case Types.CLOB:
      case Types.NCLOB:
        return "java.lang.String";
      case Types.BIT:
      case Types.BOOLEAN:
        return "java.lang.Boolean";
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
        return "java.lang.Integer";
      case Types.BIGINT:
        return "java.lang.Long";
      case Types.REAL:
        return "java.lang.Float";
      case Types.FLOAT:
      case Types.DOUBLE:
        return "java.lang.Double";
      case Types.NUMERIC:
      case Types.DECIMAL:
        if (DECIMAL_DIGITS == 0 && COLUMN_SIZE > 0 && COLUMN_SIZE <= 9) {
          return "java.lang.Integer";
        }
        if (DECIMAL_DIGITS == 0 && COLUMN_SIZE > 9 && COLUMN_SIZE <= 18) {
          return "java.lang.Long";
        }
        return "java.math.BigDecimal";
      case Types.DATE:
        return "java.sql.Date";
      case Types.TIME:
      case Types.TIME_WITH_TIMEZONE:
        return "java.sql.Time";
      case Types.TIMESTAMP:
      case Types.TIMESTAMP_WITH_TIMEZONE:
        return "java.sql.Timestamp";
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BLOB:
        return "byte[]";
      default:
        return "java.lang.Object";
    }
  }

  @Override
  public String toString() {
    return COLUMN_NAME;
  }
}
