// Stand-in for the IDE's Index: a named index over columns of a table, unique or not.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

public class Index extends SystemObject {
  private boolean unique;
  private final List<String> columns = new ArrayList<>();

  public Index(String name, boolean unique, String[] columnNames) {
    super(name);
    this.unique = unique;
    if (columnNames != null) {
      for (String c : columnNames) {
        columns.add(c);
      }
    }
  }

  @Override
  public String getType() {
    return "INDEX";
  }

  public boolean isUnique() {
    return unique;
  }

  public void setUnique(boolean unique) {
    this.unique = unique;
  }

  public String[] getColumnNames() {
    return columns.toArray(new String[0]);
  }

  public void addColumnName(String column) {
    columns.add(column);
  }
}
