// Stand-in for the IDE's UniqueConstraint: a set of columns whose values are unique in the table.
package oracle.javatools.db;

public class UniqueConstraint extends Constraint {
  public UniqueConstraint(String name, String[] columnNames) {
    super(name, columnNames);
  }

  @Override
  public String getType() {
    return "UNIQUE";
  }
}
