// Stand-in for the IDE's AnnotationUtils: finds, reads, adds (merging into an existing one) and removes
// annotations on classes, methods, fields and parameters of the Java source model.
package oracle.jdeveloper.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaHasAnnotations;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public final class AnnotationUtils {
  private AnnotationUtils() {
  }

  // ------------------------------------------------------------------ finding

  /** True when the annotation is of the given type (resolved name, or the written name when it cannot be resolved). */
  static boolean isOfType(JavaAnnotation anno, String fqcn) {
    if (anno == null || fqcn == null) {
      return false;
    }
    JavaType t = anno.getResolvedType();
    if (t != null && fqcn.equals(t.getQualifiedName())) {
      return true;
    }
    if (anno instanceof SourceAnnotation) {
      String written = ((SourceAnnotation) anno).getName();
      if (written == null) {
        return false;
      }
      if (written.equals(fqcn)) {
        return true;
      }
      if (t == null && written.indexOf('.') < 0 && written.equals(EngineUtils.getShortName(fqcn))) {
        // not resolved (e.g. not imported yet, or its jar is not on the class path): the simple name counts unless
        // the file imports another class of that name
        SourceFile f = ((SourceAnnotation) anno).getOwningSourceFile();
        return f == null || !importsOther(f, fqcn);
      }
    }
    return false;
  }

  private static boolean importsOther(SourceFile f, String fqcn) {
    String simple = EngineUtils.getShortName(fqcn);
    for (oracle.javatools.parser.java.v2.model.SourceImport imp : f.getSourceImports()) {
      if (!imp.isStatic() && !imp.isOnDemand() && imp.getName().endsWith("." + simple) && !imp.getName().equals(fqcn)) {
        return true;
      }
    }
    return false;
  }

  /** The annotation of the given type written on the source element (class, method, field, parameter); else null. */
  public static SourceAnnotation getSourceAnnotation(SourceElement elem, String fqcn) {
    if (!(elem instanceof SourceHasModifiers)) {
      return null;
    }
    for (SourceAnnotation a : ((SourceHasModifiers) elem).getSourceAnnotations()) {
      if (isOfType(a, fqcn)) {
        return a;
      }
    }
    return null;
  }

  /**
   * The annotation of the given type on the element (from source or from a compiled class); else null. For a source
   * element the result is its SourceAnnotation.
   */
  public static JavaAnnotation getAnnotation(JavaElement elem, String fqcn) {
    if (elem instanceof SourceHasModifiers) {
      SourceAnnotation a = getSourceAnnotation((SourceElement) elem, fqcn);
      if (a != null) {
        return a;
      }
    }
    if (elem instanceof JavaHasAnnotations) {
      Collection<JavaAnnotation> annos = ((JavaHasAnnotations) elem).getDeclaredAnnotations();
      if (annos != null) {
        for (JavaAnnotation a : annos) {
          if (isOfType(a, fqcn)) {
            return a;
          }
        }
      }
    }
    return null;
  }

  /** Same as getAnnotation. */
  public static JavaAnnotation getJavaAnnotation(JavaElement elem, String fqcn) {
    return getAnnotation(elem, fqcn);
  }

  /**
   * The first field or method (source field declarations and methods for a source class) of the class that carries
   * the annotation; null when none does.
   */
  public static JavaElement getAnnotatedProperty(JavaClass cls, String fqcn) {
    if (cls == null) {
      return null;
    }
    if (cls instanceof SourceClass) {
      SourceClass sc = (SourceClass) cls;
      for (SourceFieldDeclaration fd : sc.getSourceFieldDeclarations()) {
        if (getSourceAnnotation(fd, fqcn) != null) {
          return fd;
        }
      }
      for (SourceMethod m : sc.getSourceMethods()) {
        if (getSourceAnnotation(m, fqcn) != null) {
          return m;
        }
      }
      return null;
    }
    for (JavaField f : cls.getDeclaredFields()) {
      if (getAnnotation(f, fqcn) != null) {
        return f;
      }
    }
    for (JavaMethod m : cls.getDeclaredMethods()) {
      if (getAnnotation(m, fqcn) != null) {
        return m;
      }
    }
    return null;
  }

  // ------------------------------------------------------------------ reading values

  /**
   * The value of an annotation element as text: a string without quotes, a class literal as "a.b.C.class", an enum
   * constant by name, a number or boolean as written; an array as "{x, y}". The default when the element is not
   * given. A null attribute name means "value".
   */
  public static String getAnnotationAttr(JavaAnnotation anno, String attr, String defaultValue) {
    if (anno == null) {
      return defaultValue;
    }
    String name = attr == null ? "value" : attr;
    Object v = anno.getValue(name);
    if (v == null && anno instanceof SourceAnnotation) {
      String text = getSourceAnnotationAttr((SourceAnnotation) anno, name, null);
      return text == null ? defaultValue : unquote(text);
    }
    return v == null ? defaultValue : valueText(v);
  }

  /** The value of the element of the annotation of the given type on the element; the default when absent. */
  public static String getAnnotationAttr(JavaElement elem, String fqcn, String attr, String defaultValue) {
    return getAnnotationAttr(getAnnotation(elem, fqcn), attr, defaultValue);
  }

  /** Same as getAnnotationAttr(JavaAnnotation, ...). */
  public static String getJavaAnnotationAttr(JavaAnnotation anno, String attr, String defaultValue) {
    return getAnnotationAttr(anno, attr, defaultValue);
  }

  private static String valueText(Object v) {
    if (v instanceof JavaType) {
      return ((JavaType) v).getQualifiedName() + ".class";
    }
    if (v instanceof Class) {
      return ((Class<?>) v).getName() + ".class";
    }
    if (v instanceof Object[]) {
      Object[] a = (Object[]) v;
      if (a.length == 1) {
        return valueText(a[0]);
      }
      StringBuilder sb = new StringBuilder("{");
      for (int i = 0; i < a.length; i++) {
        if (i > 0) {
          sb.append(", ");
        }
        sb.append(valueText(a[i]));
      }
      return sb.append('}').toString();
    }
    if (v instanceof Enum) {
      return ((Enum<?>) v).name();
    }
    return String.valueOf(v);
  }

  private static String unquote(String text) {
    String t = text.trim();
    if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
      return t.substring(1, t.length() - 1);
    }
    return t;
  }

  /**
   * The source text of the annotation's element, as written (a string keeps its quotes); the default when the
   * element is not written. A single argument without a name is the element "value".
   */
  public static String getSourceAnnotationAttr(SourceAnnotation anno, String attr, String defaultValue) {
    if (anno == null) {
      return defaultValue;
    }
    String v = readArguments(anno).get(attr == null ? "value" : attr);
    return v == null ? defaultValue : v;
  }

  /** As getSourceAnnotationAttr, for the annotation of the given type on the source element. */
  public static String getSourceAnnotationAttr(SourceElement elem, String fqcn, String attr, String defaultValue) {
    return getSourceAnnotationAttr(getSourceAnnotation(elem, fqcn), attr, defaultValue);
  }

  /** The written arguments of an annotation by element name, in order ("value" for an argument without a name). */
  static Map<String, String> readArguments(SourceAnnotation anno) {
    Map<String, String> out = new LinkedHashMap<>();
    int n = anno.getArgumentCount();
    for (int i = 0; i < n; i++) {
      SourceExpression e = anno.getArgumentAt(i);
      if (e != null) {
        putArgument(out, e.getText());
      }
    }
    return out;
  }

  /** Splits "name = value" (or a bare value, for "value") into the map. */
  private static void putArgument(Map<String, String> out, String text) {
    if (text == null) {
      return;
    }
    String t = text.trim();
    if (t.isEmpty()) {
      return;
    }
    int eq = topLevelAssign(t);
    if (eq > 0) {
      String name = t.substring(0, eq).trim();
      if (isIdentifier(name)) {
        out.put(name, t.substring(eq + 1).trim());
        return;
      }
    }
    out.put("value", t);
  }

  /** The index of a top-level '=' that is an assignment (not ==, <=, >=, !=); -1 when none. */
  private static int topLevelAssign(String t) {
    int depth = 0;
    boolean inString = false;
    boolean inChar = false;
    for (int i = 0; i < t.length(); i++) {
      char c = t.charAt(i);
      if (inString || inChar) {
        if (c == '\\') {
          i++;
        } else if (inString && c == '"') {
          inString = false;
        } else if (inChar && c == '\'') {
          inChar = false;
        }
        continue;
      }
      if (c == '"') {
        inString = true;
      } else if (c == '\'') {
        inChar = true;
      } else if (c == '(' || c == '{' || c == '[') {
        depth++;
      } else if (c == ')' || c == '}' || c == ']') {
        depth--;
      } else if (c == '=' && depth == 0) {
        char prev = i > 0 ? t.charAt(i - 1) : ' ';
        char next = i + 1 < t.length() ? t.charAt(i + 1) : ' ';
        if (next != '=' && prev != '=' && prev != '<' && prev != '>' && prev != '!') {
          return i;
        }
      }
    }
    return -1;
  }

  private static boolean isIdentifier(String s) {
    if (s.isEmpty() || !Character.isJavaIdentifierStart(s.charAt(0))) {
      return false;
    }
    for (int i = 1; i < s.length(); i++) {
      if (!Character.isJavaIdentifierPart(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  // ------------------------------------------------------------------ editing

  /**
   * Adds the annotation with the given arguments ("name = value" texts, or a bare value for "value") to the
   * element and imports its type. When the element already has an annotation of that type, the arguments are merged
   * into it: a named element that is written already gets the new value, except an element of array type, whose
   * values are joined (without repeating a value); the other written elements stay.
   */
  public static void addAnnotation(SourceElement elem, String fqcn, List exprs) {
    if (!(elem instanceof SourceHasModifiers) || fqcn == null) {
      return;
    }
    SourceHasModifiers target = (SourceHasModifiers) elem;
    SourceFile srcFile = elem.getOwningSourceFile();
    SourceAnnotation existing = getSourceAnnotation(elem, fqcn);
    String written = writtenName(srcFile, fqcn, existing);

    Map<String, String> args = existing != null ? readArguments(existing) : new LinkedHashMap<>();
    Map<String, String> added = new LinkedHashMap<>();
    if (exprs != null) {
      for (Object o : exprs) {
        if (o != null) {
          putArgumentInto(added, o.toString());
        }
      }
    }
    if (existing != null && added.isEmpty()) {
      return;
    }
    for (Map.Entry<String, String> e : added.entrySet()) {
      String name = e.getKey();
      String value = e.getValue();
      String old = args.get(name);
      if (old != null && isArrayElement(elem, fqcn, name, old)) {
        args.put(name, joinArray(old, value));
      } else {
        args.put(name, value);
      }
    }
    String text = render(written, args);
    SourceAnnotation anno = srcFile != null ? srcFile.getFactory().createAnnotation(text) : null;
    if (anno == null) {
      return;
    }
    if (existing != null) {
      existing.replaceSelf(anno);
    } else {
      target.getSourceAnnotations().add(anno);
    }
  }

  /** Adds each expression of the list to the map (the added ones may repeat "value": they are then joined). */
  private static void putArgumentInto(Map<String, String> out, String text) {
    Map<String, String> one = new LinkedHashMap<>();
    putArgument(one, text);
    for (Map.Entry<String, String> e : one.entrySet()) {
      String prev = out.get(e.getKey());
      out.put(e.getKey(), prev == null ? e.getValue() : joinArray(prev, e.getValue()));
    }
  }

  /** The name to write for the annotation type: the simple name once imported, else the qualified name. */
  private static String writtenName(SourceFile srcFile, String fqcn, SourceAnnotation existing) {
    if (existing != null && existing.getName() != null) {
      String name = existing.getName();
      if (srcFile != null && name.indexOf('.') < 0 && fqcn.indexOf('.') > 0) {
        EngineUtils.importIfFree(srcFile, fqcn);
      }
      return name;
    }
    if (srcFile == null || fqcn.indexOf('.') < 0) {
      return fqcn;
    }
    return EngineUtils.importIfFree(srcFile, fqcn) ? EngineUtils.getShortName(fqcn) : fqcn;
  }

  /** The annotation's text: "@" and the name as written, then the arguments (name to expression; "value" alone bare). */
  public static String render(String written, Map<String, String> args) {
    StringBuilder sb = new StringBuilder("@").append(written);
    if (args.isEmpty()) {
      return sb.toString();
    }
    sb.append('(');
    if (args.size() == 1 && args.containsKey("value")) {
      sb.append(args.get("value"));
    } else {
      boolean first = true;
      for (Map.Entry<String, String> e : args.entrySet()) {
        if (!first) {
          sb.append(", ");
        }
        first = false;
        sb.append(e.getKey()).append(" = ").append(e.getValue());
      }
    }
    return sb.append(')').toString();
  }

  /** Array-valued elements of common annotations, for when the annotation class is not on the class path. */
  private static final java.util.Set<String> ARRAY_ELEMENTS = new java.util.HashSet<>(java.util.Arrays.asList(
      "javax.interceptor.Interceptors.value", "javax.ejb.Remote.value", "javax.ejb.Local.value",
      "javax.persistence.JoinColumns.value", "javax.persistence.NamedQueries.value",
      "javax.persistence.NamedNativeQueries.value", "javax.persistence.PrimaryKeyJoinColumns.value",
      "javax.persistence.Table.uniqueConstraints", "javax.persistence.OneToMany.cascade",
      "javax.persistence.ManyToOne.cascade", "javax.persistence.OneToOne.cascade",
      "javax.persistence.ManyToMany.cascade"));

  /**
   * True when the annotation type's element of that name is an array, as its class tells (or, when the class is not
   * on the class path, as the written value or the list of common annotations tells).
   */
  private static boolean isArrayElement(SourceElement place, String fqcn, String name, String oldValue) {
    JavaClass annoClass;
    try {
      annoClass = CallerContext.createContext(place).resolveClassName(fqcn);
    } catch (RuntimeException e) {
      annoClass = null;
    }
    if (annoClass != null) {
      JavaMethod m = annoClass.getDeclaredMethod(name, JavaType.EMPTY_ARRAY);
      JavaType rt = m == null ? null : m.getReturnType();
      if (m != null) {
        return rt != null && rt.isArray();
      }
    }
    return oldValue.trim().startsWith("{") || ARRAY_ELEMENTS.contains(fqcn + "." + name);
  }

  /** {a, b} from two element values (each a single value or an array initializer); a value is not repeated. */
  private static String joinArray(String old, String value) {
    List<String> items = new ArrayList<>();
    addItems(items, old);
    for (String v : itemsOf(value)) {
      if (!items.contains(v)) {
        items.add(v);
      }
    }
    if (items.size() == 1) {
      return items.get(0);
    }
    return "{" + String.join(", ", items) + "}";
  }

  private static void addItems(List<String> items, String text) {
    for (String v : itemsOf(text)) {
      if (!items.contains(v)) {
        items.add(v);
      }
    }
  }

  private static List<String> itemsOf(String text) {
    List<String> out = new ArrayList<>();
    String t = text.trim();
    if (t.startsWith("{") && t.endsWith("}")) {
      for (String part : EngineUtils.splitTopLevel(t.substring(1, t.length() - 1), ',')) {
        if (!part.trim().isEmpty()) {
          out.add(part.trim());
        }
      }
    } else if (!t.isEmpty()) {
      out.add(t);
    }
    return out;
  }

  /**
   * Puts the annotation written as text where the element's annotation of the given type is (replacing it), or adds
   * it when there is none; the new annotation's import is left to the caller.
   */
  public static void addAnnotationFromText(SourceElement elem, String fqcn, String text) {
    if (!(elem instanceof SourceHasModifiers) || text == null) {
      return;
    }
    SourceFile srcFile = elem.getOwningSourceFile();
    SourceAnnotation anno = srcFile.getFactory().createAnnotation(text.trim());
    SourceAnnotation existing = getSourceAnnotation(elem, fqcn);
    if (existing != null) {
      existing.replaceSelf(anno);
    } else {
      ((SourceHasModifiers) elem).getSourceAnnotations().add(anno);
    }
  }

  /** Removes the element's annotation of the given type, if any (its import stays). */
  public static void removeSourceAnnotation(SourceElement elem, String fqcn) {
    SourceAnnotation a = getSourceAnnotation(elem, fqcn);
    if (a != null) {
      a.removeSelf();
    }
  }
}
