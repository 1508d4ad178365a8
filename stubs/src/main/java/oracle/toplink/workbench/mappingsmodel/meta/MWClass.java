// Stand-in for the TopLink workbench's MWClass: a class known to the mapping model, by fully-qualified name.
package oracle.toplink.workbench.mappingsmodel.meta;

public class MWClass {
  private final String name;

  public MWClass(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String shortName() {
    return name.substring(name.lastIndexOf('.') + 1);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MWClass && ((MWClass) o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }

  public boolean isBooleanPrimitive() {
    return "boolean".equals(name);
  }

  public boolean isCharPrimitive() {
    return "char".equals(name);
  }

  public boolean isBytePrimitive() {
    return "byte".equals(name);
  }

  public boolean isShortPrimitive() {
    return "short".equals(name);
  }

  public boolean isIntPrimitive() {
    return "int".equals(name);
  }

  public boolean isLongPrimitive() {
    return "long".equals(name);
  }

  public boolean isFloatPrimitive() {
    return "float".equals(name);
  }

  public boolean isDoublePrimitive() {
    return "double".equals(name);
  }
}
