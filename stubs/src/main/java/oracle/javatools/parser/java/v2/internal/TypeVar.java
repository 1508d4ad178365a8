// Part of the stand-in for the IDE's Java source model: a type variable or type argument, standing for another type.
package oracle.javatools.parser.java.v2.internal;

import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;

public class TypeVar extends StandInType implements JavaTypeVariable {
  private final String name;

  /** name: the variable's name, or null for a type argument (which is then named after its type). */
  public TypeVar(String name, JavaType resolved) {
    super(resolved);
    this.name = name;
  }

  @Override
  public String getName() {
    return name != null ? name : resolved == null ? "?" : resolved.getName();
  }

  @Override
  public String getQualifiedName() {
    return name != null ? name : resolved == null ? "?" : resolved.getQualifiedName();
  }

  @Override
  public String getTypeSignature() {
    return name != null ? name : resolved == null ? "?" : resolved.getTypeSignature();
  }

  @Override
  public String getSimplifiedName() {
    return name != null ? name : resolved == null ? "?" : resolved.getSimplifiedName();
  }

  @Override
  public String getPackageName() {
    return resolved == null ? "" : resolved.getPackageName();
  }

  @Override
  public boolean hasActualTypeArguments() {
    return resolved != null && resolved.hasActualTypeArguments();
  }

  @Override
  public boolean isPrimitive() {
    return false;
  }

  @Override
  public boolean isArray() {
    return resolved != null && resolved.isArray();
  }

  @Override
  public String toString() {
    return getTypeSignature();
  }
}
