// Stand-in for the IDE's structure-explorer MethodElement: the tree element that shows a method; its data is the
// JavaMethod.
package oracle.jdevimpl.java.explorer;

import oracle.javatools.parser.java.v2.model.JavaMethod;

public class MethodElement extends ModifierElement {
  private final JavaMethod method;

  public MethodElement(JavaMethod method) {
    this.method = method;
  }

  @Override
  public Object getData() {
    return method;
  }

  @Override
  public String getShortLabel() {
    return method == null ? "" : method.getName();
  }

  @Override
  public String toString() {
    return getShortLabel();
  }
}
