// Part of the stand-in for the IDE's Java source model: a SourceFieldVariable over one variable of a field declaration
// (its modifiers and annotations are the declaration's).
package oracle.javatools.parser.java.v2.internal;

import java.lang.reflect.Modifier;
import java.util.List;

import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;

public class JpFieldVar extends JpVariable implements SourceFieldVariable {
  public JpFieldVar(JpFile file, VariableDeclarator v) {
    super(file, v);
  }

  private FieldDeclaration fd() {
    return (FieldDeclaration) node.getParentNode().orElseThrow(() -> new IllegalStateException("field variable without declaration"));
  }

  @Override
  public SourceFieldDeclaration getOwningDeclaration() {
    return (SourceFieldDeclaration) file.wrap(fd());
  }

  @Override
  public JavaClass getOwningClass() {
    return getOwningSourceClass();
  }

  @Override
  public int getModifiers() {
    int bits = Mods.bits(fd());
    JavaClass c = getOwningClass();
    if (c != null && c.isInterface()) {
      bits |= Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL;
    }
    return bits;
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
  public boolean isStatic() {
    return (getModifiers() & Modifier.STATIC) != 0;
  }

  @Override
  public boolean isPublic() {
    return (getModifiers() & Modifier.PUBLIC) != 0;
  }

  @Override
  public boolean isAbstract() {
    return false;
  }

  @Override
  public boolean isFinal() {
    return (getModifiers() & Modifier.FINAL) != 0;
  }

  @Override
  public List<SourceAnnotation> getSourceAnnotations() {
    return new NodeListView<>(file, fd().getAnnotations(), null);
  }
}
