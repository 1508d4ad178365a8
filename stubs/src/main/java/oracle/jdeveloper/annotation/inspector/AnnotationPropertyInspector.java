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

  private boolean manifestsRead;

  /** The inspector; on first use it registers the factories that extension manifests on the class path name. */
  public static AnnotationPropertyInspector getInstance() {
    INSTANCE.readManifests();
    return INSTANCE;
  }

  /** The host registers each <property-inspector><factory> class of every META-INF/extension.xml, once. */
  private synchronized void readManifests() {
    if (manifestsRead) {
      return;
    }
    manifestsRead = true;
    try {
      ClassLoader loader = AnnotationPropertyInspector.class.getClassLoader();
      for (java.net.URL m : java.util.Collections.list(loader.getResources("META-INF/extension.xml"))) {
        try (java.io.InputStream in = m.openStream()) {
          org.w3c.dom.NodeList inspectors = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
              .parse(in).getElementsByTagName("property-inspector");
          for (int i = 0; i < inspectors.getLength(); i++) {
            org.w3c.dom.NodeList names = ((org.w3c.dom.Element) inspectors.item(i)).getElementsByTagName("factory");
            for (int j = 0; j < names.getLength(); j++) {
              String name = names.item(j).getTextContent().trim();
              registerFactory((AnnotationPropertyModelFactory) Class.forName(name, true, loader)
                  .getDeclaredConstructor().newInstance());
            }
          }
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("cannot register the property inspector factories of an extension manifest", e);
    }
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
