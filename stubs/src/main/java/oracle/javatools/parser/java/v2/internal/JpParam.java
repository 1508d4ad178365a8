// Part of the stand-in for the IDE's Java source model: a SourceFormalParameter over a JavaParser Parameter.
package oracle.javatools.parser.java.v2.internal;

import java.util.List;

import com.github.javaparser.ast.body.Parameter;

import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceFormalParameter;

public class JpParam extends JpVariable implements SourceFormalParameter {
  public JpParam(JpFile file, Parameter p) {
    super(file, p);
  }

  @Override
  public int getModifiers() {
    return Mods.bits((Parameter) node);
  }

  @Override
  public void setModifiers(int modifiers) {
    Mods.set((Parameter) node, modifiers);
  }

  @Override
  public void addModifiers(int modifiers) {
    Mods.add((Parameter) node, modifiers);
  }

  @Override
  public void removeModifiers(int modifiers) {
    Mods.remove((Parameter) node, modifiers);
  }

  @Override
  public List<SourceAnnotation> getSourceAnnotations() {
    return new NodeListView<>(file, ((Parameter) node).getAnnotations(), null);
  }
}
