package oracle.jdeveloper.ejb.cmp;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One column pair of a foreign key, read from a row of DatabaseMetaData.getImportedKeys (or
 * getExportedKeys): the referencing (FK) and referenced (PK) tables as "schema.table" and their
 * columns.
 */
public class ForeignKey {
  public final String FKSCHEMADOTTABLE;
  public final String PKSCHEMADOTTABLE;
  public final String FKCOLUMN_NAME;
  public final String PKCOLUMN_NAME;
  public final String FK_NAME;
  public final int KEY_SEQ;

  /** Reads the current row of the result set. */
  public ForeignKey(ResultSet row) throws SQLException {
    // The owner of each table goes in front of its name; JDBC gives the columns as strings and
    // KEY_SEQ as an int.
    FKSCHEMADOTTABLE = schemaDotTable(row.getString("FKTABLE_SCHEM"), row.getString("FKTABLE_NAME"));
    PKSCHEMADOTTABLE = schemaDotTable(row.getString("PKTABLE_SCHEM"), row.getString("PKTABLE_NAME"));
    FKCOLUMN_NAME = row.getString("FKCOLUMN_NAME");
    PKCOLUMN_NAME = row.getString("PKCOLUMN_NAME");
    FK_NAME = row.getString("FK_NAME");
    // getInt gives 0 when KEY_SEQ is SQL NULL. Otherwise it is the 1-based place of this column
    // pair in a key of several columns.
    KEY_SEQ = row.getInt("KEY_SEQ");
  }

  private static String schemaDotTable(String schema, String table) {
    // A null or empty schema leaves only the table, e.g. (null, "EMP") gives "EMP" and ("HR",
    // "EMP") gives "HR.EMP".
    return schema == null || schema.isEmpty() ? table : schema + "." + table;
  }

  @Override
  public String toString() {
    // For example "HR.EMP.DEPT_ID -> HR.DEPT.ID".
    return FKSCHEMADOTTABLE + "." + FKCOLUMN_NAME + " -> " + PKSCHEMADOTTABLE + "." + PKCOLUMN_NAME;
  }
}
