// Stand-in for the IDE's StringArgumentPropertyDefinition: a String argument of an annotation.
package oracle.jdeveloper.annotation.inspector;

public class StringArgumentPropertyDefinition extends ArgumentPropertyDefinition {
  public StringArgumentPropertyDefinition(StaticAnnotationDefinition anno, String argument, String category,
                                          String label, String description, String toolTip, String defaultValue) {
    super(anno, argument, category, label, description, toolTip, new StringTypeAdapter(),
          new DefaultString(defaultValue));
  }
}
