// Stand-in for the IDE's JavaPackage: a package name.
package oracle.javatools.parser.java.v2.model;

public interface JavaPackage extends JavaElement {
  String getName();

  String getQualifiedName();
}
