// Part of the stand-in for the IDE's Java source model: an array type.
package oracle.javatools.parser.java.v2.internal;

import java.util.Collection;
import java.util.Collections;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * Wraps one component type and derives every name and signature from it by appending "[]", and the
 * dimension count by adding one, so a type wrapped twice reports two more dimensions than it; it
 * counts as resolved only when the component resolves, and equality and hashing go by the
 * signature.
 */
public class ArrayTypeImpl implements JavaType {
  private final JavaType component;

  public ArrayTypeImpl(JavaType component) {
    this.component = component;
  }

  @Override
  public SourceElement getSourceElement() {
    return null;
  }

  @Override
  public String getName() {
    return component.getName() + "[]";
  }

  @Override
  public String getQualifiedName() {
    return component.getQualifiedName() + "[]";
  }

  @Override
  public String getTypeSignature() {
    return component.getTypeSignature() + "[]";
  }

  @Override
  public String getSimplifiedName() {
    return component.getSimplifiedName() + "[]";
  }

  @Override
  public String getPackageName() {
    return component.getPackageName();
  }

  @Override
  public JavaType getResolvedType() {
    return component.getResolvedType() == null ? null : this;
  }

  @Override
  public JavaType getUnresolvedType() {
    return this;
  }

  @Override
  public boolean hasActualTypeArguments() {
    return false;
  }

  @Override
  public oracle.javatools.parser.java.v2.model.JavaAnnotation getAnnotation(JavaType type) {
    return null;
  }

  @Override
  public Collection<oracle.javatools.parser.java.v2.model.JavaAnnotation> getDeclaredAnnotations() {
    return Collections.emptyList();
  }

  @Override
  public boolean isPrimitive() {
    return false;
  }

  @Override
  public boolean isArray() {
    return true;
  }

  @Override
  public JavaType getComponentType() {
    return component;
  }

  @Override
  public JavaType getBaseComponentType() {
    return component.getBaseComponentType();
  }

  @Override
  public int getArrayDimensions() {
    return component.getArrayDimensions() + 1;
  }

  @Override
  public boolean hasTypeParameters() {
    return false;
  }

  @Override
  public Collection<JavaTypeVariable> getTypeParameters() {
    return Collections.emptyList();
  }

  /** Arrays have no class of their own in this model. */
  @Override
  public JavaClass getJavaClass() {
    return null;
  }

  @Override
  public boolean isAssignableFrom(JavaType other) {
    return other != null && other.isArray() && other.getArrayDimensions() == getArrayDimensions()
        && getBaseComponentType().isAssignableFrom(other.getBaseComponentType());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ArrayTypeImpl && ((ArrayTypeImpl) o).getTypeSignature().equals(getTypeSignature());
  }

  @Override
  public int hashCode() {
    return getTypeSignature().hashCode();
  }

  @Override
  public String toString() {
    return getTypeSignature();
  }
}
