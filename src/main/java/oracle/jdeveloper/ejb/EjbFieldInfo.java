package oracle.jdeveloper.ejb;

import java.lang.reflect.Modifier;
import java.util.Objects;

import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.db.DBColumn;

/**
 * A field of an enterprise bean: the field description plus its role (CMP, primary key or CMR
 * field) and the class types (EjbConstants.CLASS_TYPE_* mask) whose interfaces expose its getter
 * and setter. A field made from a table column remembers the column.
 */
public class EjbFieldInfo extends FieldInfo implements Comparable<EjbFieldInfo> {
  private boolean _cmpField;
  private boolean _pkField;
  private boolean _cmrField;
  private int _exposeGetters;
  private int _exposeSetters;
  private DBColumn _dbColumn;

  public EjbFieldInfo() {
  }

  public EjbFieldInfo(String type, String name, int modifiers) {
    super(type, name, modifiers);
  }

  public EjbFieldInfo(FieldInfo fi) {
    super(fi);
    // Role, exposure and column are carried over only from another EjbFieldInfo; from a plain
    // FieldInfo they stay false, 0 and null.
    if (fi instanceof EjbFieldInfo) {
      ((EjbFieldInfo) fi).copyFlagsTo(this);
    }
  }

  /**
   * The persistent field for a table column: its name from the column name (EMP_ID gives empId),
   * its type from the column's SQL type, a CMP field, a primary key field when the column is part
   * of the key; getter and setter exposed in the bean.
   */
  public EjbFieldInfo(DBColumn column) {
    _dbColumn = column;
    name = EjbUtils.getFieldNameFromColumn(column.COLUMN_NAME);
    type = column.getJavaType();
    modifiers = Modifier.PRIVATE;
    // The field itself is private and its accessors are public.
    accessorModifiers = Modifier.PUBLIC;
    _cmpField = true;
    _pkField = column.isPrimaryKey();
    // Exposed in the bean class only, in none of the interfaces.
    _exposeGetters = EjbConstants.CLASS_TYPE_BEAN;
    _exposeSetters = EjbConstants.CLASS_TYPE_BEAN;
  }

  private void copyFlagsTo(EjbFieldInfo t) {
    t._cmpField = _cmpField;
    t._pkField = _pkField;
    t._cmrField = _cmrField;
    t._exposeGetters = _exposeGetters;
    t._exposeSetters = _exposeSetters;
    // The same DBColumn object is referenced by both fields, not duplicated.
    t._dbColumn = _dbColumn;
  }

  /** The column this field was made from, or null. */
  public DBColumn getDBColumn() {
    return _dbColumn;
  }

  public boolean isCmpField() {
    return _cmpField;
  }

  public void setCmpField(boolean cmpField) {
    _cmpField = cmpField;
  }

  public boolean isPkField() {
    return _pkField;
  }

  public void setPkField(boolean pkField) {
    _pkField = pkField;
  }

  public boolean isCmrField() {
    return _cmrField;
  }

  public void setCmrField(boolean cmrField) {
    _cmrField = cmrField;
  }

  /** The class types (CLASS_TYPE_* mask) that expose the getter. */
  public int getExposeGetters() {
    return _exposeGetters;
  }

  public void setExposeGetters(int classMask) {
    _exposeGetters = classMask;
  }

  /** The class types (CLASS_TYPE_* mask) that expose the setter. */
  public int getExposeSetters() {
    return _exposeSetters;
  }

  public void setExposeSetters(int classMask) {
    _exposeSetters = classMask;
  }

  /** Copies this field into target (a new EjbFieldInfo when null) and returns the target. */
  public EjbFieldInfo copyTo(EjbFieldInfo target) {
    // A null target gets a new instance, so the result is never null.
    EjbFieldInfo t = target != null ? target : new EjbFieldInfo();
    t.name = name;
    t.type = type;
    t.modifiers = modifiers;
    t.accessorModifiers = accessorModifiers;
    copyFlagsTo(t);
    return t;
  }

  /** Same description, role and exposure. */
  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    EjbFieldInfo e = (EjbFieldInfo) o;
    // The column is not compared, so fields made from different columns can still be equal.
    return accessorModifiers == e.accessorModifiers && _cmpField == e._cmpField && _pkField == e._pkField
        && _cmrField == e._cmrField && _exposeGetters == e._exposeGetters && _exposeSetters == e._exposeSetters;
  }

  @Override
  public int hashCode() {
    // Built from the description alone; equal fields are always equal in super, so they share a
    // hash.
    return super.hashCode();
  }

  /** Orders by name, then by type. */
  @Override
  public int compareTo(EjbFieldInfo o) {
    // String.valueOf lets a null name or type compare as the text "null" instead of throwing.
    int c = String.valueOf(name).compareTo(String.valueOf(o.name));
    // Fields with the same name and type compare as 0 even when their roles differ, so a sorted
    // set keeps only one of them.
    return c != 0 ? c : String.valueOf(type).compareTo(String.valueOf(o.type));
  }

  @Override
  public String toString() {
    return Objects.toString(name) + " : " + Objects.toString(type);
  }
}
