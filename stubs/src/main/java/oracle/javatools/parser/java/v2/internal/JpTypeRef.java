// Part of the stand-in for the IDE's Java source model: a SourceTypeReference over a JavaParser Type.
package oracle.javatools.parser.java.v2.internal;

import com.github.javaparser.ast.type.Type;

import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public class JpTypeRef extends JpElement implements SourceTypeReference {
  public JpTypeRef(JpFile file, Type t) {
    super(file, t);
  }

  @Override
  public String getName() {
    return ((Type) node).asString();
  }

  @Override
  public JavaType getResolvedType() {
    return file.resolve((Type) node);
  }

  @Override
  public JavaType getUnresolvedType() {
    return file.written((Type) node);
  }

  @Override
  public boolean isUnresolved() {
    return getResolvedType() == null;
  }
}
