// Stand-in for the IDE's ArgumentPropertyDefinition: a property backed by one argument of an annotation, read and
// written through a ValueTypeAdapter; setting a value writes the argument (adding the annotation when missing),
// setting null removes it.
package oracle.jdeveloper.annotation.inspector;

import java.util.Map;

import oracle.bali.inspector.PropertyEditorFactory;
import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public class ArgumentPropertyDefinition extends AnnotationPropertyDefinition {
  private final String argument;
  private final ValueTypeAdapter adapter;
  private final DefaultValueProvider defaultValue;

  public ArgumentPropertyDefinition(StaticAnnotationDefinition anno, String argument, String category, String label,
                                    String description, String toolTip, ValueTypeAdapter adapter,
                                    DefaultValueProvider defaultValue) {
    super(anno, anno.getShortName() + "." + argument, category, label, description, toolTip);
    this.argument = argument;
    this.adapter = adapter;
    this.defaultValue = defaultValue;
  }

  public Object getValue(SourceHasModifiers element) {
    SourceAnnotation anno = findAnnotation(element);
    String text = anno == null ? null : readArguments(anno).get(argument);
    return text == null ? null : adapter.getValueFromText(text);
  }

  public Object getDefaultValue() {
    return defaultValue == null ? null : defaultValue.getDefaultValue();
  }

  public String getDisplayValue(SourceHasModifiers element) {
    Object v = getValue(element);
    if (v == null) {
      v = getDefaultValue();
    }
    return v == null ? "" : adapter.getDisplayText(v);
  }

  public void setValue(SourceHasModifiers element, Object value, Context context) {
    SourceFile file = element.getOwningSourceFile();
    SourceAnnotation anno = findAnnotation(element);
    Map<String, String> args = readArguments(anno);
    SourceExpression expr = null;
    if (value != null && !"".equals(value) && file != null) {
      expr = adapter.getActualExpression(file.getFactory(), value);
    }
    if (expr == null) {
      if (anno == null || args.remove(argument) == null) {
        return;
      }
    } else {
      args.put(argument, expr.getText());
    }
    writeAnnotation(element, args, context);
  }

  public PropertyEditorFactory getPropertyEditorFactory() {
    return adapter.getPropertyEditorFactory(this);
  }
}
