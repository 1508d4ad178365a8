// Stand-in for the IDE's structure-explorer ConstructorElement: the tree element that shows a constructor.
package oracle.jdevimpl.java.explorer;

import oracle.javatools.parser.java.v2.model.JavaMethod;

public class ConstructorElement extends MethodElement {
  public ConstructorElement(JavaMethod constructor) {
    super(constructor);
  }
}
