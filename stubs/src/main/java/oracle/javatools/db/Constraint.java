// Stand-in for the IDE's Constraint: a named rule over some columns of a table (primary, foreign or unique key).
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

public abstract class Constraint extends SystemObject {
  private final List<String> columns = new ArrayList<>();

  protected Constraint(String name, String[] columnNames) {
    super(name);
    if (columnNames != null) {
      for (String c : columnNames) {
        columns.add(c);
      }
    }
  }

  /** The constrained column names, in key order. */
  public String[] getColumnNames() {
    return columns.toArray(new String[0]);
  }

  public void addColumnName(String column) {
    columns.add(column);
  }
}
