// Stand-in for the IDE's SystemObject: any named database object (schema, table, column, constraint, index).
package oracle.javatools.db;

public abstract class SystemObject {
  private final String name;

  protected SystemObject(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** The kind of object, such as "SCHEMA", "TABLE", "VIEW" or "COLUMN". */
  public abstract String getType();

  @Override
  public String toString() {
    return String.valueOf(name);
  }
}
