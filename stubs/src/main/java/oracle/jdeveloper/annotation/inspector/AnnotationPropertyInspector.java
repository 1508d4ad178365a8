// Stand-in for the IDE's annotation property inspector: keeps the registered AnnotationPropertyModelFactory
// instances and, for a selected class, method or field, asks each for its model with the class's annotations keyed
// by qualified name; each model returned is bound to the element.
package oracle.jdeveloper.annotation.inspector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.javatools.parser.java.v2.model.SourceImport;

public final class AnnotationPropertyInspector {
  private static final AnnotationPropertyInspector INSTANCE = new AnnotationPropertyInspector();
  private final List<AnnotationPropertyModelFactory> factories = new ArrayList<>();

  private AnnotationPropertyInspector() {
  }

  public static AnnotationPropertyInspector getInstance() {
    return INSTANCE;
  }

  public synchronized void registerFactory(AnnotationPropertyModelFactory factory) {
    if (factory != null && !factories.contains(factory)) {
      factories.add(factory);
    }
  }

  public synchronized List<AnnotationPropertyModelFactory> getFactories() {
    return new ArrayList<>(factories);
  }

  /** The models the registered factories give for the element (context: its project and JavaSourceNode). */
  public List<PropertyModel> getPropertyModels(Context context, SourceHasModifiers element) {
    SourceClass cls = element instanceof SourceClass ? (SourceClass) element : element.getOwningSourceClass();
    Map<String, SourceAnnotation> parent = annotationsOf(cls);
    Map<String, SourceAnnotation> own = annotationsOf(element);
    List<PropertyModel> out = new ArrayList<>();
    for (AnnotationPropertyModelFactory f : getFactories()) {
      PropertyModel m = f.getPropertyModel(context, element, parent, own);
      if (m != null) {
        if (m instanceof AnnotationPropertyModel) {
          ((AnnotationPropertyModel) m).bind(element);
        }
        out.add(m);
      }
    }
    return out;
  }

  /** The element's annotations by qualified name. */
  public static Map<String, SourceAnnotation> annotationsOf(SourceHasModifiers element) {
    Map<String, SourceAnnotation> out = new LinkedHashMap<>();
    if (element == null) {
      return out;
    }
    for (SourceAnnotation a : element.getSourceAnnotations()) {
      String name = qualifiedName(a);
      if (name != null) {
        out.put(name, a);
      }
    }
    return out;
  }

  private static String qualifiedName(SourceAnnotation a) {
    JavaType t = a.getResolvedType();
    if (t != null && t.getQualifiedName() != null) {
      return t.getQualifiedName();
    }
    String written = a.getName();
    if (written == null || written.indexOf('.') >= 0) {
      return written;
    }
    SourceFile file = a.getOwningSourceFile();
    if (file != null) {
      for (SourceImport imp : file.getSourceImports()) {
        if (!imp.isStatic() && !imp.isOnDemand() && imp.getName().endsWith("." + written)) {
          return imp.getName();
        }
      }
    }
    String known = AnnotationPropertyDefinition.StaticAnnotationDefinition.qualifiedNameOf(written);
    return known != null ? known : written;
  }
}
