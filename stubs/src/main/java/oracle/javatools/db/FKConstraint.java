// Stand-in for the IDE's FKConstraint: a foreign key from columns of one table to the key columns of another.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

public class FKConstraint extends Constraint {
  private String referencedSchema;
  private String referencedTable;
  private final List<String> referencedColumns = new ArrayList<>();

  public FKConstraint(String name, String[] columnNames, String referencedSchema, String referencedTable,
      String[] referencedColumnNames) {
    super(name, columnNames);
    this.referencedSchema = referencedSchema;
    this.referencedTable = referencedTable;
    if (referencedColumnNames != null) {
      for (String c : referencedColumnNames) {
        referencedColumns.add(c);
      }
    }
  }

  @Override
  public String getType() {
    return "FOREIGN KEY";
  }

  public String getReferencedSchema() {
    return referencedSchema;
  }

  public String getReferencedTable() {
    return referencedTable;
  }

  /** The referenced column names, in the same order as getColumnNames(). */
  public String[] getReferencedColumnNames() {
    return referencedColumns.toArray(new String[0]);
  }

  /** Adds one column pair of the key. */
  public void addColumnPair(String column, String referencedColumn) {
    addColumnName(column);
    referencedColumns.add(referencedColumn);
  }
}
