// Part of the stand-in for the IDE's Java source model: a JavaField for a reflected field.
package oracle.javatools.parser.java.v2.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class RField implements JavaField {
  private final RClass owner;
  private final Field f;

  RField(RClass owner, Field f) {
    this.owner = owner;
    this.f = f;
  }

  @Override
  public SourceElement getSourceElement() {
    return null;
  }

  @Override
  public String getName() {
    return f.getName();
  }

  @Override
  public JavaType getResolvedType() {
    return owner.type(f.getGenericType());
  }

  @Override
  public JavaType getUnresolvedType() {
    return getResolvedType();
  }

  @Override
  public int getModifiers() {
    return f.getModifiers();
  }

  @Override
  public JavaClass getOwningClass() {
    return owner;
  }

  @Override
  public boolean isStatic() {
    return Modifier.isStatic(f.getModifiers());
  }

  @Override
  public boolean isPublic() {
    return Modifier.isPublic(f.getModifiers());
  }

  @Override
  public boolean isAbstract() {
    return false;
  }

  @Override
  public boolean isFinal() {
    return Modifier.isFinal(f.getModifiers());
  }

  @Override
  public JavaAnnotation getAnnotation(JavaType type) {
    return Types.findAnnotation(getDeclaredAnnotations(), type);
  }

  @Override
  public Collection<JavaAnnotation> getDeclaredAnnotations() {
    return RAnnotation.of(owner, f.getDeclaredAnnotations());
  }
}
