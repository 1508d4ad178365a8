// Stand-in for the IDE's JavaType: a class, interface, primitive, array or parameterized type.
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaType extends JavaHasAnnotations {
  JavaType[] EMPTY_ARRAY = new JavaType[0];

  /** The simple name (for an array, with its brackets). */
  String getName();

  /** The qualified name, with the type arguments of a parameterized type (java.util.List<com.x.Emp>) and an array's brackets. */
  String getQualifiedName();

  /** Same as getQualifiedName(). */
  String getTypeSignature();

  /** The name with every package qualifier dropped, e.g. List<Emp>; for a type as written, the name as written so. */
  String getSimplifiedName();

  /** The package of the type's class ("" for the default package, primitives and arrays of them). */
  String getPackageName();

  /** This type when it is resolved; null for a type as written that names no known class. */
  JavaType getResolvedType();

  /** The type as written in source (for a type not from source, the type itself). */
  JavaType getUnresolvedType();

  /** True for a parameterized type with type arguments, e.g. List<Emp>. */
  boolean hasActualTypeArguments();

  boolean isPrimitive();

  boolean isArray();

  /** The element type of an array, else null. */
  JavaType getComponentType();

  /** The innermost element type of an array, else this type. */
  JavaType getBaseComponentType();

  int getArrayDimensions();

  /** True when getTypeParameters() is not empty. */
  boolean hasTypeParameters();

  /** For a parameterized type its type arguments; for a generic declaration its type variables. */
  Collection<JavaTypeVariable> getTypeParameters();

  /** The class of this type without type arguments (for a primitive or a class, the class itself). */
  JavaClass getJavaClass();

  /** True when a value of the given type can be assigned to this type. */
  boolean isAssignableFrom(JavaType other);
}
