// Stand-in for the IDE's SchemaObject: an object that lives in a schema (table, view, synonym);
// equal when type, schema and name are equal.
package oracle.javatools.db;

import java.util.Objects;

public abstract class SchemaObject extends SystemObject {
  private final Schema schema;

  protected SchemaObject(Schema schema, String name) {
    super(name);
    this.schema = schema;
  }

  public Schema getSchema() {
    return schema;
  }

  /** "SCHEMA.NAME", or the name alone when there is no schema. */
  public String getQualifiedName() {
    String s = schema == null ? null : schema.getName();
    return s == null || s.isEmpty() ? getName() : s + "." + getName();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof SchemaObject) || o.getClass() != getClass()) {
      return false;
    }
    SchemaObject other = (SchemaObject) o;
    return Objects.equals(getType(), other.getType()) && Objects.equals(schema, other.schema)
        && Objects.equals(getName(), other.getName());
  }

  @Override
  public int hashCode() {
    return Objects.hash(getType(), schema, getName());
  }
}
