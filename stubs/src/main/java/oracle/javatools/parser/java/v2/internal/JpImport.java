// Part of the stand-in for the IDE's Java source model: a SourceImport over a JavaParser ImportDeclaration.
package oracle.javatools.parser.java.v2.internal;

import com.github.javaparser.ast.ImportDeclaration;

import oracle.javatools.parser.java.v2.model.SourceImport;

public class JpImport extends JpElement implements SourceImport {
  public JpImport(JpFile file, ImportDeclaration d) {
    super(file, d);
  }

  @Override
  public void removeSelf() {
    file.removeImportNode((ImportDeclaration) node);
  }

  @Override
  public String getName() {
    return ((ImportDeclaration) node).getNameAsString();
  }

  @Override
  public boolean isOnDemand() {
    return ((ImportDeclaration) node).isAsterisk();
  }

  @Override
  public boolean isStatic() {
    return ((ImportDeclaration) node).isStatic();
  }
}
