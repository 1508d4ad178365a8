// Stand-in for the IDE's EnumerationArgumentPropertyDefinition: an enum-valued argument chosen from a list of
// constants written as Type.CONSTANT (the enum type is imported).
package oracle.jdeveloper.annotation.inspector;

import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public class EnumerationArgumentPropertyDefinition extends ArgumentPropertyDefinition {
  private final String enumType;
  private final String[] values;

  public EnumerationArgumentPropertyDefinition(StaticAnnotationDefinition anno, String argument, String category,
                                               String enumType, String[] values, String label, String description,
                                               String toolTip, String defaultValue) {
    super(anno, argument, category, label, description, toolTip, new EnumAdapter(enumType, values),
          new DefaultString(defaultValue));
    this.enumType = enumType;
    this.values = values.clone();
  }

  private static final class EnumAdapter extends ValueTypeAdapter {
    private final String enumType;
    private final String[] values;

    EnumAdapter(String enumType, String[] values) {
      this.enumType = enumType;
      this.values = values;
    }

    private static String constant(String text) {
      int dot = text.lastIndexOf('.');
      return dot < 0 ? text.trim() : text.substring(dot + 1).trim();
    }

    public Object getValueFromText(String text) {
      if (text == null) {
        return null;
      }
      for (String v : values) {
        if (constant(v).equals(constant(text))) {
          return v;
        }
      }
      return text.trim();
    }

    public SourceExpression getActualExpression(SourceFactory sf, Object value) {
      if (value == null || String.valueOf(value).trim().isEmpty()) {
        return null;
      }
      String v = String.valueOf(getValueFromText(String.valueOf(value)));
      boolean known = false;
      for (String c : values) {
        known |= c.equals(v);
      }
      if (!known) {
        throw new IllegalArgumentException(value + " is not one of " + java.util.Arrays.toString(values));
      }
      if (sf.getSourceFile() != null && v.indexOf('.') > 0) {
        sf.getSourceFile().addImport(enumType);
      }
      return sf.createExpression(v);
    }
  }
}
