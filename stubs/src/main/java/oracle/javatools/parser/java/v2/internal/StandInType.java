// Part of the stand-in for the IDE's Java source model: a type that stands for another, resolved type (a type variable
// or argument, a type as written in source); what it does not tell itself it asks the resolved type, if any.
package oracle.javatools.parser.java.v2.internal;

import java.util.Collection;
import java.util.Collections;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;

abstract class StandInType implements JavaType {
  protected final JavaType resolved;

  StandInType(JavaType resolved) {
    this.resolved = resolved;
  }

  @Override
  public JavaType getResolvedType() {
    return resolved;
  }

  @Override
  public JavaType getUnresolvedType() {
    return this;
  }

  @Override
  public SourceElement getSourceElement() {
    return resolved == null ? null : resolved.getSourceElement();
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
  public JavaAnnotation getAnnotation(JavaType type) {
    return resolved == null ? null : resolved.getAnnotation(type);
  }

  @Override
  public Collection<JavaAnnotation> getDeclaredAnnotations() {
    return resolved == null ? Collections.emptyList() : resolved.getDeclaredAnnotations();
  }
}
