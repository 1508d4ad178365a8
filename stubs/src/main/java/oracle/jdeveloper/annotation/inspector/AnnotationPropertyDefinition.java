// Stand-in for the IDE's AnnotationPropertyDefinition: one inspector property backed by an annotation (its presence)
// or by one argument of it. Values are read from and written to the element's source through the Java source model.
package oracle.jdeveloper.annotation.inspector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.bali.inspector.PropertyEditorFactory;
import oracle.ide.Context;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.jdeveloper.engine.AnnotationUtils;

public abstract class AnnotationPropertyDefinition {
  /** Told when the inspector creates the annotation of a definition on an element. */
  public interface AnnotationCreationListener {
    void annotationCreated(Context context);
  }

  /** Gives the value shown when the argument is not written. */
  public interface DefaultValueProvider {
    Object getDefaultValue();
  }

  public static class DefaultString implements DefaultValueProvider {
    private final String value;

    public DefaultString(String value) {
      this.value = value;
    }

    public Object getDefaultValue() {
      return value;
    }
  }

  /** An annotation type: its qualified name, the listener told when it is created, the libraries it needs. */
  public static class StaticAnnotationDefinition {
    private static final Map<String, String> KNOWN = new ConcurrentHashMap<>();

    private final String annotationClass;
    private final AnnotationCreationListener creationListener;
    private final String[] libraries;

    public StaticAnnotationDefinition(String annotationClass, String[] libraries) {
      this(annotationClass, null, libraries);
    }

    public StaticAnnotationDefinition(String annotationClass, AnnotationCreationListener creationListener,
                                      String[] libraries) {
      this.annotationClass = annotationClass;
      this.creationListener = creationListener;
      this.libraries = libraries;
      KNOWN.putIfAbsent(getShortName(), annotationClass);
    }

    public String getAnnotationClass() {
      return annotationClass;
    }

    public String getShortName() {
      int dot = annotationClass.lastIndexOf('.');
      return dot < 0 ? annotationClass : annotationClass.substring(dot + 1);
    }

    public AnnotationCreationListener getCreationListener() {
      return creationListener;
    }

    /** The qualified name of a defined annotation type with this simple name; else null. */
    public static String qualifiedNameOf(String shortName) {
      return KNOWN.get(shortName);
    }
  }

  private final StaticAnnotationDefinition annotation;
  private final String name;
  private final String category;
  private final String label;
  private final String description;
  private final String toolTip;

  protected AnnotationPropertyDefinition(StaticAnnotationDefinition annotation, String name, String category,
                                         String label, String description, String toolTip) {
    this.annotation = annotation;
    this.name = name;
    this.category = category;
    this.label = label;
    this.description = description;
    this.toolTip = toolTip;
  }

  public String getAnnotationClass() {
    return annotation.getAnnotationClass();
  }

  /** The property's key: annotation simple name, and the argument for argument properties. */
  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  /** The value on the element (null when not written). */
  public abstract Object getValue(SourceHasModifiers element);

  /** Writes the value into the element's source (null removes it). */
  public abstract void setValue(SourceHasModifiers element, Object value, Context context);

  /** The value shown when nothing is written. */
  public Object getDefaultValue() {
    return null;
  }

  public PropertyEditorFactory getPropertyEditorFactory() {
    return null;
  }

  /** The value as the inspector shows it. */
  public String getDisplayValue(SourceHasModifiers element) {
    Object v = getValue(element);
    if (v == null) {
      v = getDefaultValue();
    }
    if (v instanceof Object[]) {
      return java.util.Arrays.toString((Object[]) v);
    }
    return v == null ? "" : String.valueOf(v);
  }

  // ------------------------------------------------------------------ source helpers

  protected SourceAnnotation findAnnotation(SourceHasModifiers element) {
    return AnnotationUtils.getSourceAnnotation(element, getAnnotationClass());
  }

  /** Writes the annotation with the arguments (name to expression text; "value" alone is written bare). */
  protected void writeAnnotation(SourceHasModifiers element, Map<String, String> args, Context context) {
    SourceAnnotation existing = findAnnotation(element);
    SourceFile file = element.getOwningSourceFile();
    String written = existing != null && existing.getName() != null ? existing.getName()
        : annotation.getShortName();
    AnnotationUtils.addAnnotationFromText(element, getAnnotationClass(), AnnotationUtils.render(written, args));
    if (existing == null) {
      if (file != null && written.indexOf('.') < 0) {
        file.addImport(getAnnotationClass());
      }
      AnnotationCreationListener l = annotation.getCreationListener();
      if (l != null && context != null) {
        l.annotationCreated(context);
      }
    }
  }

  /** The arguments written on the annotation: name to expression text (a bare single value is "value"). */
  protected static Map<String, String> readArguments(SourceAnnotation anno) {
    Map<String, String> out = new LinkedHashMap<>();
    if (anno == null) {
      return out;
    }
    for (int i = 0; i < anno.getArgumentCount(); i++) {
      SourceExpression arg = anno.getArgumentAt(i);
      String text = arg == null ? null : arg.getText();
      if (text == null) {
        continue;
      }
      int eq = assignmentIndex(text);
      if (eq > 0) {
        out.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
      } else {
        out.put("value", text.trim());
      }
    }
    return out;
  }

  /** The index of the '=' of "name = value", or -1 when the text is a bare value. */
  private static int assignmentIndex(String text) {
    int i = 0;
    while (i < text.length() && Character.isJavaIdentifierPart(text.charAt(i))) {
      i++;
    }
    if (i == 0) {
      return -1;
    }
    int j = i;
    while (j < text.length() && Character.isWhitespace(text.charAt(j))) {
      j++;
    }
    return j < text.length() && text.charAt(j) == '=' && (j + 1 >= text.length() || text.charAt(j + 1) != '=')
        ? j : -1;
  }

  /** Splits "{a, b}" (or a bare "a") into its top-level elements. */
  public static List<String> splitArray(String text) {
    List<String> out = new ArrayList<>();
    if (text == null) {
      return out;
    }
    String t = text.trim();
    if (t.startsWith("{") && t.endsWith("}")) {
      t = t.substring(1, t.length() - 1);
    } else {
      if (!t.isEmpty()) {
        out.add(t);
      }
      return out;
    }
    int depth = 0;
    boolean inString = false;
    int start = 0;
    for (int i = 0; i < t.length(); i++) {
      char c = t.charAt(i);
      if (inString) {
        if (c == '\\') {
          i++;
        } else if (c == '"') {
          inString = false;
        }
      } else if (c == '"') {
        inString = true;
      } else if (c == '(' || c == '{' || c == '[') {
        depth++;
      } else if (c == ')' || c == '}' || c == ']') {
        depth--;
      } else if (c == ',' && depth == 0) {
        String part = t.substring(start, i).trim();
        if (!part.isEmpty()) {
          out.add(part);
        }
        start = i + 1;
      }
    }
    String last = t.substring(start).trim();
    if (!last.isEmpty()) {
      out.add(last);
    }
    return out;
  }
}
