// Stand-in for the IDE's Table: a table (or view or synonym) of a schema, with its columns, primary key,
// foreign keys, unique constraints and indexes.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

public class Table extends SchemaObject {
  public static final String TABLE = "TABLE";
  public static final String VIEW = "VIEW";
  public static final String SYNONYM = "SYNONYM";
  /** A materialized view. */
  public static final String SNAPSHOT = "SNAPSHOT";

  private final String type;
  private final List<Column> columns = new ArrayList<>();
  private final List<Constraint> constraints = new ArrayList<>();
  private final List<Index> indexes = new ArrayList<>();

  public Table(Schema schema, String name) {
    this(schema, name, TABLE);
  }

  /** type is TABLE, VIEW, SYNONYM or SNAPSHOT. */
  public Table(Schema schema, String name, String type) {
    super(schema, name);
    this.type = type == null ? TABLE : type;
  }

  @Override
  public String getType() {
    return type;
  }

  /** The columns in table order. */
  public Column[] getColumns() {
    return columns.toArray(new Column[0]);
  }

  public void addColumn(Column column) {
    columns.add(column);
  }

  public void addConstraint(Constraint constraint) {
    if (constraint instanceof PKConstraint) {
      constraints.removeIf(c -> c instanceof PKConstraint);
    }
    constraints.add(constraint);
  }

  /** The primary key, or null when the table has none. */
  public PKConstraint getPrimaryKey() {
    for (Constraint c : constraints) {
      if (c instanceof PKConstraint) {
        return (PKConstraint) c;
      }
    }
    return null;
  }

  public FKConstraint[] getForeignKeys() {
    return constraints.stream().filter(c -> c instanceof FKConstraint).toArray(FKConstraint[]::new);
  }

  public UniqueConstraint[] getUniqueConstraints() {
    return constraints.stream().filter(c -> c instanceof UniqueConstraint).toArray(UniqueConstraint[]::new);
  }

  public Index[] getIndexes() {
    return indexes.toArray(new Index[0]);
  }

  public void addIndex(Index index) {
    indexes.add(index);
  }

}
