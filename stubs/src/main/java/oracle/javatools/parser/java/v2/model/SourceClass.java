// Stand-in for the IDE's SourceClass: a class, interface, enum or annotation type declared in source.
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceClass extends SourceHasModifiers, JavaClass, SourceMember {
  String getName();

  /** The file that declares the class. */
  JavaFile getFile();

  /** Renames the class (declaration only). */
  void setName(String name);

  /** The extends clause (first type for an interface); null if none. */
  SourceTypeReference getSourceSuperclass();

  /** Sets or (with null) removes the superclass. */
  void setSourceSuperclass(SourceTypeReference type);

  /** The implements clause (extends clause of an interface); a live list. */
  List<SourceTypeReference> getSourceInterfaces();

  /** Methods (not constructors) in source order; a live list. */
  List<SourceMethod> getSourceMethods();

  /** Constructors in source order; a live list. */
  List<SourceMethod> getSourceConstructors();

  /** The declared method with this name and these parameter types (by qualified name); null if none. */
  SourceMethod getSourceMethod(String name, JavaType[] parameterTypes);

  /** Field declarations in source order; a live list. */
  List<SourceFieldDeclaration> getSourceFieldDeclarations();

  /** Every variable of every field declaration, in source order. */
  List<SourceFieldVariable> getSourceFieldVariables();

  SourceFieldVariable getSourceFieldVariable(String name);

  /** Nested classes; a live list. */
  List<SourceClass> getSourceInnerClasses();

  /** Static and instance initializers; a live list. */
  List<SourceClassInitializer> getSourceInitializers();

  /** All members (fields, methods, constructors, classes, initializers) in source order; a live list. */
  List<SourceMember> getSourceMembers();
}
