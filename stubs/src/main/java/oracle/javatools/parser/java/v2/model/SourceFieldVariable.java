// Stand-in for the IDE's SourceFieldVariable: one variable of a field declaration.
package oracle.javatools.parser.java.v2.model;

public interface SourceFieldVariable extends SourceVariable, JavaField {
  String getName();

  int getModifiers();

  /** The field declaration that holds this variable. */
  SourceFieldDeclaration getOwningDeclaration();
}
