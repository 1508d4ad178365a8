// Part of the stand-in for the IDE's Java source model: a parameterized type such as List<Emp>; class questions go
// to the raw class, getTypeParameters() gives the type arguments.
package oracle.javatools.parser.java.v2.internal;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class ParamType implements JavaClass {
  private final JavaClass raw;
  private final List<JavaType> args;

  public ParamType(JavaClass raw, List<JavaType> args) {
    this.raw = raw;
    this.args = args;
  }

  @Override
  public String getTypeSignature() {
    StringBuilder sb = new StringBuilder(raw.getQualifiedName()).append('<');
    for (int i = 0; i < args.size(); i++) {
      sb.append(i == 0 ? "" : ",").append(args.get(i).getTypeSignature());
    }
    return sb.append('>').toString();
  }

  @Override
  public String getSimplifiedName() {
    StringBuilder sb = new StringBuilder(raw.getName()).append('<');
    for (int i = 0; i < args.size(); i++) {
      sb.append(i == 0 ? "" : ",").append(args.get(i).getSimplifiedName());
    }
    return sb.append('>').toString();
  }

  @Override
  public JavaType getResolvedType() {
    return this;
  }

  @Override
  public JavaType getUnresolvedType() {
    return this;
  }

  @Override
  public boolean hasActualTypeArguments() {
    return !args.isEmpty();
  }

  @Override
  public boolean isSourceElement() {
    return raw.isSourceElement();
  }

  @Override
  public Collection<JavaAnnotation> getAnnotations() {
    return raw.getAnnotations();
  }

  @Override
  public boolean hasTypeParameters() {
    return !args.isEmpty();
  }

  @Override
  public Collection<JavaTypeVariable> getTypeParameters() {
    List<JavaTypeVariable> out = new ArrayList<>();
    for (JavaType a : args) {
      out.add(new TypeVar(null, a));
    }
    return out;
  }

  @Override
  public JavaClass getJavaClass() {
    return raw;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ParamType && ((ParamType) o).getTypeSignature().equals(getTypeSignature());
  }

  @Override
  public int hashCode() {
    return getTypeSignature().hashCode();
  }

  @Override
  public String toString() {
    return getTypeSignature();
  }

  // everything else is the raw class's

  @Override public SourceElement getSourceElement() { return raw.getSourceElement(); }
  @Override public String getName() { return raw.getName(); }
  @Override public String getQualifiedName() { return getTypeSignature(); }
  @Override public boolean isPrimitive() { return false; }
  @Override public boolean isArray() { return false; }
  @Override public JavaType getComponentType() { return null; }
  @Override public JavaType getBaseComponentType() { return this; }
  @Override public int getArrayDimensions() { return 0; }
  @Override public boolean isAssignableFrom(JavaType other) { return raw.isAssignableFrom(other); }
  @Override public JavaAnnotation getAnnotation(JavaType type) { return raw.getAnnotation(type); }
  @Override public Collection<JavaAnnotation> getDeclaredAnnotations() { return raw.getDeclaredAnnotations(); }
  @Override public String getPackageName() { return raw.getPackageName(); }
  @Override public int getModifiers() { return raw.getModifiers(); }
  @Override public boolean isInterface() { return raw.isInterface(); }
  @Override public boolean isEnum() { return raw.isEnum(); }
  @Override public boolean isAnnotation() { return raw.isAnnotation(); }
  @Override public boolean isAbstract() { return raw.isAbstract(); }
  @Override public boolean isPublic() { return raw.isPublic(); }
  @Override public boolean isStatic() { return raw.isStatic(); }
  @Override public JavaClass getSuperclass() { return raw.getSuperclass(); }
  @Override public Collection<JavaClass> getInterfaces() { return raw.getInterfaces(); }
  @Override public Collection<JavaMethod> getDeclaredMethods() { return raw.getDeclaredMethods(); }
  @Override public Collection<JavaMethod> getDeclaredConstructors() { return raw.getDeclaredConstructors(); }
  @Override public Collection<JavaField> getDeclaredFields() { return raw.getDeclaredFields(); }
  @Override public Collection<JavaClass> getDeclaredClasses() { return raw.getDeclaredClasses(); }
  @Override public Collection<JavaMethod> getMethods() { return raw.getMethods(); }
  @Override public Collection<JavaField> getFields() { return raw.getFields(); }
  @Override public JavaMethod getMethod(String name, JavaType[] types) { return raw.getMethod(name, types); }
  @Override public JavaMethod getDeclaredMethod(String name, JavaType[] types) { return raw.getDeclaredMethod(name, types); }
  @Override public JavaField getField(String name) { return raw.getField(name); }
  @Override public JavaField getDeclaredField(String name) { return raw.getDeclaredField(name); }
  @Override public JavaClass getOuterClass() { return raw.getOuterClass(); }
  @Override public URL getURL() { return raw.getURL(); }
  @Override public JavaFile getOwningFile() { return raw.getOwningFile(); }
  @Override public boolean isSubclassOf(JavaClass other) { return raw.isSubclassOf(other); }
}
