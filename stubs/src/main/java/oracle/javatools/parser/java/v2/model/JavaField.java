// Stand-in for the IDE's JavaField: a field of a class.
package oracle.javatools.parser.java.v2.model;

public interface JavaField extends JavaVariable, JavaMember {
  String getName();

  int getModifiers();
}
