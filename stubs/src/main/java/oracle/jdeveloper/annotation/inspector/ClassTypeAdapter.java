// Stand-in for the IDE's ClassTypeAdapter: a class name written as a class literal (Name.class).
package oracle.jdeveloper.annotation.inspector;

import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public class ClassTypeAdapter extends ValueTypeAdapter {
  private final boolean allowInterfaces;
  private final String helpId;

  public ClassTypeAdapter(boolean allowInterfaces) {
    this(allowInterfaces, null);
  }

  public ClassTypeAdapter(boolean allowInterfaces, String helpId) {
    this.allowInterfaces = allowInterfaces;
    this.helpId = helpId;
  }

  public Object getValueFromText(String text) {
    if (text == null) {
      return null;
    }
    String t = text.trim();
    return t.endsWith(".class") ? t.substring(0, t.length() - ".class".length()).trim() : t;
  }

  public SourceExpression getActualExpression(SourceFactory sf, Object value) {
    if (value == null || String.valueOf(value).trim().isEmpty()) {
      return null;
    }
    String name = String.valueOf(value).trim();
    return sf.createExpression(name.endsWith(".class") ? name : name + ".class");
  }
}
