// Stand-in for the IDE's DBForeignKey: a foreign key from the JDBC metadata, from the referencing (FK) table's
// columns to the referenced (PK) table's columns. Two keys are equal when they join the same columns.
package oracle.jdeveloper.engine.db;

import java.util.Arrays;
import java.util.Objects;

public class DBForeignKey {
  public String FK_NAME;
  /** SCHEMA.TABLE of the referencing table. */
  public String FKSCHEMADOTTABLE;
  /** SCHEMA.TABLE of the referenced table. */
  public String PKSCHEMADOTTABLE;
  /** The first referencing column. */
  public String FKCOLUMN_NAME;
  /** The first referenced column. */
  public String PKCOLUMN_NAME;
  /** The referencing columns in key order. */
  public String[] fkColumnNames = new String[0];
  /** The referenced columns in key order. */
  public String[] pkColumnNames = new String[0];
  /** True when the referencing columns are unique (one-to-one); set by the generator. */
  public boolean isUnique;

  public DBForeignKey() {
  }

  public DBForeignKey(String name, String fkSchemaDotTable, String[] fkColumns, String pkSchemaDotTable,
      String[] pkColumns) {
    FK_NAME = name;
    FKSCHEMADOTTABLE = fkSchemaDotTable;
    PKSCHEMADOTTABLE = pkSchemaDotTable;
    fkColumnNames = fkColumns == null ? new String[0] : fkColumns;
    pkColumnNames = pkColumns == null ? new String[0] : pkColumns;
    FKCOLUMN_NAME = fkColumnNames.length > 0 ? fkColumnNames[0] : null;
    PKCOLUMN_NAME = pkColumnNames.length > 0 ? pkColumnNames[0] : null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DBForeignKey)) {
      return false;
    }
    DBForeignKey k = (DBForeignKey) o;
    return Objects.equals(FKSCHEMADOTTABLE, k.FKSCHEMADOTTABLE) && Objects.equals(PKSCHEMADOTTABLE, k.PKSCHEMADOTTABLE)
        && Arrays.equals(fkColumnNames, k.fkColumnNames) && Arrays.equals(pkColumnNames, k.pkColumnNames);
  }

  @Override
  public int hashCode() {
    return Objects.hash(FKSCHEMADOTTABLE, PKSCHEMADOTTABLE, Arrays.hashCode(fkColumnNames));
  }

  @Override
  public String toString() {
    return (FK_NAME == null ? "" : FK_NAME + ": ") + FKSCHEMADOTTABLE + Arrays.toString(fkColumnNames) + " -> "
        + PKSCHEMADOTTABLE + Arrays.toString(pkColumnNames);
  }
}
