// Stand-in for the IDE's BooleanArgumentPropertyDefinition: a boolean argument of an annotation (true / false).
package oracle.jdeveloper.annotation.inspector;

import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public class BooleanArgumentPropertyDefinition extends ArgumentPropertyDefinition {
  public BooleanArgumentPropertyDefinition(StaticAnnotationDefinition anno, String argument, String category,
                                           String label, String description, String toolTip, boolean defaultValue) {
    super(anno, argument, category, label, description, toolTip, new ValueTypeAdapter() {
      public Object getValueFromText(String text) {
        return text == null ? null : Boolean.valueOf(text.trim());
      }

      public SourceExpression getActualExpression(SourceFactory sf, Object value) {
        return value == null ? null : sf.createExpression(String.valueOf(Boolean.parseBoolean(String.valueOf(value))));
      }
    }, () -> Boolean.valueOf(defaultValue));
  }
}
