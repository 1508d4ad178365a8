// Stand-in for the IDE's BooleanPropertyDefinition: a property that is true when the annotation is on the element;
// setting it adds the annotation (with the initial arguments, e.g. "{}" for an array-valued one) or removes it.
package oracle.jdeveloper.annotation.inspector;

import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;

public class BooleanPropertyDefinition extends AnnotationPropertyDefinition {
  private final boolean defaultValue;
  private final String initialArguments;

  public BooleanPropertyDefinition(StaticAnnotationDefinition anno, String label, String category,
                                   String description, boolean defaultValue) {
    this(anno, label, category, label, description, defaultValue, null);
  }

  public BooleanPropertyDefinition(StaticAnnotationDefinition anno, String name, String category, String label,
                                   String description, boolean defaultValue) {
    this(anno, name, category, label, description, defaultValue, null);
  }

  public BooleanPropertyDefinition(StaticAnnotationDefinition anno, String name, String category, String label,
                                   String description, boolean defaultValue, String initialArguments) {
    super(anno, name, category, label, description, "");
    this.defaultValue = defaultValue;
    this.initialArguments = initialArguments;
  }

  public Object getValue(SourceHasModifiers element) {
    return Boolean.valueOf(findAnnotation(element) != null);
  }

  public Object getDefaultValue() {
    return Boolean.valueOf(defaultValue);
  }

  public void setValue(SourceHasModifiers element, Object value, Context context) {
    boolean on = value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    SourceAnnotation existing = findAnnotation(element);
    if (on && existing == null) {
      java.util.Map<String, String> args = new java.util.LinkedHashMap<>();
      if (initialArguments != null && !initialArguments.isEmpty()) {
        args.put("value", initialArguments);
      }
      writeAnnotation(element, args, context);
    } else if (!on && existing != null) {
      existing.removeSelf();
    }
  }
}
