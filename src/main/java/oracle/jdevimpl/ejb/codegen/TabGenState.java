package oracle.jdevimpl.ejb.codegen;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;

/**
 * The id generator of a new JPA entity that keeps the next ids in a table
 * (javax.persistence.TableGenerator): generator name, table, primary-key column, value column and the
 * primary-key column value of this generator's row. Made from the wizard's fields, or from an existing
 * @TableGenerator annotation to be reused. Disabled states are kept but not generated.
 */
public class TabGenState {
  public static final String ANNOTATION = "javax.persistence.TableGenerator";

  private String _name;
  private String _table;
  private String _pkColumnName;
  private String _valueColumnName;
  private String _pkColumnValue;
  private boolean _enabled = true;
  private boolean _useExistingGenerator;

  public TabGenState(String name, String table, String pkColumnName, String valueColumnName,
                     String pkColumnValue) {
    _name = name;
    _table = table;
    _pkColumnName = pkColumnName;
    _valueColumnName = valueColumnName;
    _pkColumnValue = pkColumnValue;
  }

  /** The generator an existing @TableGenerator annotation declares (an existing generator). */
  public TabGenState(JavaAnnotation annotation) {
    this(SeqGenState.str(annotation.getValue("name")), SeqGenState.str(annotation.getValue("table")),
         SeqGenState.str(annotation.getValue("pkColumnName")),
         SeqGenState.str(annotation.getValue("valueColumnName")),
         SeqGenState.str(annotation.getValue("pkColumnValue")));
    // An annotation that is already in the source is reused rather than declared again.
    _useExistingGenerator = true;
  }

  public boolean isEnabled() {
    return _enabled;
  }

  public void setEnabled(boolean enabled) {
    _enabled = enabled;
  }

  public boolean isUseExistingGenerator() {
    return _useExistingGenerator;
  }

  public void setUseExistingGenerator(boolean useExistingGenerator) {
    _useExistingGenerator = useExistingGenerator;
  }

  public String getName() {
    return _name;
  }

  public String getTable() {
    return _table;
  }

  public String getPkColumnName() {
    return _pkColumnName;
  }

  public String getValueColumnName() {
    return _valueColumnName;
  }

  public String getPkColumnValue() {
    return _pkColumnValue;
  }

  /** The annotation text that declares this generator; a "SCHEMA.TABLE" table gives schema and table. */
  public String toAnnotationSource(String shortAnnotationName) {
    StringBuilder sb = new StringBuilder("@").append(shortAnnotationName).append("(name = ")
        .append(SeqGenState.quote(_name));
    if (_table != null && !_table.isEmpty()) {
      // Only the last dot splits, so "APP.ID_GEN" gives table "ID_GEN" and schema "APP". With no
      // dot (-1) the whole name is the table. A leading dot gives a table and no schema.
      int dot = _table.lastIndexOf('.');
      sb.append(", table = ").append(SeqGenState.quote(_table.substring(dot + 1)));
      if (dot > 0) {
        sb.append(", schema = ").append(SeqGenState.quote(_table.substring(0, dot)));
      }
    }
    appendIf(sb, "pkColumnName", _pkColumnName);
    appendIf(sb, "valueColumnName", _valueColumnName);
    appendIf(sb, "pkColumnValue", _pkColumnValue);
    return sb.append(')').toString();
  }

  /**
   * A null or empty value leaves the element out, so the annotation's default for it applies.
   */
  private static void appendIf(StringBuilder sb, String element, String value) {
    if (value != null && !value.isEmpty()) {
      sb.append(", ").append(element).append(" = ").append(SeqGenState.quote(value));
    }
  }

  @Override
  public String toString() {
    // Never null; an unnamed generator shows as an empty string.
    return _name != null ? _name : "";
  }
}
