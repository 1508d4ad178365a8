// Part of the stand-in for the IDE's Java source model: a SourceFieldDeclaration over a JavaParser FieldDeclaration.
package oracle.javatools.parser.java.v2.internal;

import java.util.List;

import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.type.Type;

import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public class JpFieldDecl extends JpElement implements SourceFieldDeclaration {
  public JpFieldDecl(JpFile file, FieldDeclaration fd) {
    super(file, fd);
  }

  private FieldDeclaration fd() {
    return (FieldDeclaration) node;
  }


  @Override
  public oracle.javatools.parser.java.v2.model.SourceDocComment getDocComment() {
    return (oracle.javatools.parser.java.v2.model.SourceDocComment) file.wrap(fd().getJavadocComment().orElse(null));
  }

  @Override
  public void setDocComment(oracle.javatools.parser.java.v2.model.SourceDocComment comment) {
    JpDocComment.set(fd(), comment);
  }

  @Override
  public String getName() {
    return fd().getVariables().isEmpty() ? null : fd().getVariable(0).getNameAsString();
  }

  @Override
  public JavaType getResolvedType() {
    return fd().getVariables().isEmpty() ? null : file.resolve(fd().getVariable(0).getType());
  }

  @Override
  public SourceTypeReference getSourceType() {
    return fd().getVariables().isEmpty() ? null : (SourceTypeReference) file.wrap(fd().getVariable(0).getType());
  }

  @Override
  public void setSourceType(SourceTypeReference type) {
    Type t = (Type) nodeOf(type);
    boolean first = true;
    for (VariableDeclarator v : fd().getVariables()) {
      v.setType(first ? t : t.clone());
      first = false;
    }
  }

  @Override
  public List<SourceFieldVariable> getSourceVariables() {
    return new NodeListView<>(file, fd().getVariables(), null);
  }

  @Override
  public int getModifiers() {
    return Mods.bits(fd());
  }

  @Override
  public void setModifiers(int modifiers) {
    Mods.set(fd(), modifiers);
  }

  @Override
  public void addModifiers(int modifiers) {
    Mods.add(fd(), modifiers);
  }

  @Override
  public void removeModifiers(int modifiers) {
    Mods.remove(fd(), modifiers);
  }

  @Override
  public List<SourceAnnotation> getSourceAnnotations() {
    return new NodeListView<>(file, fd().getAnnotations(), null);
  }
}
