// Stand-in for the IDE's PKConstraint: the primary key of a table.
package oracle.javatools.db;

public class PKConstraint extends Constraint {
  public PKConstraint(String name, String[] columnNames) {
    super(name, columnNames);
  }

  @Override
  public String getType() {
    return "PRIMARY KEY";
  }
}
