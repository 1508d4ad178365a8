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

  /**
   * The type the reference stands for. A reference made by the factory and not placed in a file yet whose type
   * cannot be resolved (a class still to be generated) gives its written name as a type (resolving to nothing),
   * so that a member written with that name can still be found (JpClass.getSourceMethod).
   */
  @Override
  public JavaType getResolvedType() {
    JavaType t = file.resolve((Type) node);
    return t == null && node.getParentNode().isEmpty() ? new UnresolvedTypeImpl(((Type) node).asString(), null) : t;
  }

  @Override
  public JavaType getUnresolvedType() {
    return file.written((Type) node);
  }

  @Override
  public boolean isUnresolved() {
    return file.resolve((Type) node) == null;
  }
}
