// Stand-in for the IDE's ValueTypeAdapter: turns an annotation argument's source text into the inspector's value and
// a value back into a source expression.
package oracle.jdeveloper.annotation.inspector;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import oracle.bali.inspector.PropertyEditorFactory;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public abstract class ValueTypeAdapter {
  protected ValueTypeAdapter() {
  }

  /** The value of the argument written as text. */
  public Object getValueFromText(String text) {
    return text;
  }

  /** The expression for the value (null when nothing is to be written). */
  public abstract SourceExpression getActualExpression(SourceFactory sf, Object value);

  /** The expression "assignTo = value". */
  public SourceExpression getAssignmentExpression(SourceFactory sf, String assignTo, Object value) {
    SourceExpression actual = getActualExpression(sf, value);
    return actual == null ? null : sf.createExpression(assignTo + " = " + actual.getText());
  }

  /** How the value is shown. */
  public String getDisplayText(Object value) {
    return value == null ? "" : String.valueOf(value);
  }

  /** The editor of the property: a text editor by default. */
  public PropertyEditorFactory getPropertyEditorFactory(AnnotationPropertyDefinition def) {
    return new PropertyEditorFactory() {
      public PropertyEditor createPropertyEditor() {
        return new PropertyEditorSupport() {
          public void setAsText(String text) {
            setValue(getValueFromText(text));
          }
        };
      }
    };
  }
}
