// Stand-in for the IDE's Annotations utility: reads annotation element values of an element as Java values.
package oracle.javatools.parser.java.v2.util;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.parser.java.v2.internal.JpFile;
import oracle.javatools.parser.java.v2.internal.RClass;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasAnnotations;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.jdeveloper.java.JavaManager;

public final class Annotations {
  private Annotations() {
  }

  /** Reads one element of one annotation type from annotated elements. */
  public interface AnnotationValueGetter<T> {
    /** The value on the element; the element's default when the annotation is there without it; null when absent. */
    T get(JavaElement annotated);
  }

  /**
   * A getter for an array-valued element. Class literals come back as java.lang.Class (for a class that exists only
   * in source, a placeholder class of the same name), strings as String, enum constants as their text.
   */
  public static AnnotationValueGetter<Object[]> arrayGetter(JavaClass annotationType, String element) {
    return annotated -> {
      Object v = rawValue(annotationType, element, annotated);
      if (v == null) {
        return null;
      }
      Object[] arr = v instanceof Object[] ? (Object[]) v : new Object[] {v};
      JavaManager m = managerOf(annotationType, annotated);
      List<Object> out = new ArrayList<>();
      for (Object o : arr) {
        out.add(toRuntime(o, m));
      }
      return out.toArray();
    };
  }

  private static Object rawValue(JavaClass annotationType, String element, JavaElement annotated) {
    if (!(annotated instanceof JavaHasAnnotations) || annotationType == null) {
      return null;
    }
    JavaAnnotation a = ((JavaHasAnnotations) annotated).getAnnotation(annotationType);
    if (a == null) {
      return null;
    }
    Object v = a.getValue(element);
    if (v == null && annotationType instanceof RClass) {
      v = ((RClass) annotationType).getDefaultValue(element);
    }
    return v;
  }

  private static JavaManager managerOf(JavaClass annotationType, JavaElement annotated) {
    SourceElement se = annotated.getSourceElement();
    if (se != null && se.getOwningSourceFile() instanceof JpFile) {
      return ((JpFile) se.getOwningSourceFile()).getJavaManager();
    }
    return annotationType instanceof RClass ? ((RClass) annotationType).getJavaManager() : null;
  }

  private static Object toRuntime(Object o, JavaManager m) {
    if (o instanceof JavaType && m != null) {
      Class<?> c = m.toRuntimeClass((JavaType) o);
      return c != null ? c : o;
    }
    if (o instanceof Object[]) {
      Object[] a = (Object[]) o;
      Object[] out = new Object[a.length];
      for (int i = 0; i < a.length; i++) {
        out[i] = toRuntime(a[i], m);
      }
      return out;
    }
    return o;
  }
}
