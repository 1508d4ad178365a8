// Stand-in for the IDE's JavaMember: a method, constructor, field or nested class.
package oracle.javatools.parser.java.v2.model;

public interface JavaMember extends JavaHasAnnotations {
  String getName();

  /** java.lang.reflect.Modifier bits. */
  int getModifiers();

  JavaClass getOwningClass();

  boolean isStatic();

  boolean isPublic();

  boolean isAbstract();

  boolean isFinal();
}
