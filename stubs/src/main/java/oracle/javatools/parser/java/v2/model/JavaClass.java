// Stand-in for the IDE's JavaClass: a class or interface, from source or from the class path.
package oracle.javatools.parser.java.v2.model;

import java.net.URL;
import java.util.Collection;

public interface JavaClass extends JavaType, JavaHasAnnotations {
  String getPackageName();

  /** java.lang.reflect.Modifier bits. */
  int getModifiers();

  boolean isInterface();

  boolean isEnum();

  boolean isAnnotation();

  boolean isAbstract();

  boolean isPublic();

  boolean isStatic();

  JavaClass getSuperclass();

  Collection<JavaClass> getInterfaces();

  Collection<JavaMethod> getDeclaredMethods();

  Collection<JavaMethod> getDeclaredConstructors();

  Collection<JavaField> getDeclaredFields();

  Collection<JavaClass> getDeclaredClasses();

  /** Declared and inherited methods. */
  Collection<JavaMethod> getMethods();

  /** Declared and inherited fields. */
  Collection<JavaField> getFields();

  /** The method with this name and these parameter types, declared or inherited; null if none. */
  JavaMethod getMethod(String name, JavaType[] parameterTypes);

  /** The declared method with this name and these parameter types; null if none. */
  JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes);

  JavaField getField(String name);

  JavaField getDeclaredField(String name);

  JavaClass getOuterClass();

  /** The source file or class file this class comes from; null if unknown. */
  URL getURL();

  /** The file model of a source class; null for a class from the class path. */
  JavaFile getOwningFile();

  /** True when this class is the given class or extends/implements it (directly or not). */
  boolean isSubclassOf(JavaClass other);

  /** True when the class is declared in a source file of the project. */
  boolean isSourceElement();

  /** The annotations of the class (as getDeclaredAnnotations()). */
  default Collection<JavaAnnotation> getAnnotations() {
    return getDeclaredAnnotations();
  }

  // A plain class is its own resolved and unresolved type and has no type arguments.

  @Override
  default String getTypeSignature() {
    return getQualifiedName();
  }

  @Override
  default String getSimplifiedName() {
    return getName();
  }

  @Override
  default JavaType getResolvedType() {
    return this;
  }

  @Override
  default JavaType getUnresolvedType() {
    return this;
  }

  @Override
  default boolean hasActualTypeArguments() {
    return false;
  }
}
