// Stand-in for the IDE's structure-explorer FieldElement: the tree element that shows a field; its data is the
// JavaField.
package oracle.jdevimpl.java.explorer;

import oracle.javatools.parser.java.v2.model.JavaField;

public class FieldElement extends ModifierElement {
  private final JavaField field;

  public FieldElement(JavaField field) {
    this.field = field;
  }

  @Override
  public Object getData() {
    return field;
  }

  @Override
  public String getShortLabel() {
    return field == null ? "" : field.getName();
  }

  @Override
  public String toString() {
    return getShortLabel();
  }
}
