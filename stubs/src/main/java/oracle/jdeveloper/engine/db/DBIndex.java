// Stand-in for the IDE's DBIndex: a unique index of a table (its name and columns) from the JDBC metadata.
package oracle.jdeveloper.engine.db;

public class DBIndex {
  public String INDEX_NAME;
  /** The first column of the index. */
  public String COLUMN_NAME;
  /** The columns in index order. */
  public String[] columns = new String[0];
  public boolean NON_UNIQUE;

  public DBIndex() {
  }

  public DBIndex(String name, String[] columns, boolean nonUnique) {
    INDEX_NAME = name;
    this.columns = columns == null ? new String[0] : columns;
    COLUMN_NAME = this.columns.length > 0 ? this.columns[0] : null;
    NON_UNIQUE = nonUnique;
  }

  @Override
  public String toString() {
    return INDEX_NAME + java.util.Arrays.toString(columns);
  }
}
