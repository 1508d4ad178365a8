// Part of the stand-in for the IDE's Java source model: a SourcePackage over a JavaParser PackageDeclaration.
package oracle.javatools.parser.java.v2.internal;

import com.github.javaparser.ast.PackageDeclaration;

import oracle.javatools.parser.java.v2.model.SourcePackage;

public class JpPackage extends JpElement implements SourcePackage {
  public JpPackage(JpFile file, PackageDeclaration d) {
    super(file, d);
  }

  @Override
  public String getName() {
    return ((PackageDeclaration) node).getNameAsString();
  }

  @Override
  public String getQualifiedName() {
    return getName();
  }
}
