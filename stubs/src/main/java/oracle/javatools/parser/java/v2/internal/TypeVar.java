// Part of the stand-in for the IDE's Java source model: a type variable or type argument, standing for another type.
package oracle.javatools.parser.java.v2.internal;

import java.util.Collection;
import java.util.Collections;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class TypeVar implements JavaTypeVariable {
  private final String name;
  private final JavaType resolved;

  /** name: the variable's name, or null for a type argument (which is then named after its type). */
  public TypeVar(String name, JavaType resolved) {
    this.name = name;
    this.resolved = resolved;
  }

  @Override
  public JavaType getResolvedType() {
    return resolved;
  }

  @Override
  public SourceElement getSourceElement() {
    return resolved == null ? null : resolved.getSourceElement();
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
  public JavaType getUnresolvedType() {
    return this;
  }

  @Override
  public boolean hasActualTypeArguments() {
    return resolved != null && resolved.hasActualTypeArguments();
  }

  @Override
  public oracle.javatools.parser.java.v2.model.JavaAnnotation getAnnotation(JavaType type) {
    return resolved == null ? null : resolved.getAnnotation(type);
  }

  @Override
  public Collection<oracle.javatools.parser.java.v2.model.JavaAnnotation> getDeclaredAnnotations() {
    return resolved == null ? Collections.emptyList() : resolved.getDeclaredAnnotations();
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
  public JavaType getComponentType() {
    return resolved == null ? null : resolved.getComponentType();
  }

  @Override
  public JavaType getBaseComponentType() {
    return resolved == null ? this : resolved.getBaseComponentType();
  }

  @Override
  public int getArrayDimensions() {
    return resolved == null ? 0 : resolved.getArrayDimensions();
  }

  @Override
  public boolean hasTypeParameters() {
    return resolved != null && resolved.hasTypeParameters();
  }

  @Override
  public Collection<JavaTypeVariable> getTypeParameters() {
    return resolved == null ? Collections.emptyList() : resolved.getTypeParameters();
  }

  @Override
  public JavaClass getJavaClass() {
    return resolved == null ? null : resolved.getJavaClass();
  }

  @Override
  public boolean isAssignableFrom(JavaType other) {
    return resolved != null && resolved.isAssignableFrom(other);
  }

  @Override
  public String toString() {
    return getTypeSignature();
  }
}
