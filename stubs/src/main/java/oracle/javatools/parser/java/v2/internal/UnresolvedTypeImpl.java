// Part of the stand-in for the IDE's Java source model: a type as written in source (resolved or not).
package oracle.javatools.parser.java.v2.internal;

import oracle.javatools.parser.java.v2.model.JavaType;

public class UnresolvedTypeImpl extends StandInType {
  private final String written;

  /** written: the name as written; resolved: what it stands for, or null. */
  public UnresolvedTypeImpl(String written, JavaType resolved) {
    super(resolved);
    this.written = written;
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
  public String toString() {
    return written;
  }
}
