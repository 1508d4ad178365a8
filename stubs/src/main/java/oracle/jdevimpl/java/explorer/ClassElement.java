// Stand-in for the IDE's structure-explorer ClassElement: the tree element that shows a class; its data is the
// JavaClass.
package oracle.jdevimpl.java.explorer;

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
  public String getShortLabel() {
    return cls == null ? "" : cls.getName();
  }

  @Override
  public String toString() {
    return getShortLabel();
  }
}
