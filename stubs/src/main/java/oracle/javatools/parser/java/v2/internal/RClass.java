// Part of the stand-in for the IDE's Java source model: a JavaClass for a class on the class path (java.lang.Class).
package oracle.javatools.parser.java.v2.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.jdeveloper.java.JavaManager;

public class RClass implements JavaClass {
  private static final Map<String, Class<?>> PRIMITIVES = Map.of("boolean", boolean.class, "byte", byte.class, "char", char.class,
      "short", short.class, "int", int.class, "long", long.class, "float", float.class, "double", double.class, "void", void.class);

  private final JavaManager manager;
  private final Class<?> cls;

  public RClass(JavaManager manager, Class<?> cls) {
    this.manager = manager;
    this.cls = cls;
  }

  /** The primitive class of a name such as "int"; null for other names. */
  public static Class<?> primitive(String name) {
    return PRIMITIVES.get(name);
  }

  public Class<?> getReflectedClass() {
    return cls;
  }

  public JavaManager getJavaManager() {
    return manager;
  }

  /** The model type of a reflected (possibly generic) type. */
  JavaType type(java.lang.reflect.Type t) {
    if (t instanceof Class) {
      Class<?> c = (Class<?>) t;
      return c.isArray() ? new ArrayTypeImpl(type(c.getComponentType())) : manager.reflect(c);
    }
    if (t instanceof java.lang.reflect.ParameterizedType) {
      java.lang.reflect.ParameterizedType p = (java.lang.reflect.ParameterizedType) t;
      List<JavaType> args = new ArrayList<>();
      for (java.lang.reflect.Type a : p.getActualTypeArguments()) {
        args.add(type(a));
      }
      return new ParamType((JavaClass) type(p.getRawType()), args);
    }
    if (t instanceof java.lang.reflect.GenericArrayType) {
      return new ArrayTypeImpl(type(((java.lang.reflect.GenericArrayType) t).getGenericComponentType()));
    }
    if (t instanceof java.lang.reflect.TypeVariable) {
      java.lang.reflect.Type[] b = ((java.lang.reflect.TypeVariable<?>) t).getBounds();
      return type(b.length == 0 ? Object.class : b[0]);
    }
    if (t instanceof java.lang.reflect.WildcardType) {
      java.lang.reflect.Type[] b = ((java.lang.reflect.WildcardType) t).getUpperBounds();
      return type(b.length == 0 ? Object.class : b[0]);
    }
    return manager.reflect(Object.class);
  }

  /** The default value of an annotation type's element, as the model gives values; null if none. */
  public Object getDefaultValue(String element) {
    try {
      return RAnnotation.modelValue(this, cls.getMethod(element).getDefaultValue());
    } catch (NoSuchMethodException | RuntimeException | LinkageError e) {
      return null;
    }
  }

  @Override
  public SourceElement getSourceElement() {
    return null;
  }

  @Override
  public String getName() {
    return cls.getSimpleName();
  }

  @Override
  public String getQualifiedName() {
    return cls.getCanonicalName() != null ? cls.getCanonicalName() : cls.getName().replace('$', '.');
  }

  @Override
  public boolean isSourceElement() {
    return false;
  }

  @Override
  public boolean isPrimitive() {
    return cls.isPrimitive();
  }

  @Override
  public boolean isArray() {
    return false;
  }

  @Override
  public JavaType getComponentType() {
    return null;
  }

  @Override
  public JavaType getBaseComponentType() {
    return this;
  }

  @Override
  public int getArrayDimensions() {
    return 0;
  }

  @Override
  public boolean hasTypeParameters() {
    return cls.getTypeParameters().length > 0;
  }

  @Override
  public Collection<JavaTypeVariable> getTypeParameters() {
    List<JavaTypeVariable> out = new ArrayList<>();
    for (java.lang.reflect.TypeVariable<?> tv : cls.getTypeParameters()) {
      out.add(new TypeVar(tv.getName(), type(tv)));
    }
    return out;
  }

  @Override
  public JavaClass getJavaClass() {
    return this;
  }

  @Override
  public boolean isAssignableFrom(JavaType other) {
    if (other == null || other.isArray()) {
      return false;
    }
    JavaClass oc = other.getJavaClass();
    if (oc instanceof RClass) {
      return cls.isAssignableFrom(((RClass) oc).cls);
    }
    return oc != null && oc.isSubclassOf(this);
  }

  @Override
  public boolean isSubclassOf(JavaClass other) {
    if (other instanceof RClass) {
      return ((RClass) other).cls.isAssignableFrom(cls);
    }
    return Types.isSubclass(this, other);
  }

  @Override
  public JavaAnnotation getAnnotation(JavaType type) {
    return Types.findAnnotation(getDeclaredAnnotations(), type);
  }

  @Override
  public Collection<JavaAnnotation> getDeclaredAnnotations() {
    return RAnnotation.of(this, cls.getDeclaredAnnotations());
  }

  @Override
  public String getPackageName() {
    return cls.getPackageName();
  }

  @Override
  public int getModifiers() {
    return cls.getModifiers();
  }

  @Override
  public boolean isInterface() {
    return cls.isInterface();
  }

  @Override
  public boolean isEnum() {
    return cls.isEnum();
  }

  @Override
  public boolean isAnnotation() {
    return cls.isAnnotation();
  }

  @Override
  public boolean isAbstract() {
    return Modifier.isAbstract(cls.getModifiers());
  }

  @Override
  public boolean isPublic() {
    return Modifier.isPublic(cls.getModifiers());
  }

  @Override
  public boolean isStatic() {
    return Modifier.isStatic(cls.getModifiers());
  }

  @Override
  public JavaClass getSuperclass() {
    return cls.getSuperclass() == null ? null : manager.reflect(cls.getSuperclass());
  }

  @Override
  public Collection<JavaClass> getInterfaces() {
    List<JavaClass> out = new ArrayList<>();
    for (Class<?> i : cls.getInterfaces()) {
      out.add(manager.reflect(i));
    }
    return out;
  }

  @Override
  public Collection<JavaMethod> getDeclaredMethods() {
    List<JavaMethod> out = new ArrayList<>();
    try {
      for (Method m : cls.getDeclaredMethods()) {
        if (!m.isSynthetic() && !m.isBridge()) {
          out.add(new RMethod(this, m));
        }
      }
    } catch (LinkageError e) {
      // a class whose dependencies are missing shows no methods
    }
    return out;
  }

  @Override
  public Collection<JavaMethod> getDeclaredConstructors() {
    List<JavaMethod> out = new ArrayList<>();
    try {
      for (Constructor<?> c : cls.getDeclaredConstructors()) {
        out.add(new RMethod(this, c));
      }
    } catch (LinkageError e) {
      // as above
    }
    return out;
  }

  @Override
  public Collection<JavaField> getDeclaredFields() {
    List<JavaField> out = new ArrayList<>();
    try {
      for (Field f : cls.getDeclaredFields()) {
        if (!f.isSynthetic()) {
          out.add(new RField(this, f));
        }
      }
    } catch (LinkageError e) {
      // as above
    }
    return out;
  }

  @Override
  public Collection<JavaClass> getDeclaredClasses() {
    List<JavaClass> out = new ArrayList<>();
    try {
      for (Class<?> c : cls.getDeclaredClasses()) {
        out.add(manager.reflect(c));
      }
    } catch (LinkageError e) {
      // as above
    }
    return out;
  }

  @Override
  public Collection<JavaMethod> getMethods() {
    return Types.allMethods(this);
  }

  @Override
  public Collection<JavaField> getFields() {
    return Types.allFields(this);
  }

  @Override
  public JavaMethod getMethod(String name, JavaType[] parameterTypes) {
    return Types.findMethod(getMethods(), name, parameterTypes);
  }

  @Override
  public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes) {
    return Types.findMethod(getDeclaredMethods(), name, parameterTypes);
  }

  @Override
  public JavaField getField(String name) {
    for (JavaField f : getFields()) {
      if (f.getName().equals(name)) {
        return f;
      }
    }
    return null;
  }

  @Override
  public JavaField getDeclaredField(String name) {
    for (JavaField f : getDeclaredFields()) {
      if (f.getName().equals(name)) {
        return f;
      }
    }
    return null;
  }

  @Override
  public JavaClass getOuterClass() {
    return cls.getDeclaringClass() == null ? null : manager.reflect(cls.getDeclaringClass());
  }

  @Override
  public URL getURL() {
    return cls.isPrimitive() ? null : cls.getResource(cls.getSimpleName().isEmpty() ? "" : binarySimpleName() + ".class");
  }

  private String binarySimpleName() {
    String n = cls.getName();
    return n.substring(n.lastIndexOf('.') + 1);
  }

  @Override
  public JavaFile getOwningFile() {
    return null;
  }

  @Override
  public String toString() {
    return getQualifiedName();
  }
}
