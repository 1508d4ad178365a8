// Stand-in for the IDE's NumericTypeAdapter: a number written as a numeric literal.
package oracle.jdeveloper.annotation.inspector;

import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public class NumericTypeAdapter extends ValueTypeAdapter {
  public NumericTypeAdapter() {
  }

  public Object getValueFromText(String text) {
    return text == null ? null : text.trim();
  }

  public SourceExpression getActualExpression(SourceFactory sf, Object value) {
    if (value == null || String.valueOf(value).trim().isEmpty()) {
      return null;
    }
    String t = String.valueOf(value).trim();
    new java.math.BigDecimal(t.replaceAll("[lLfFdD]$", "")); // throws NumberFormatException for a non-number
    return sf.createExpression(t);
  }
}
