// Part of the stand-in for the IDE's Java source model: a SourceClassInitializer over a JavaParser InitializerDeclaration.
package oracle.javatools.parser.java.v2.internal;

import java.util.Collections;
import java.util.List;

import com.github.javaparser.ast.body.InitializerDeclaration;

import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClassInitializer;

public class JpInitializer extends JpElement implements SourceClassInitializer {
  public JpInitializer(JpFile file, InitializerDeclaration d) {
    super(file, d);
  }


  @Override
  public oracle.javatools.parser.java.v2.model.SourceDocComment getDocComment() {
    return (oracle.javatools.parser.java.v2.model.SourceDocComment) file.wrap(((InitializerDeclaration) node).getJavadocComment().orElse(null));
  }

  @Override
  public void setDocComment(oracle.javatools.parser.java.v2.model.SourceDocComment comment) {
    JpDocComment.set(((InitializerDeclaration) node), comment);
  }

  @Override
  public boolean isStatic() {
    return ((InitializerDeclaration) node).isStatic();
  }

  @Override
  public SourceBlock getBlock() {
    return (SourceBlock) file.wrap(((InitializerDeclaration) node).getBody());
  }

  @Override
  public int getModifiers() {
    return isStatic() ? java.lang.reflect.Modifier.STATIC : 0;
  }

  @Override
  public void setModifiers(int modifiers) {
    ((InitializerDeclaration) node).setStatic((modifiers & java.lang.reflect.Modifier.STATIC) != 0);
  }

  @Override
  public void addModifiers(int modifiers) {
    setModifiers(getModifiers() | modifiers);
  }

  @Override
  public void removeModifiers(int modifiers) {
    setModifiers(getModifiers() & ~modifiers);
  }

  @Override
  public List<SourceAnnotation> getSourceAnnotations() {
    return Collections.emptyList();
  }
}
