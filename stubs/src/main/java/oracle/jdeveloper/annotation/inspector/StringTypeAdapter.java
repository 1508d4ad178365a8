// Stand-in for the IDE's StringTypeAdapter: a String value written as a string literal.
package oracle.jdeveloper.annotation.inspector;

import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public class StringTypeAdapter extends ValueTypeAdapter {
  public StringTypeAdapter() {
  }

  public Object getValueFromText(String text) {
    if (text == null) {
      return null;
    }
    String t = text.trim();
    if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
      return unescape(t.substring(1, t.length() - 1));
    }
    return t;
  }

  public SourceExpression getActualExpression(SourceFactory sf, Object value) {
    return value == null ? null : sf.createExpression(quote(String.valueOf(value)));
  }

  /** The string literal for s. */
  public static String quote(String s) {
    StringBuilder sb = new StringBuilder("\"");
    for (char c : s.toCharArray()) {
      switch (c) {
      case '"': sb.append("\\\""); break;
      case '\\': sb.append("\\\\"); break;
      case '\n': sb.append("\\n"); break;
      case '\r': sb.append("\\r"); break;
      case '\t': sb.append("\\t"); break;
      default: sb.append(c);
      }
    }
    return sb.append('"').toString();
  }

  private static String unescape(String s) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length()) {
        char n = s.charAt(++i);
        sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
