// Stand-in for the IDE's SchemaObjectDescriptor: names a schema object (type, schema, name) apart from
// any provider, and finds it again in a provider.
package oracle.ide.db;

import java.util.Objects;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;

public class SchemaObjectDescriptor {
  private final String type;
  private final String schema;
  private final String name;

  public SchemaObjectDescriptor(String type, String schema, String name) {
    this.type = type;
    this.schema = schema;
    this.name = name;
  }

  public SchemaObjectDescriptor(SchemaObject object) {
    this(object.getType(), object.getSchema() == null ? null : object.getSchema().getName(), object.getName());
  }

  /** The schema name. */
  public String getSchema() {
    return schema;
  }

  public String getName() {
    return name;
  }

  /** The object in the provider; DBException when it has no such object. */
  public SchemaObject unwrapDescriptor(DBObjectProvider provider) throws DBException {
    if (provider == null) {
      throw new DBException("No database to find " + this + " in");
    }
    Table t = provider.getTable(schema, name);
    if (t == null || (type != null && !type.equals(t.getType()))) {
      throw new DBException("No " + (type == null ? "object" : type) + " " + this + " in " + provider.getName());
    }
    return t;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof SchemaObjectDescriptor)) {
      return false;
    }
    SchemaObjectDescriptor d = (SchemaObjectDescriptor) o;
    return Objects.equals(type, d.type) && Objects.equals(schema, d.schema) && Objects.equals(name, d.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, schema, name);
  }

  /** "SCHEMA.NAME". */
  @Override
  public String toString() {
    return schema == null ? name : schema + "." + name;
  }
}
