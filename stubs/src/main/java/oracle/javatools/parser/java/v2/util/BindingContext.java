// Stand-in for the IDE's BindingContext: describes methods (signatures) as seen from a class, marking the parts
// whose types cannot be resolved.
package oracle.javatools.parser.java.v2.util;

import java.util.List;

import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.jdeveloper.java.JavaManager;

public class BindingContext {
  private final JavaManager manager;
  private JavaElement sourceContext;

  public BindingContext(JavaManager manager, JavaElement context) {
    this.manager = manager;
    this.sourceContext = context;
  }

  /** The element whose names the descriptions are read against. */
  public void setSourceContext(JavaElement context) {
    this.sourceContext = context;
  }

  /**
   * Appends "name(Type, Type)" (and " : ReturnType" when withReturnType) to out; types that cannot be resolved are
   * wrapped in beginUnresolved / endUnresolved. Returns false when some type could not be resolved.
   */
  public boolean appendDescription(JavaMethod method, boolean withReturnType, String beginUnresolved, String endUnresolved,
      StringBuffer out, Object options) {
    boolean resolved = true;
    out.append(method.getName()).append('(');
    List<JavaVariable> params = method.getParameters();
    for (int i = 0; i < params.size(); i++) {
      if (i > 0) {
        out.append(", ");
      }
      resolved &= appendType(params.get(i).getUnresolvedType(), beginUnresolved, endUnresolved, out);
    }
    out.append(')');
    if (withReturnType && !method.isConstructor()) {
      out.append(" : ");
      resolved &= appendType(method.getReturnType(), beginUnresolved, endUnresolved, out);
    }
    return resolved;
  }

  private static boolean appendType(JavaType t, String begin, String end, StringBuffer out) {
    if (t == null) {
      out.append(begin == null ? "" : begin).append('?').append(end == null ? "" : end);
      return false;
    }
    if (t.getResolvedType() == null) {
      out.append(begin == null ? "" : begin).append(t.getSimplifiedName()).append(end == null ? "" : end);
      return false;
    }
    out.append(t.getResolvedType().getSimplifiedName());
    return true;
  }
}
