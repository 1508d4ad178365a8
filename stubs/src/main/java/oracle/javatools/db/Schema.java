// Stand-in for the IDE's Schema: a named schema of a database; equal by name.
package oracle.javatools.db;

import java.util.Objects;

public class Schema extends SystemObject {
  public Schema(String name) {
    super(name);
  }

  @Override
  public String getType() {
    return "SCHEMA";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Schema && Objects.equals(getName(), ((Schema) o).getName());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(getName());
  }
}
