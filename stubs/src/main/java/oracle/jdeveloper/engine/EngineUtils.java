// Stand-in for the IDE's EngineUtils: name helpers and source edits (imports, implemented interfaces with their
// method stubs, transactions) that the engines and wizards share, done on the Java source model.
package oracle.jdeveloper.engine;

import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceImport;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.PathsConfiguration;

public final class EngineUtils {
  private static final Set<String> PRIMITIVES = new HashSet<>(Arrays.asList(
      "boolean", "byte", "char", "short", "int", "long", "float", "double", "void"));

  private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(
      "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue",
      "default", "do", "double", "else", "enum", "extends", "final", "finally", "float", "for", "goto", "if",
      "implements", "import", "instanceof", "int", "interface", "long", "native", "new", "package", "private",
      "protected", "public", "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
      "throw", "throws", "transient", "try", "void", "volatile", "while", "true", "false", "null"));

  private static final Set<String> COLLECTIONS = new HashSet<>(Arrays.asList(
      "java.util.Collection", "java.util.List", "java.util.Set", "java.util.SortedSet", "java.util.NavigableSet",
      "java.util.Queue", "java.util.Deque", "java.util.ArrayList", "java.util.LinkedList", "java.util.Vector",
      "java.util.HashSet", "java.util.LinkedHashSet", "java.util.TreeSet", "java.util.Stack",
      "java.util.ArrayDeque", "java.util.PriorityQueue"));

  /** Value-like types of java.lang, java.math, java.util, java.sql and java.time that are not "complex". */
  private static final Set<String> SIMPLE_TYPES = new HashSet<>(Arrays.asList(
      "java.lang.String", "java.lang.Boolean", "java.lang.Byte", "java.lang.Character", "java.lang.Short",
      "java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double", "java.lang.Number",
      "java.lang.Object", "java.math.BigDecimal", "java.math.BigInteger", "java.util.Date", "java.util.Calendar",
      "java.sql.Date", "java.sql.Time", "java.sql.Timestamp", "java.sql.Blob", "java.sql.Clob",
      "String", "Boolean", "Byte", "Character", "Short", "Integer", "Long", "Float", "Double", "Number", "Object",
      "BigDecimal", "BigInteger", "Date", "Calendar", "Time", "Timestamp", "Blob", "Clob"));

  private EngineUtils() {
  }

  // ------------------------------------------------------------------ names

  /** The name without its package: a.b.C gives C; qualified names inside type arguments are shortened too. */
  public static String getShortName(String name) {
    return mapNames(name, word -> {
      String qn = word;
      while (qn.endsWith(".")) {
        qn = qn.substring(0, qn.length() - 1);
      }
      return qn.substring(qn.lastIndexOf('.') + 1) + word.substring(qn.length());
    });
  }

  /**
   * The text with each run of identifier characters and dots (a name, simple or qualified) replaced by what the
   * function makes of it, left to right; the other characters are kept. Null for null.
   */
  private static String mapNames(String text, UnaryOperator<String> f) {
    if (text == null) {
      return null;
    }
    StringBuilder out = new StringBuilder();
    int i = 0;
    int n = text.length();
    while (i < n) {
      char c = text.charAt(i);
      if (Character.isJavaIdentifierStart(c)) {
        int start = i;
        while (i < n && (Character.isJavaIdentifierPart(text.charAt(i)) || text.charAt(i) == '.')) {
          i++;
        }
        out.append(f.apply(text.substring(start, i)));
      } else {
        out.append(c);
        i++;
      }
    }
    return out.toString();
  }

  /** The package of a qualified class name; "" when it has none. */
  public static String getPackage(String name) {
    if (name == null) {
      return "";
    }
    String raw = rawType(name);
    int dot = raw.lastIndexOf('.');
    return dot < 0 ? "" : raw.substring(0, dot);
  }

  public static String capitalize(String s) {
    if (s == null || s.isEmpty()) {
      return s;
    }
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /** getX for a property x. */
  public static String makeReaderName(String property) {
    return "get" + capitalize(property);
  }

  /** isX for a primitive boolean property, else getX. */
  public static String makeReaderName(String property, String type) {
    return ("boolean".equals(type) ? "is" : "get") + capitalize(property);
  }

  /** setX for a property x. */
  public static String makeWriterName(String property) {
    return "set" + capitalize(property);
  }

  /** A legal method name made from any text: illegal characters are dropped and the following letter is capitalized. */
  public static String sanitizeMethodName(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    boolean upper = false;
    for (char c : text.toCharArray()) {
      if (sb.length() == 0 ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c)) {
        sb.append(upper ? Character.toUpperCase(c) : c);
        upper = false;
      } else if (sb.length() > 0) {
        upper = true;
      }
    }
    String s = sb.toString();
    if (s.isEmpty()) {
      return "method";
    }
    return KEYWORDS.contains(s) ? s + "_" : s;
  }

  /** True for a (possibly qualified) Java class name: dot-separated identifiers that are not keywords. */
  public static boolean isValidClassName(String name) {
    if (name == null || name.isEmpty() || name.startsWith(".") || name.endsWith(".")) {
      return false;
    }
    for (String part : name.split("\\.", -1)) {
      if (!isIdentifier(part)) {
        return false;
      }
    }
    return true;
  }

  private static boolean isIdentifier(String s) {
    if (s.isEmpty() || KEYWORDS.contains(s) || !Character.isJavaIdentifierStart(s.charAt(0))) {
      return false;
    }
    for (int i = 1; i < s.length(); i++) {
      if (!Character.isJavaIdentifierPart(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  public static boolean isAbstract(int modifiers) {
    return Modifier.isAbstract(modifiers);
  }

  /** True for an array type name such as Emp[]. */
  public static boolean isArray(String type) {
    return type != null && type.trim().endsWith("]");
  }

  /** The element class of an array or parameterized type name: Emp[] and Emp<X> give Emp. */
  public static String trimClass(String type) {
    if (type == null) {
      return null;
    }
    String t = rawType(type);
    int br = t.indexOf('[');
    return br < 0 ? t : t.substring(0, br).trim();
  }

  /** The type without type arguments and without surrounding blanks (array brackets stay). */
  static String rawType(String type) {
    String t = type.trim();
    int lt = t.indexOf('<');
    if (lt < 0) {
      return t;
    }
    int gt = t.lastIndexOf('>');
    return (t.substring(0, lt) + (gt >= 0 ? t.substring(gt + 1) : "")).trim();
  }

  /** The element type of a collection type name: java.util.List<a.Emp> gives a.Emp; null when it has none. */
  public static String getGenericCollectionType(String type) {
    if (type == null) {
      return null;
    }
    int lt = type.indexOf('<');
    int gt = type.lastIndexOf('>');
    if (lt < 0 || gt < lt) {
      return null;
    }
    List<String> args = splitTopLevel(type.substring(lt + 1, gt), ',');
    if (args.isEmpty()) {
      return null;
    }
    String arg = args.get(args.size() - 1).trim();
    if (arg.startsWith("?")) {
      arg = arg.substring(1).trim();
      if (arg.startsWith("extends ")) {
        arg = arg.substring(8).trim();
      } else if (arg.startsWith("super ")) {
        arg = arg.substring(6).trim();
      } else if (arg.isEmpty()) {
        return null;
      }
    }
    return arg.isEmpty() ? null : arg;
  }

  /** Splits at the separator where it is not nested in <>, (), {} or [] and not in a literal. */
  static List<String> splitTopLevel(String text, char sep) {
    List<String> out = new ArrayList<>();
    int depth = 0;
    boolean inString = false;
    boolean inChar = false;
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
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
      } else if (c == '<' || c == '(' || c == '{' || c == '[') {
        depth++;
      } else if (c == '>' || c == ')' || c == '}' || c == ']') {
        depth--;
      } else if (c == sep && depth == 0) {
        out.add(text.substring(start, i));
        start = i + 1;
      }
    }
    if (start < text.length() || !out.isEmpty()) {
      out.add(text.substring(start));
    }
    if (out.size() == 1 && out.get(0).trim().isEmpty()) {
      out.clear();
    }
    return out;
  }

  /** True when the named type is one of the java.util collection types (by name). */
  public static boolean isCollection(String type) {
    if (type == null || isArray(type)) {
      return false;
    }
    String raw = rawType(type);
    return COLLECTIONS.contains(raw) || COLLECTIONS.contains("java.util." + raw);
  }

  /** True when the named type is java.util.Collection or a subtype of it, as the project's classes tell. */
  public static boolean isCollection(JavaManager javaManager, String type) {
    if (type == null || isArray(type)) {
      return false;
    }
    if (isCollection(type)) {
      return true;
    }
    if (javaManager == null) {
      return false;
    }
    JavaClass cls = javaManager.getClass(rawType(type));
    JavaClass coll = javaManager.getClass("java.util.Collection");
    return cls != null && coll != null && coll.isAssignableFrom(cls);
  }

  /**
   * True for a user type: not a primitive, an array, a collection, a map, or one of the value types of the JDK
   * (String, the wrappers, dates, big numbers).
   */
  public static boolean isComplex(String type) {
    if (type == null) {
      return false;
    }
    String raw = rawType(type);
    if (raw.isEmpty() || isArray(raw) || PRIMITIVES.contains(raw) || SIMPLE_TYPES.contains(raw)
        || isCollection(raw)) {
      return false;
    }
    return !(raw.startsWith("java.") || raw.startsWith("javax.") || raw.equals("Map")
        || raw.equals("Collection") || raw.equals("List") || raw.equals("Set"));
  }

  /** True when both lists hold parameters of the same types, in order (a simple name matches its qualified form). */
  public static boolean areEquivalentParameters(List params1, List params2) {
    int n1 = params1 == null ? 0 : params1.size();
    int n2 = params2 == null ? 0 : params2.size();
    if (n1 != n2) {
      return false;
    }
    for (int i = 0; i < n1; i++) {
      if (!sameType(paramType(params1.get(i)), paramType(params2.get(i)))) {
        return false;
      }
    }
    return true;
  }

  static String paramType(Object p) {
    if (p instanceof FieldInfo) {
      return ((FieldInfo) p).type;
    }
    if (p instanceof JavaType) {
      return ((JavaType) p).getQualifiedName();
    }
    return p == null ? null : p.toString();
  }

  /** Two type names denote the same type: equal, or equal once qualified names are shortened. */
  static boolean sameType(String t1, String t2) {
    if (t1 == null || t2 == null) {
      return t1 == t2;
    }
    String a = t1.replace(" ", "");
    String b = t2.replace(" ", "");
    if (a.equals(b)) {
      return true;
    }
    String ra = rawType(a);
    String rb = rawType(b);
    if (ra.equals(rb)) {
      return true;
    }
    if (ra.contains(".") && rb.contains(".")) {
      return false;
    }
    return getShortName(ra).equals(getShortName(rb));
  }

  // ------------------------------------------------------------------ types in a file

  /** The class a written type name stands for in the file, or null. */
  static JavaClass resolve(SourceFile srcFile, String name) {
    if (srcFile == null || name == null) {
      return null;
    }
    try {
      return oracle.javatools.parser.java.v2.CallerContext.createContext(srcFile).resolveClassName(name);
    } catch (RuntimeException e) {
      return null;
    }
  }

  static JavaManager javaManagerOf(SourceFile srcFile) {
    if (srcFile instanceof oracle.javatools.parser.java.v2.internal.JpFile) {
      return ((oracle.javatools.parser.java.v2.internal.JpFile) srcFile).getJavaManager();
    }
    return null;
  }

  /**
   * The type name with each class name qualified as the file's imports, package and java.lang tell, e.g. List<Emp>
   * in a file importing java.util.* and a.Emp gives java.util.List<a.Emp>. Names that cannot be resolved stay.
   */
  public static String expandType(SourceFile srcFile, String type) {
    if (type == null || srcFile == null) {
      return type;
    }
    return mapNames(type, word -> {
      if (PRIMITIVES.contains(word) || word.equals("extends") || word.equals("super")) {
        return word;
      }
      JavaClass cls = resolve(srcFile, word);
      return cls != null ? cls.getQualifiedName() : word;
    });
  }

  public static SourceTypeReference createType(SourceFactory factory, String type) {
    return factory.createType(type);
  }

  public static SourceClass getSourceClass(JavaManager javaManager, String className) {
    return javaManager == null || className == null ? null : javaManager.getSourceClass(className);
  }

  // ------------------------------------------------------------------ imports

  /**
   * Imports the class into the file unless it needs no import (a primitive, java.lang, the file's own package, a
   * class of the file) or the simple name is already taken by another import. Type arguments and array brackets
   * are ignored; each qualified name inside type arguments is imported as well.
   */
  public static void addImport(String className, SourceFile srcFile) {
    if (className == null || srcFile == null) {
      return;
    }
    for (String qn : qualifiedNames(className)) {
      importIfFree(srcFile, qn);
    }
  }

  /** Every dotted (qualified) name in a type text. */
  private static List<String> qualifiedNames(String type) {
    List<String> out = new ArrayList<>();
    int i = 0;
    int n = type.length();
    while (i < n) {
      char c = type.charAt(i);
      if (Character.isJavaIdentifierStart(c)) {
        int start = i;
        while (i < n && (Character.isJavaIdentifierPart(type.charAt(i)) || type.charAt(i) == '.')) {
          i++;
        }
        String word = type.substring(start, i);
        while (word.endsWith(".")) {
          word = word.substring(0, word.length() - 1);
        }
        if (word.indexOf('.') > 0) {
          out.add(word);
        }
      } else {
        i++;
      }
    }
    return out;
  }

  /** Imports the qualified name when that is possible without a clash; true when the simple name then denotes it. */
  static boolean importIfFree(SourceFile srcFile, String qualifiedName) {
    String simple = qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    String pkg = qualifiedName.substring(0, Math.max(0, qualifiedName.lastIndexOf('.')));
    if (pkg.equals("java.lang")) {
      return true;
    }
    if (pkg.equals(srcFile.getPackageName())) {
      return true;
    }
    for (SourceImport imp : srcFile.getSourceImports()) {
      if (imp.isStatic()) {
        continue;
      }
      String in = imp.getName();
      if (!imp.isOnDemand()) {
        if (in.equals(qualifiedName)) {
          return true;
        }
        if (in.endsWith("." + simple)) {
          return false;
        }
      }
    }
    for (SourceClass c : srcFile.getSourceClasses()) {
      if (c.getName().equals(simple)) {
        return qualifiedName.equals(c.getQualifiedName());
      }
    }
    srcFile.addImport(qualifiedName);
    return true;
  }

  /** The text to write for a qualified type in the file: the short form where an import allows it. */
  static String typeText(SourceFile srcFile, String type) {
    return mapNames(type, word -> word.indexOf('.') > 0 && !word.endsWith(".") && importIfFree(srcFile, word)
        ? word.substring(word.lastIndexOf('.') + 1) : word);
  }

  public static void removeImport(SourceFile srcFile, String className) {
    if (srcFile != null && className != null) {
      srcFile.removeImport(className);
    }
  }

  // ------------------------------------------------------------------ transactions and nodes

  /** Opens a transaction on the file (or gives the open one); its commit writes the file. */
  public static SourceTransaction openTransaction(SourceFile srcFile) {
    return srcFile == null ? null : srcFile.beginTransaction();
  }

  /**
   * The node of the URL, as an instance of the given node class when one is given: the open one, or (when the
   * file exists) a new one from the node factory. Null when there is none.
   */
  public static Node findNode(Class<?> nodeClass, URL url) {
    if (url == null) {
      return null;
    }
    Node node = NodeFactory.find(url);
    if (node == null && URLFileSystem.exists(url)) {
      try {
        node = nodeClass != null ? NodeFactory.findOrCreate(nodeClass, url) : NodeFactory.findOrCreate(url);
      } catch (Exception e) {
        node = null;
      }
    }
    if (node != null && nodeClass != null && !nodeClass.isInstance(node)) {
      return null;
    }
    return node;
  }

  /** The project's first source root; the project folder's "src" when none is configured. */
  public static URL getProjectSourceDir(Project project) {
    if (project == null) {
      return null;
    }
    URL[] roots = PathsConfiguration.getInstance(project).getProjectSourcePath().getEntries();
    if (roots != null && roots.length > 0) {
      return roots[0];
    }
    return URLFactory.newDirURL(URLFactory.newURL(URLFileSystem.getParent(project.getURL()), "src"));
  }

  // ------------------------------------------------------------------ interfaces

  /** Finds the reference in the implements (for an interface: extends) clause that names the interface. */
  private static SourceTypeReference findInterfaceRef(SourceClass srcClass, String name) {
    if (srcClass == null || name == null) {
      return null;
    }
    String raw = rawType(name);
    for (SourceTypeReference ref : srcClass.getSourceInterfaces()) {
      String written = rawType(ref.getName());
      if (written.equals(raw)) {
        return ref;
      }
      JavaType t = ref.getResolvedType();
      String qn = t != null ? t.getQualifiedName() : null;
      if (qn != null && qn.equals(raw)) {
        return ref;
      }
      if (raw.indexOf('.') < 0 ? getShortName(written).equals(raw)
          : (qn == null && written.indexOf('.') < 0 && getShortName(raw).equals(written))) {
        return ref;
      }
    }
    return null;
  }

  /** True when the class's implements (or an interface's extends) clause names the interface (simple or qualified name). */
  public static boolean isInterfaceImplemented(SourceClass srcClass, String name) {
    return findInterfaceRef(srcClass, name) != null;
  }

  /** The qualified name of the interface the class's implements clause names so; null when it names none. */
  public static String getInterfaceQualifiedName(SourceClass srcClass, String name) {
    SourceTypeReference ref = findInterfaceRef(srcClass, name);
    if (ref == null) {
      return null;
    }
    JavaType t = ref.getResolvedType();
    if (t != null) {
      return t.getQualifiedName();
    }
    return expandType(srcClass.getOwningSourceFile(), rawType(ref.getName()));
  }

  /**
   * Adds the interface to the class's implements clause (an interface's extends clause) with its import, and, for a
   * concrete class, a stub for each of its methods the class lacks.
   */
  public static void addInterface(JavaManager javaManager, SourceClass srcClass, String iface) {
    try {
      addOrImplementInterface(javaManager, srcClass, iface, null, true, true);
    } catch (EngineException e) {
      // the interface cannot be read (not in the sources nor on the class path): it is added without stubs
    }
  }

  /** Same as the six-argument form, importing the interface. */
  public static void addOrImplementInterface(JavaManager javaManager, SourceClass srcClass, String iface,
      String exceptionToDrop, boolean addStubs) throws EngineException {
    addOrImplementInterface(javaManager, srcClass, iface, exceptionToDrop, addStubs, true);
  }

  /**
   * Adds the interface to the implements clause of a class (the extends clause of an interface) unless it is there
   * already; with addImport it is imported and written by its simple name. With addStubs, a concrete class gets a
   * public stub (returning a default value) for every abstract method of the interface (and its super-interfaces)
   * that it does not declare or inherit; exceptionToDrop (if not null) is left out of the stubs' throws clauses.
   */
  public static void addOrImplementInterface(JavaManager javaManager, SourceClass srcClass, String iface,
      String exceptionToDrop, boolean addStubs, boolean addImport) throws EngineException {
    if (srcClass == null || iface == null || iface.trim().isEmpty()) {
      throw new EngineException("No class or interface given");
    }
    iface = iface.trim();
    SourceFile srcFile = srcClass.getOwningSourceFile();
    if (javaManager == null) {
      javaManager = javaManagerOf(srcFile);
    }
    if (!isInterfaceImplemented(srcClass, iface)) {
      String written = iface;
      if (addImport && iface.indexOf('.') > 0) {
        written = typeText(srcFile, iface);
      }
      srcClass.getSourceInterfaces().add(srcFile.getFactory().createType(written));
    }
    if (!addStubs || srcClass.isInterface() || iface.indexOf('<') >= 0) {
      // stubs for a parameterized interface would need its type arguments put into the signatures: left out
      return;
    }
    JavaClass ifaceClass = javaManager != null ? javaManager.getClass(rawType(iface)) : null;
    if (ifaceClass == null) {
      ifaceClass = resolve(srcFile, rawType(iface));
    }
    if (ifaceClass != null) {
      addMethodStubs(srcClass, ifaceClass, exceptionToDrop);
      return;
    }
    List<MethodInfo> known = knownInterfaceMethods(rawType(iface));
    if (known == null) {
      throw new EngineException("Cannot find interface " + iface);
    }
    for (MethodInfo m : known) {
      if (findDeclared(srcClass, m) == null) {
        addStub(srcClass, m, exceptionToDrop);
      }
    }
  }

  /**
   * The methods of the EJB and JMS interfaces the engines implement, for when their jar is not on the project's
   * class path (as the specifications declare them); null for another interface.
   */
  static List<MethodInfo> knownInterfaceMethods(String iface) {
    List<MethodInfo> out = new ArrayList<>();
    switch (iface) {
      case "javax.ejb.SessionSynchronization": {
        MethodInfo m = new MethodInfo("void", "afterBegin", Modifier.PUBLIC);
        m.addException("javax.ejb.EJBException");
        m.addException("java.rmi.RemoteException");
        out.add(m);
        m = new MethodInfo("void", "beforeCompletion", Modifier.PUBLIC);
        m.addException("javax.ejb.EJBException");
        m.addException("java.rmi.RemoteException");
        out.add(m);
        m = new MethodInfo("void", "afterCompletion", Modifier.PUBLIC);
        m.addParameter("boolean", "committed");
        m.addException("javax.ejb.EJBException");
        m.addException("java.rmi.RemoteException");
        out.add(m);
        return out;
      }
      case "javax.ejb.TimedObject": {
        MethodInfo m = new MethodInfo("void", "ejbTimeout", Modifier.PUBLIC);
        m.addParameter("javax.ejb.Timer", "timer");
        out.add(m);
        return out;
      }
      case "javax.jms.MessageListener": {
        MethodInfo m = new MethodInfo("void", "onMessage", Modifier.PUBLIC);
        m.addParameter("javax.jms.Message", "message");
        out.add(m);
        return out;
      }
      default:
        return null;
    }
  }

  /** Adds a public stub for the method (types written short where an import allows it). */
  private static void addStub(SourceClass srcClass, MethodInfo m, String exceptionToDrop) {
    SourceFile srcFile = srcClass.getOwningSourceFile();
    SourceFactory factory = srcFile.getFactory();
    MethodInfo mi = new MethodInfo(m);
    mi.modifiers = Modifier.PUBLIC;
    mi.type = typeText(srcFile, mi.type);
    int index = 0;
    for (FieldInfo p : mi.parameters) {
      p.type = typeText(srcFile, p.type);
      p.modifiers = 0;
      if (p.name == null || p.name.isEmpty()) {
        p.name = "p" + index;
      }
      index++;
    }
    List<String> thrown = new ArrayList<>();
    for (String t : mi.thrown) {
      if (exceptionToDrop == null || !sameType(t, exceptionToDrop)) {
        thrown.add(typeText(srcFile, t));
      }
    }
    mi.thrown = thrown;
    SourceBlock body = factory.createBlock();
    String ret = defaultReturn(mi.type);
    if (ret != null) {
      body.getCodeElements().add(factory.createStatement(ret));
    }
    srcClass.getSourceMethods().add(mi.createSourceMethod(srcFile, body));
  }

  private static void addMethodStubs(SourceClass srcClass, JavaClass ifaceClass, String exceptionToDrop) {
    Set<String> done = new HashSet<>();
    for (JavaMethod m : abstractMethods(ifaceClass)) {
      String sig = m.getName() + Arrays.toString(qualifiedTypes(m.getParameterTypes()));
      if (!done.add(sig) || hasMethod(srcClass, m)) {
        continue;
      }
      addStub(srcClass, new MethodInfo(m), exceptionToDrop);
    }
  }

  /** The abstract instance methods of an interface, its own first, then those of its super-interfaces. */
  private static List<JavaMethod> abstractMethods(JavaClass iface) {
    List<JavaMethod> out = new ArrayList<>();
    collectAbstract(iface, out, new HashSet<>());
    return out;
  }

  private static void collectAbstract(JavaClass c, List<JavaMethod> out, Set<String> seen) {
    if (c == null || !seen.add(c.getQualifiedName())) {
      return;
    }
    for (JavaMethod m : c.getDeclaredMethods()) {
      if (!m.isConstructor() && !m.isStatic() && (m.isAbstract() || c.isInterface() && !hasBodyOrDefault(m))) {
        out.add(m);
      }
    }
    Collection<JavaClass> supers = c.getInterfaces();
    if (supers != null) {
      for (JavaClass s : supers) {
        collectAbstract(s, out, seen);
      }
    }
  }

  private static boolean hasBodyOrDefault(JavaMethod m) {
    if (m instanceof SourceMethod) {
      return ((SourceMethod) m).getBlock() != null;
    }
    return !m.isAbstract();
  }

  private static String[] qualifiedTypes(JavaType[] types) {
    if (types == null) {
      return new String[0];
    }
    String[] out = new String[types.length];
    for (int i = 0; i < types.length; i++) {
      out[i] = types[i] == null ? null : types[i].getQualifiedName();
    }
    return out;
  }

  /** True when the class declares (or inherits a non-abstract) method with the same name and parameter types. */
  private static boolean hasMethod(SourceClass srcClass, JavaMethod m) {
    String[] want = qualifiedTypes(m.getParameterTypes());
    for (SourceMethod sm : srcClass.getSourceMethods()) {
      if (sm.getName().equals(m.getName()) && sameTypes(want, sm)) {
        return true;
      }
    }
    JavaMethod inherited = srcClass.getMethod(m.getName(), m.getParameterTypes());
    return inherited != null && inherited.getOwningClass() != null && !inherited.getOwningClass().isInterface()
        && !inherited.isAbstract();
  }

  private static boolean sameTypes(String[] want, SourceMethod sm) {
    List<oracle.javatools.parser.java.v2.model.SourceFormalParameter> params = sm.getSourceParameters();
    if (params.size() != want.length) {
      return false;
    }
    for (int i = 0; i < want.length; i++) {
      JavaType t = params.get(i).getResolvedType();
      String have = t != null ? t.getQualifiedName() : params.get(i).getSourceType().getName();
      if (!sameType(have, want[i])) {
        return false;
      }
    }
    return true;
  }

  /** The class's declared method with the name and parameter types of the MethodInfo; null if none. */
  static SourceMethod findDeclared(SourceClass srcClass, MethodInfo mi) {
    for (SourceMethod sm : srcClass.getSourceMethods()) {
      if (sm.getName().equals(mi.name)) {
        String[] want = new String[mi.parameters.size()];
        for (int i = 0; i < want.length; i++) {
          want[i] = mi.parameters.get(i).type;
        }
        if (sameTypes(want, sm)) {
          return sm;
        }
      }
    }
    return null;
  }

  /** The return statement of a stub for the type, or null for void. */
  static String defaultReturn(String type) {
    if (type == null || "void".equals(type)) {
      return null;
    }
    switch (type) {
      case "boolean":
        return "return false;";
      case "char":
        return "return '\\0';";
      case "byte":
      case "short":
      case "int":
      case "long":
      case "float":
      case "double":
        return "return 0;";
      default:
        return "return null;";
    }
  }

  /**
   * Removes the interface (simple or qualified name) from the class's implements clause; with removeMethods the
   * class's methods that implement the interface's methods are removed too.
   */
  public static void removeInterface(SourceClass srcClass, String name, boolean removeMethods) {
    SourceTypeReference ref = findInterfaceRef(srcClass, name);
    if (ref == null) {
      return;
    }
    JavaType t = ref.getResolvedType();
    JavaClass iface = t != null ? t.getJavaClass() : null;
    srcClass.getSourceInterfaces().remove(ref);
    if (removeMethods && iface != null) {
      for (JavaMethod m : abstractMethods(iface)) {
        String[] want = qualifiedTypes(m.getParameterTypes());
        for (SourceMethod sm : new ArrayList<>(srcClass.getSourceMethods())) {
          if (sm.getName().equals(m.getName()) && sameTypes(want, sm)) {
            srcClass.getSourceMethods().remove(sm);
          }
        }
      }
    }
  }

  /** Adds a public constructor without parameters unless the class declares one. */
  public static void addDefaultConstructor(SourceClass srcClass) {
    if (srcClass == null || srcClass.isInterface()) {
      return;
    }
    for (SourceMethod c : srcClass.getSourceConstructors()) {
      if (c.getSourceParameters().isEmpty()) {
        return;
      }
    }
    SourceFile srcFile = srcClass.getOwningSourceFile();
    MethodInfo mi = new MethodInfo(null, srcClass.getName(), Modifier.PUBLIC);
    SourceMethod cons = srcFile.getFactory().createMethod(
        mi.render() + " {\n}");
    srcClass.getSourceConstructors().add(cons);
  }
}
