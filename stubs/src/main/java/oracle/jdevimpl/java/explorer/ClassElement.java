// Stand-in for the IDE's structure-explorer ClassElement: the tree element that shows a class; its data is the
// JavaClass, its children the class's fields, constructors and methods.
package oracle.jdevimpl.java.explorer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.model.Element;
import oracle.javatools.parser.java.v2.model.JavaClass;

public class ClassElement implements Element {
  private final JavaClass cls;

  public ClassElement(JavaClass cls) {
    this.cls = cls;
  }

  @Override
  public Object getData() {
    return cls;
  }

  @Override
  public boolean mayHaveChildren() {
    return cls != null;
  }

  @Override
  public Iterator getChildren() {
    List<Element> members = new ArrayList<>();
    cls.getDeclaredFields().forEach(f -> members.add(new FieldElement(f)));
    cls.getDeclaredConstructors().forEach(c -> members.add(new ConstructorElement(c)));
    cls.getDeclaredMethods().forEach(m -> members.add(new MethodElement(m)));
    return members.iterator();
  }

  @Override
  public String getShortLabel() {
    return cls == null ? "" : cls.getName();
  }

  @Override
  public String toString() {
    return getShortLabel();
  }
}
