// Stand-in for the IDE's Column: one column of a table, with its SQL type, size, scale and nullability.
package oracle.javatools.db;

public class Column extends SystemObject {
  private final String typeName;
  private final int jdbcType;
  private final int size;
  private final int scale;
  private final boolean nullable;

  /** jdbcType is a java.sql.Types constant; size and scale are 0 when the type has none. */
  public Column(String name, String typeName, int jdbcType, int size, int scale, boolean nullable) {
    super(name);
    this.typeName = typeName;
    this.jdbcType = jdbcType;
    this.size = size;
    this.scale = scale;
    this.nullable = nullable;
  }

  @Override
  public String getType() {
    return "COLUMN";
  }

  /** The database's name for the type, such as VARCHAR or NUMBER. */
  public String getTypeName() {
    return typeName;
  }

  public int getJdbcType() {
    return jdbcType;
  }

  public int getSize() {
    return size;
  }

  public int getScale() {
    return scale;
  }

  public boolean isNullable() {
    return nullable;
  }

}
