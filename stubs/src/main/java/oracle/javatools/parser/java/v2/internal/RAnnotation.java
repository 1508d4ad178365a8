// Part of the stand-in for the IDE's Java source model: a JavaAnnotation for a reflected annotation instance.
package oracle.javatools.parser.java.v2.internal;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class RAnnotation implements JavaAnnotation {
  private final RClass context;
  private final Annotation a;

  RAnnotation(RClass context, Annotation a) {
    this.context = context;
    this.a = a;
  }

  static Collection<JavaAnnotation> of(RClass context, Annotation[] as) {
    List<JavaAnnotation> out = new ArrayList<>();
    for (Annotation x : as) {
      out.add(new RAnnotation(context, x));
    }
    return out;
  }

  /** A reflected annotation value in the model's form (classes as JavaType, enums by name, arrays as Object[]). */
  static Object modelValue(RClass context, Object v) {
    if (v == null) {
      return null;
    }
    if (v instanceof Class) {
      return context.type((Class<?>) v);
    }
    if (v instanceof Enum) {
      Enum<?> e = (Enum<?>) v;
      return e.getDeclaringClass().getSimpleName() + "." + e.name();
    }
    if (v instanceof Annotation) {
      return new RAnnotation(context, (Annotation) v);
    }
    if (v.getClass().isArray()) {
      Object[] out = new Object[Array.getLength(v)];
      for (int i = 0; i < out.length; i++) {
        out[i] = modelValue(context, Array.get(v, i));
      }
      return out;
    }
    return v;
  }

  @Override
  public SourceElement getSourceElement() {
    return null;
  }

  @Override
  public JavaType getResolvedType() {
    return context.getJavaManager().reflect(a.annotationType());
  }

  @Override
  public JavaType getAnnotationType() {
    return getResolvedType();
  }

  @Override
  public Map<String, Object> getComponents() {
    return getDeclaredValues();
  }

  @Override
  public Object getValue(String name) {
    try {
      Method m = a.annotationType().getMethod(name);
      return modelValue(context, m.invoke(a));
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  @Override
  public Map<String, Object> getDeclaredValues() {
    Map<String, Object> out = new LinkedHashMap<>();
    for (Method m : a.annotationType().getDeclaredMethods()) {
      out.put(m.getName(), getValue(m.getName()));
    }
    return out;
  }
}
