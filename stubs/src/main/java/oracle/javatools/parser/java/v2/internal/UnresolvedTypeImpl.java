// Part of the stand-in for the IDE's Java source model: a type as written in source (resolved or not).
package oracle.javatools.parser.java.v2.internal;

import java.util.Collection;
import java.util.Collections;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class UnresolvedTypeImpl implements JavaType {
  private final String written;
  private final JavaType resolved;

  /** written: the name as written; resolved: what it stands for, or null. */
  public UnresolvedTypeImpl(String written, JavaType resolved) {
    this.written = written;
    this.resolved = resolved;
  }

  @Override
  public SourceElement getSourceElement() {
    return resolved == null ? null : resolved.getSourceElement();
  }

  @Override
  public String getName() {
    return getSimplifiedName();
  }

  @Override
  public String getQualifiedName() {
    return resolved != null ? resolved.getQualifiedName() : written;
  }

  @Override
  public String getTypeSignature() {
    return getQualifiedName();
  }

  /** The written name with package qualifiers dropped: javax.persistence.Entity gives Entity. */
  @Override
  public String getSimplifiedName() {
    return written.replaceAll("\\b[a-z_$][\\w$]*\\.", "").replaceAll("\\s+", "");
  }

  @Override
  public String getPackageName() {
    return resolved != null ? resolved.getPackageName() : "";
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
  public boolean hasActualTypeArguments() {
    return resolved != null ? resolved.hasActualTypeArguments() : written.contains("<");
  }

  @Override
  public boolean isPrimitive() {
    return resolved != null && resolved.isPrimitive();
  }

  @Override
  public boolean isArray() {
    return resolved != null ? resolved.isArray() : written.endsWith("]");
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

  @Override
  public String toString() {
    return written;
  }
}
