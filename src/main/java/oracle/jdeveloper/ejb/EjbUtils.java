package oracle.jdeveloper.ejb;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.bali.xml.addin.XMLSourceNode;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceImport;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdeveloper.model.JavaNode;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;

/**
 * Static helpers of the EJB tooling: class names and types, EJB versions, bean annotations and
 * icons, method names of home and bean classes, descriptor commits, project libraries, messages
 * and a few source-model shortcuts.
 */
public class EjbUtils {
  /**
   * Each descriptor version string sits at its version id's index in VERSIONS, so an id maps
   * straight to its string and back.
   */
  public static final String EJB11_VERSION = "http://java.sun.com/dtd/ejb-jar_1_1.dtd";
  public static final String EJB20_VERSION = "http://java.sun.com/dtd/ejb-jar_2_0.dtd";
  public static final String EJB21_VERSION = "http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd";
  public static final String EJB30_VERSION = "http://java.sun.com/xml/ns/javaee/ejb-jar_3_0.xsd";

  /** Version strings by version id (index 1 to 4) and the numbers that name them. */
  private static final String[] VERSIONS = { null, EJB11_VERSION, EJB20_VERSION, EJB21_VERSION, EJB30_VERSION };
  /**
   * This array runs parallel to VERSIONS; index 0 is null so that a valid id is never 0.
   */
  private static final String[] VERSION_NUMS = { null, "1.1", "2.0", "2.1", "3.0" };

  /** The annotations that make a class an EJB 3.0 bean, each with its getEjb30Type code. */
  private static final String[][] BEAN_ANNOTATIONS = {
    { "javax.persistence.Entity", "1" }, { "javax.ejb.Stateless", "2" }, { "javax.ejb.Stateful", "3" },
    { "javax.ejb.MessageDriven", "4" }, { "javax.persistence.Embeddable", "1" },
    { "javax.persistence.MappedSuperclass", "1" } };

  /** Icon ids of EJBArb by getEjb30Type code: entity, session (stateless and stateful), message driven. */
  private static final int[] ICON_IDS = { 0, 171, 173, 173, 172 };

  /**
   * Entries are upper case, and lookups upper-case the word with Locale.ROOT so that a default
   * locale's case rules cannot change a match.
   */
  private static final Set<String> EJBQL_RESERVED = new HashSet<>(Arrays.asList(
    "SELECT", "FROM", "WHERE", "DISTINCT", "OBJECT", "NULL", "TRUE", "FALSE", "NOT", "AND", "OR", "BETWEEN",
    "LIKE", "IN", "AS", "UNKNOWN", "EMPTY", "MEMBER", "OF", "IS", "AVG", "MAX", "MIN", "SUM", "COUNT", "ORDER",
    "BY", "ASC", "DESC", "MOD", "UPPER", "LOWER", "TRIM", "POSITION", "CHARACTER_LENGTH", "CHAR_LENGTH",
    "BIT_LENGTH", "CURRENT_TIME", "CURRENT_DATE", "CURRENT_TIMESTAMP", "NEW", "UPDATE", "DELETE", "SET",
    "JOIN", "OUTER", "LEFT", "INNER", "FETCH", "GROUP", "HAVING", "ALL", "ANY", "SOME", "EXISTS", "ABS",
    "SQRT", "LENGTH", "LOCATE", "CONCAT", "SUBSTRING"));

  /** Primitive types and their wrapper classes. */
  private static final Map<String, String> WRAPPERS = new HashMap<>();
  /** SQL type names (upper case, without size) and the Java type of a field that holds them. */
  private static final Map<String, String> SQL_TYPES = new HashMap<>();

  static {
    // The array holds name and wrapper pairs, so its length must stay even or the loop below reads
    // past the end.
    String[] w = { "boolean", "java.lang.Boolean", "byte", "java.lang.Byte", "char", "java.lang.Character",
                   "short", "java.lang.Short", "int", "java.lang.Integer", "long", "java.lang.Long",
                   "float", "java.lang.Float", "double", "java.lang.Double" };
    for (int i = 0; i < w.length; i += 2) {
      WRAPPERS.put(w[i], w[i + 1]);
    }
    // The array holds SQL name and Java type pairs, kept even like the one above; keys are upper
    // case with no size, as getJavaType looks them up.
    String[] s = { "VARCHAR", "java.lang.String", "VARCHAR2", "java.lang.String", "NVARCHAR2", "java.lang.String",
                   "CHAR", "java.lang.String", "NCHAR", "java.lang.String", "CHARACTER", "java.lang.String",
                   "CLOB", "java.lang.String", "LONG", "java.lang.String", "LONGVARCHAR", "java.lang.String",
                   "NUMBER", "java.math.BigDecimal", "NUMERIC", "java.math.BigDecimal",
                   "DECIMAL", "java.math.BigDecimal", "INTEGER", "java.lang.Integer", "INT", "java.lang.Integer",
                   "SMALLINT", "java.lang.Short", "TINYINT", "java.lang.Byte", "BIGINT", "java.lang.Long",
                   "FLOAT", "java.lang.Double", "DOUBLE", "java.lang.Double", "REAL", "java.lang.Float",
                   "BOOLEAN", "java.lang.Boolean", "BIT", "java.lang.Boolean", "DATE", "java.sql.Date",
                   "TIME", "java.sql.Time", "TIMESTAMP", "java.sql.Timestamp", "BLOB", "byte[]",
                   "RAW", "byte[]", "LONG RAW", "byte[]", "BINARY", "byte[]", "VARBINARY", "byte[]" };
    for (int i = 0; i < s.length; i += 2) {
      SQL_TYPES.put(s[i], s[i + 1]);
    }
  }

  /**
   * Every member is static; the constructor is protected, so the class is never instantiated here
   * but can still be subclassed.
   */
  protected EjbUtils() {
  }

  // ---- names and types ----------------------------------------------------------------------------

  /** The simple name of a qualified class name (type arguments kept). */
  public static String getShortName(String name) {
    return EngineUtils.getShortName(name);
  }

  /** The package of a qualified class name; "" for a class in the default package. */
  public static String getPackage(String name) {
    return EngineUtils.getPackage(name);
  }

  /**
   * The Java type for a type name found in a descriptor: a qualified class name stays as it is; a
   * primitive becomes its wrapper class (a key or a create parameter must be an object); an SQL
   * type name such as VARCHAR2(30) or NUMBER(10,2) becomes the Java type that holds it.
   */
  public static String getJavaType(String type) {
    if (type == null) {
      return null;
    }
    String t = type.trim();
    if (WRAPPERS.containsKey(t)) {
      return WRAPPERS.get(t);
    }
    // A dot after the first character marks a qualified class, and a trailing "]" marks an array
    // such as byte[]; both are returned untouched.
    if (t.indexOf('.') > 0 || t.endsWith("]")) {
      return t;
    }
    int paren = t.indexOf('(');
    // The size is cut off before the lookup: "varchar2(30)" looks up VARCHAR2. Locale.ROOT keeps
    // the upper-casing independent of the user's locale.
    String base = (paren > 0 ? t.substring(0, paren) : t).trim().toUpperCase(Locale.ROOT);
    String javaType = SQL_TYPES.get(base);
    if (javaType == null) {
      // An unknown SQL name, or a simple class name, is returned as written rather than null.
      return t;
    }
    if ("java.math.BigDecimal".equals(javaType) && paren > 0 && t.indexOf(',') < 0) {
      // NUMBER(n) without a scale holds whole numbers.
      try {
        // NUMBER(5) gives Integer, NUMBER(12) gives Long and NUMBER(20) stays BigDecimal. A
        // missing ")" or a non-numeric size throws here and falls back to BigDecimal.
        int precision = Integer.parseInt(t.substring(paren + 1, t.indexOf(')', paren)).trim());
        return precision <= 9 ? "java.lang.Integer" : precision <= 18 ? "java.lang.Long" : javaType;
      } catch (RuntimeException e) {
        return javaType;
      }
    }
    return javaType;
  }

  /** True for a primary key class that is a single basic type (a wrapper class or String), not a custom class. */
  public static boolean isBasicPkClass(String pkClass) {
    return EjbJarHelper.isBasicPkClass(pkClass);
  }

  /** True for a type that is neither a primitive, a wrapper, a String nor a date or number class. */
  public static boolean isComplex(String type) {
    return EngineUtils.isComplex(type);
  }

  /** A bean name must be a Java identifier, since classes and accessor names are derived from it. */
  public static boolean isValidEjbName(String name) {
    if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
      return false;
    }
    for (int i = 1; i < name.length(); i++) {
      if (!Character.isJavaIdentifierPart(name.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /** True for a reserved word of EJB QL (case does not matter), which cannot name an abstract schema. */
  public static boolean isEjbQlReservedWord(String word) {
    // Matching is case-insensitive: "select" and " Select " are both reserved.
    return word != null && EJBQL_RESERVED.contains(word.trim().toUpperCase(Locale.ROOT));
  }

  /** True when two classes would end up in the same file on a file system that ignores case. */
  public static boolean isFileNameEqual(String className1, String className2) {
    // "Foo" and "foo" count as equal, since a case-insensitive file system would give them one
    // file.
    return className1 != null && className2 != null && className1.equalsIgnoreCase(className2);
  }

  /** The field name for a column: EMP_ID gives empId, Salary gives salary. */
  public static String getFieldNameFromColumn(String column) {
    if (column == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    boolean upperNext = false;
    // Only a name with both cases keeps its inner letters as written ("firstName" stays
    // "firstName"); an all-upper or all-lower name is lower-cased.
    boolean mixed = !column.equals(column.toUpperCase(Locale.ROOT)) && !column.equals(column.toLowerCase(Locale.ROOT));
    for (int i = 0; i < column.length(); i++) {
      char c = column.charAt(i);
      if (!Character.isLetterOrDigit(c)) {
        // A separator capitalizes the next letter, but only after some output: "_X" gives "x", not
        // "X".
        upperNext = sb.length() > 0;
        continue;
      }
      if (sb.length() == 0) {
        // A leading digit gets "_" in front so the result can still be an identifier: "2ND_COL"
        // gives "_2ndCol". A column with no letters or digits gives "".
        sb.append(Character.isDigit(c) ? "_" + c : String.valueOf(Character.toLowerCase(c)));
      } else if (upperNext) {
        sb.append(Character.toUpperCase(c));
      } else {
        sb.append(mixed ? c : Character.toLowerCase(c));
      }
      upperNext = false;
    }
    return sb.toString();
  }

  /**
   * The default JNDI (mapped) name for a bean or class name: the name with the application and
   * project names in front, as in Application1-Model-SessionEJB; a qualified class name gives its
   * simple name.
   */
  public static String getDefaultMappedName(String name) {
    if (name == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    Workspace ws = Ide.getActiveWorkspace();
    Project p = Ide.getActiveProject();
    // Without a workspace or project, that part and its "-" are left out, so with neither the
    // result is just the simple name.
    if (ws != null && ws.getURL() != null) {
      sb.append(URLFileSystem.getName(ws.getURL())).append('-');
    }
    if (p != null && p.getURL() != null) {
      sb.append(URLFileSystem.getName(p.getURL())).append('-');
    }
    return sb.append(getShortName(name)).toString();
  }

  // ---- versions -----------------------------------------------------------------------------------

  /**
   * The version id of a version string: the descriptor's schema or DTD URL, or its number
   * (as a descriptor's version attribute gives it): 1 = 1.1, 2 = 2.0, 3 = 2.1, 4 = 3.0, -1 unknown.
   */
  public static int getEjbVersionId(String version) {
    if (version == null) {
      return -1;
    }
    String v = version.trim();
    for (int i = 1; i < VERSIONS.length; i++) {
      // Exact matches come first. The checks below handle other spellings, tested from the highest
      // version down.
      if (v.equals(VERSIONS[i]) || v.equals(VERSION_NUMS[i])) {
        return i;
      }
    }
    // Any number starting with "3." counts as 3.0.
    if (v.contains("ejb-jar_3_0") || v.startsWith("3.")) {
      return 4;
    }
    if (v.contains("ejb-jar_2_1")) {
      return 3;
    }
    // "JavaBeans 2.0" and "JavaBeans 1.1" match the DTD's public id in a DOCTYPE.
    if (v.contains("ejb-jar_2_0") || v.contains("JavaBeans 2.0")) {
      return 2;
    }
    if (v.contains("ejb-jar_1_1") || v.contains("JavaBeans 1.1")) {
      return 1;
    }
    return -1;
  }

  /** The version string (schema or DTD URL) of a version id; null for an unknown id. */
  public static String getEjbVersion(int versionId) {
    // Ids outside 1 to 4, including 0 and -1, give null instead of an index error.
    return versionId >= 1 && versionId < VERSIONS.length ? VERSIONS[versionId] : null;
  }

  /** The version id of a version number such as "2.1" or "3.0"; -1 for null or anything else. */
  public static int getEjbVersionIdFromNum(String versionNum) {
    if (versionNum != null) {
      for (int i = 1; i < VERSION_NUMS.length; i++) {
        if (VERSION_NUMS[i].equals(versionNum.trim())) {
          return i;
        }
      }
    }
    return -1;
  }

  /** The version number ("1.1", "2.0", "2.1", "3.0") of a version id; null for an unknown id. */
  public static String getEjbVersionNumFromId(int versionId) {
    return versionId >= 1 && versionId < VERSION_NUMS.length ? VERSION_NUMS[versionId] : null;
  }

  /** True for EJB 2.0 and 2.1. */
  public static boolean isEjb2x(String version) {
    int id = getEjbVersionId(version);
    return id == 2 || id == 3;
  }

  public static boolean isEjb21(String version) {
    return getEjbVersionId(version) == 3;
  }

  public static boolean isEjb30(String version) {
    return getEjbVersionId(version) == 4;
  }

  // ---- EJB 3.0 bean classes -----------------------------------------------------------------------

  /**
   * The bean annotation (javax.persistence.Entity, javax.ejb.Stateless, javax.ejb.Stateful or
   * javax.ejb.MessageDriven) on the primary class of a source, or null when it has none.
   */
  public static String getAnnotatedEjbClassType(JavaSourceNode node, Project project) {
    JavaClass cls = primaryClass(node, project);
    String anno = cls == null ? null : beanAnnotation(cls);
    // Embeddable and MappedSuperclass count as bean annotations for getEjb30Type but are filtered
    // out here, so they give null.
    return anno != null && (anno.startsWith("javax.ejb.") || "javax.persistence.Entity".equals(anno)) ? anno : null;
  }

  /**
   * The kind of EJB 3.0 class a source holds: 1 entity (also embeddable or mapped superclass),
   * 2 stateless session, 3 stateful session, 4 message driven, 0 anything else.
   */
  public static int getEjb30Type(JavaSourceNode node, Project project) {
    JavaClass cls = primaryClass(node, project);
    return cls == null ? 0 : getEjb30Type(beanAnnotation(cls));
  }

  /** As getEjb30Type(JavaSourceNode, Project), for a class. */
  public static int getEjb30Type(SourceClass srcClass) {
    return srcClass == null ? 0 : getEjb30Type(beanAnnotation(srcClass));
  }

  /** The kind (as getEjb30Type) that a bean annotation's qualified name stands for. */
  public static int getEjb30Type(String annotation) {
    for (String[] a : BEAN_ANNOTATIONS) {
      if (a[0].equals(annotation)) {
        // The code is kept as text in BEAN_ANNOTATIONS; an annotation missing from the table, or
        // null, gives 0.
        return Integer.parseInt(a[1]);
      }
    }
    return 0;
  }

  private static JavaClass primaryClass(JavaSourceNode node, Project project) {
    // A node with no URL, or no project to resolve it in, gives no class rather than an error.
    if (node == null || node.getURL() == null || project == null) {
      return null;
    }
    JavaFile file = JavaManager.getJavaManager(project).getFile(node.getURL());
    return file == null ? null : file.getPrimaryClass();
  }

  /** The qualified name of the first bean annotation on the class, or null. */
  private static String beanAnnotation(JavaClass cls) {
    Collection<JavaAnnotation> annos = cls.getDeclaredAnnotations();
    if (annos == null) {
      return null;
    }
    // Annotations are scanned in declaration order, and the first one in BEAN_ANNOTATIONS wins;
    // unrelated annotations are skipped.
    for (JavaAnnotation anno : annos) {
      String name = annotationName(anno, cls);
      if (getEjb30Type(name) != 0) {
        return name;
      }
    }
    return null;
  }

  /**
   * The qualified name of an annotation: its resolved type, else the name as written, resolved
   * against the imports of the file (an unresolved javax.ejb or javax.persistence annotation is
   * still recognized that way when those APIs are not on the class path).
   */
  private static String annotationName(JavaAnnotation anno, JavaClass owner) {
    JavaType t = anno.getResolvedType();
    if (t != null && t.getQualifiedName() != null) {
      return t.getQualifiedName();
    }
    if (!(anno instanceof SourceAnnotation)) {
      // An unresolved annotation that is not from source has no written name to fall back on.
      return null;
    }
    String written = ((SourceAnnotation) anno).getName();
    if (written == null || written.indexOf('.') >= 0) {
      return written;
    }
    SourceFile file = ((SourceAnnotation) anno).getOwningSourceFile();
    if (file != null) {
      for (SourceImport imp : file.getSourceImports()) {
        String name = imp.getName();
        if (name == null) {
          continue;
        }
        // The "." keeps a single-type import such as a.MyStateless from matching a written
        // "Stateless".
        if (name.endsWith("." + written)) {
          return name;
        }
        if (name.endsWith(".*")) {
          String candidate = name.substring(0, name.length() - 1) + written;
          // A wildcard import is taken only when it produces a known bean annotation, since any
          // wildcard would otherwise claim the name.
          if (getEjb30Type(candidate) != 0) {
            return candidate;
          }
        }
      }
    }
    String pkg = owner.getPackageName();
    // With no matching import the name is taken as being in the class's own package, and left
    // simple in the default package.
    return pkg == null || pkg.isEmpty() ? written : pkg + "." + written;
  }

  /**
   * Shows the EJB kind on a source's icon: 0 clears it, 1 entity, 2 or 3 session, 4 message driven
   * (the same Icon objects as EJBArb.getIcon(171), (173) and (172)).
   */
  public static void assignEjbIcon(JavaSourceNode node, int ejb30Type) {
    if (node == null) {
      return;
    }
    // A type outside 1 to 4 gives null, which clears the icon as 0 does.
    Icon icon = ejb30Type > 0 && ejb30Type < ICON_IDS.length ? EJBArb.getIcon(ICON_IDS[ejb30Type]) : null;
    // The identity comparison relies on EJBArb.getIcon returning the same Icon object for an id,
    // so an unchanged icon is not set again.
    if (node.getIcon() != icon) {
      node.setIcon(icon);
    }
  }

  // ---- ids ----------------------------------------------------------------------------------------

  /** A new id for an EJB 2.x bean, unique across sessions. */
  public static String newEjbId() {
    // The "ejb_" prefix makes the id start with a letter. The 32 hex digits of the UUID follow
    // with the hyphens taken out.
    return "ejb_" + UUID.randomUUID().toString().replace("-", "");
  }

  /** The bean name of an EJB 2.x bean URL: what follows the type in the ref part (Session.Foo gives Foo). */
  public static String getEjbNameFromEjbUrl(URL url) {
    String ref = url == null ? null : url.getRef();
    if (ref == null) {
      return null;
    }
    int dot = ref.indexOf('.');
    // Only the first dot splits: "Session.a.b" gives "a.b", and a ref with no dot is returned
    // whole.
    return dot >= 0 ? ref.substring(dot + 1) : ref;
  }

  /** True when the project's EJB module has a bean of the name. */
  public static boolean doesEjbEngineExist(Project project, String ejbName) {
    if (project == null || ejbName == null) {
      return false;
    }
    EjbModuleEngine eme = EjbAppManager.getEjbModuleEngine(project);
    if (eme == null) {
      return false;
    }
    for (EjbEngine engine : eme.getEjbEngines()) {
      if (ejbName.equals(engine.getEjbName())) {
        return true;
      }
    }
    return false;
  }

  // ---- methods ------------------------------------------------------------------------------------

  /** The bean method that implements a home method: create gives ejbCreate, findX ejbFindX, x ejbHomeX. */
  public static String homeToBeanMethodName(String homeMethod) {
    if (homeMethod == null) {
      return null;
    }
    if (homeMethod.startsWith("create") || homeMethod.startsWith("find")) {
      // "createFoo" gives "ejbCreateFoo" and "findByName" gives "ejbFindByName"; any other name,
      // such as "total", gives "ejbHomeTotal".
      return "ejb" + capitalize(homeMethod);
    }
    return "ejbHome" + capitalize(homeMethod);
  }

  /** The home method that a bean method implements: the inverse of homeToBeanMethodName. */
  public static String beanToHomeMethodName(String beanMethod) {
    if (beanMethod == null) {
      return null;
    }
    if (beanMethod.startsWith("ejbHome") && beanMethod.length() > 7) {
      // "ejbHomeTotal" gives "total". A bare "ejbHome" fails the length test and is returned
      // unchanged.
      return decapitalize(beanMethod.substring(7));
    }
    if ((beanMethod.startsWith("ejbCreate") || beanMethod.startsWith("ejbFind")) && beanMethod.length() > 3) {
      // Dropping "ejb" gives "ejbCreateFoo" -> "createFoo" and "ejbFindX" -> "findX".
      return decapitalize(beanMethod.substring(3));
    }
    return beanMethod;
  }

  /**
   * The name of a method in the bean class: home methods (create*, find*) are implemented as
   * ejbCreate*, ejbFind*; other names stay.
   */
  public static String getBeanMethodName(String name) {
    if (name == null) {
      return null;
    }
    if ((name.startsWith("create") || name.startsWith("find")) && !name.startsWith("ejb")) {
      return homeToBeanMethodName(name);
    }
    return name;
  }

  private static String capitalize(String s) {
    return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  private static String decapitalize(String s) {
    return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  /**
   * True when two collections hold equal elements in the same order; parameter lists (FieldInfo)
   * compare by type only, since parameter names do not make a signature.
   */
  public static boolean areEquivalentCollections(Collection c1, Collection c2) {
    int n1 = c1 == null ? 0 : c1.size();
    int n2 = c2 == null ? 0 : c2.size();
    if (n1 != n2) {
      return false;
    }
    // A null collection counts as empty, so null, empty and null-versus-empty all compare as
    // equal.
    if (n1 == 0) {
      return true;
    }
    Iterator i1 = c1.iterator();
    Iterator i2 = c2.iterator();
    while (i1.hasNext()) {
      Object o1 = i1.next();
      Object o2 = i2.next();
      // A FieldInfo paired with something else falls through to equals.
      if (o1 instanceof FieldInfo && o2 instanceof FieldInfo) {
        if (!sameType(((FieldInfo) o1).type, ((FieldInfo) o2).type)) {
          return false;
        }
      } else if (o1 == null ? o2 != null : !o1.equals(o2)) {
        return false;
      }
    }
    return true;
  }

  /** Equal types, a simple name matching the end of a qualified one counting as equal. */
  private static boolean sameType(String t1, String t2) {
    if (t1 == null || t2 == null) {
      return t1 == t2;
    }
    String a = t1.replace(" ", "");
    String b = t2.replace(" ", "");
    // Spaces are removed, so "Map<K, V>" equals "Map<K,V>". "String" equals "java.lang.String",
    // but the "." keeps "MyString" from equalling "String".
    return a.equals(b) || a.endsWith("." + b) || b.endsWith("." + a);
  }

  /** True when the mask names the remote or home interface. */
  public static boolean isRemote(int classMask) {
    // The class mask is a bit set; any one of the bits is enough.
    return (classMask & (EjbConstants.CLASS_TYPE_REMOTE | EjbConstants.CLASS_TYPE_HOME)) != 0;
  }

  /** True when the mask names the local or local home interface. */
  public static boolean isLocal(int classMask) {
    return (classMask & (EjbConstants.CLASS_TYPE_LOCAL | EjbConstants.CLASS_TYPE_LOCAL_HOME)) != 0;
  }

  /**
   * A method signature as text, e.g. "public String getName(int index) throws Exception": the
   * modifiers and return type are left out when 0 and null, the exceptions when none.
   */
  public static String renderMethod(int modifiers, String type, String name, List parameters, List thrown) {
    MethodInfo mi = new MethodInfo(type, name, modifiers);
    if (parameters != null) {
      for (Object p : parameters) {
        // Every parameter must be a FieldInfo, or the cast throws ClassCastException.
        FieldInfo fi = (FieldInfo) p;
        mi.addParameter(fi.type, fi.name);
      }
    }
    if (thrown != null) {
      for (Object t : thrown) {
        mi.addException(String.valueOf(t));
      }
    }
    return mi.render();
  }

  // ---- type expansion -----------------------------------------------------------------------------

  /** Qualifies the return type and parameter types of a method, in place, against a source file's imports. */
  public static void expandTypes(SourceFile srcFile, MethodInfo mi) {
    if (srcFile == null || mi == null) {
      return;
    }
    if (mi.type != null) {
      // The MethodInfo is changed in place, so callers that share it see the qualified types.
      mi.type = expandType(srcFile, mi.type);
    }
    if (mi.parameters != null) {
      for (FieldInfo p : mi.parameters) {
        p.type = expandType(srcFile, p.type);
      }
    }
  }

  /** Qualifies a field's type, in place. */
  public static void expandType(SourceFile srcFile, FieldInfo fi) {
    if (srcFile != null && fi != null) {
      fi.type = expandType(srcFile, fi.type);
    }
  }

  /** A type name qualified against a source file's imports and package. */
  public static String expandType(SourceFile srcFile, String type) {
    return srcFile == null || type == null ? type : EngineUtils.expandType(srcFile, type);
  }

  // ---- source model shortcuts ---------------------------------------------------------------------

  public static void addImport(String name, SourceFile srcFile) {
    EngineUtils.addImport(name, srcFile);
  }

  public static void removeImport(SourceFile srcFile, String name) {
    EngineUtils.removeImport(srcFile, name);
  }

  /** The open transaction of the file, or a new one. */
  public static SourceTransaction openTransaction(SourceFile srcFile) {
    return EngineUtils.openTransaction(srcFile);
  }

  /** The source class of a qualified name in the project's source path, or null. */
  public static SourceClass getSourceClass(JavaManager javaManager, String name) {
    return EngineUtils.getSourceClass(javaManager, name);
  }

  /** The source file that declares the class, or null. */
  public static SourceFile getSourceFile(JavaManager javaManager, String name) {
    SourceClass cls = getSourceClass(javaManager, name);
    return cls == null ? null : cls.getOwningSourceFile();
  }

  /** The Java node of a class of the project, by qualified name; null when it has no source. */
  public static JavaNode getJavaNode(Project project, String name) {
    // Only classes with a source URL in the project give a node; a class found only on the class
    // path gives null.
    URL url = JavaManager.getJavaManager(project).getJavaClassLocator().getSourceURL(name);
    if (url == null) {
      return null;
    }
    try {
      Node node = NodeFactory.findOrCreate(url);
      // A node of another kind at that URL, or a failure to create it, gives null.
      return node instanceof JavaNode ? (JavaNode) node : null;
    } catch (IllegalAccessException | InstantiationException e) {
      return null;
    }
  }

  /**
   * A class name of the package, made of base and suffix, that no class of the project uses yet:
   * base + suffix, else with 1, 2, ... after the base. With checkClassPath the whole class path is
   * searched, else only the project's sources. The result is qualified unless the package is empty.
   */
  public static String generateDefaultName(Project project, String packageName, String base, String suffix,
                                           boolean checkClassPath) {
    String prefix = packageName == null || packageName.isEmpty() ? "" : packageName + ".";
    String b = base == null ? "" : base;
    String s = suffix == null ? "" : suffix;
    JavaManager jm = project == null ? null : JavaManager.getJavaManager(project);
    // The loop has no bound and ends only at a free name. For package "model", base "Session" and
    // suffix "Bean" it tries model.SessionBean, then model.Session1Bean, and so on. Without a
    // project the first candidate is returned unchecked.
    for (int i = 0; ; i++) {
      String candidate = prefix + b + (i == 0 ? "" : String.valueOf(i)) + s;
      if (jm == null || !classExists(jm, candidate, checkClassPath)) {
        return candidate;
      }
    }
  }

  private static boolean classExists(JavaManager jm, String name, boolean checkClassPath) {
    // Project sources are checked first; the slower class-path lookup runs only with
    // checkClassPath.
    if (jm.getJavaClassLocator().getSourceURL(name) != null) {
      return true;
    }
    return checkClassPath && jm.getClass(name) != null;
  }

  /** The first source root of the project (a directory URL, ending in '/'). */
  public static URL getProjectSourceDir(Project project) {
    URL url = EngineUtils.getProjectSourceDir(project);
    // newDirURL makes the URL end in '/' so that names resolved against it land inside the
    // directory.
    return url == null ? null : URLFactory.newDirURL(url);
  }

  /** Makes the directories of the file path (the parent of the file named by path). */
  public static void GuaranteePath(String path) {
    if (path == null) {
      return;
    }
    File f = new File(path);
    // A path ending in a separator names the directory itself. A bare file name has no parent, so
    // nothing is made for it.
    File dir = path.endsWith("/") || path.endsWith(File.separator) ? f : f.getParentFile();
    if (dir != null) {
      dir.mkdirs();
    }
  }

  // ---- descriptors and editors --------------------------------------------------------------------

  /**
   * Writes a descriptor node's changes: commits its model and, with save, writes its file. Without
   * ignoreReadOnly a read-only descriptor is refused.
   */
  public static void commitDescriptorNode(Node node, boolean ignoreReadOnly, boolean save)
      throws java.io.IOException {
    if (node == null) {
      return;
    }
    // A new node passes even when marked read-only, since it has no file to protect yet. The
    // message is formatted with the file's platform path.
    if (!ignoreReadOnly && node.isReadOnly() && !node.isNew()) {
      throw new java.io.IOException(EJBArb.format(480, URLFileSystem.getPlatformPathName(node.getURL())));
    }
    // The model is committed before saving, so the saved file holds the model's changes.
    if (node instanceof XMLSourceNode) {
      ((XMLSourceNode) node).commit();
    }
    if (save) {
      node.save();
    }
  }

  /** Opens the source in the code editor. */
  public static void openJavaSourceNodeInCodeEditor(JavaSourceNode node) {
    if (node != null) {
      EditorManager.getEditorManager().openDefaultEditorInFrame(node.getURL());
    }
  }

  // ---- project libraries --------------------------------------------------------------------------

  /** Adds the libraries the project's EJB version needs: "EJB 3.0" for 3.0, else "J2EE". */
  public static void addEjbLibrariesToProject(Project project) {
    if (project == null) {
      return;
    }
    EjbAppManager.findEjbJarNode(project); // a module known by its descriptor takes the descriptor's version
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
    int versionId = emc == null ? -1 : emc.getEjbVersionId();
    // An unknown version (-1) is treated as 3.0.
    addLibrariesToProject(project, new String[] { versionId == 4 || versionId == -1 ? "EJB 3.0" : "J2EE" });
  }

  /** Adds the named libraries the project does not have yet. */
  public static void addLibrariesToProject(Project project, String[] libraries) {
    if (project == null || libraries == null) {
      return;
    }
    JProjectLibraries jpl = JProjectLibraries.getInstance(project);
    for (String lib : libraries) {
      // Libraries the project already has, and null entries, are skipped, so calling this twice
      // adds nothing twice.
      if (lib != null && !jpl.hasLibrary(lib)) {
        jpl.addLibrary(lib);
      }
    }
  }

  /** Removes the named libraries from the project. */
  public static void removeLibrariesFromProject(Project project, String[] libraries) {
    if (project == null || libraries == null) {
      return;
    }
    JProjectLibraries jpl = JProjectLibraries.getInstance(project);
    for (String lib : libraries) {
      if (lib != null && jpl.hasLibrary(lib)) {
        jpl.removeLibrary(lib);
      }
    }
  }

  // ---- messages and passwords ---------------------------------------------------------------------

  /**
   * Shows a message. messageType is a JOptionPane message type (0 error, 1 information,
   * 2 warning, 3 question); optionType 0 shows an OK button only, else a JOptionPane option type
   * (2 OK and Cancel). Returns the JOptionPane result (0 OK or yes, 2 cancel); without a display
   * the message goes to the error stream and 0 is returned for a message, 2 (cancel) for a
   * question, the answer that changes nothing (as MessageDialog answers without a display).
   */
  public static int messageBox(String message, int messageType, int optionType) {
    return messageBox(message, null, messageType, optionType);
  }

  public static int messageBox(String message, String title, int messageType, int optionType) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println(title == null ? message : title + ": " + message);
      // Without a display there is no one to answer, so a plain message gives OK and a question
      // gives CANCEL_OPTION.
      return optionType == 0 ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
    }
    if (optionType == 0) {
      JOptionPane.showMessageDialog(Ide.getMainWindow(), message, title, messageType);
      return JOptionPane.OK_OPTION;
    }
    // The result is whatever JOptionPane returns, including CLOSED_OPTION (-1) when the dialog is
    // closed.
    return JOptionPane.showConfirmDialog(Ide.getMainWindow(), message, title, optionType, messageType);
  }

  /** A password as stored in a descriptor: reversibly encoded, so it is not in plain text. */
  public static String encryptPassword(String password) {
    if (password == null) {
      return null;
    }
    byte[] b = password.getBytes(StandardCharsets.UTF_8);
    for (int i = 0; i < b.length; i++) {
      // The key repeats over the bytes: byte i is combined with KEY[i % 8]. Applying the same step
      // twice restores the input, which is what decryptPassword relies on.
      b[i] ^= KEY[i % KEY.length];
    }
    // The "{xor}" prefix marks the value as encoded; decryptPassword passes through anything
    // without it.
    return "{xor}" + Base64.getEncoder().encodeToString(b);
  }

  /** The password encryptPassword encoded; a value that is not encoded is returned as it is. */
  public static String decryptPassword(String encrypted) {
    if (encrypted == null || !encrypted.startsWith("{xor}")) {
      return encrypted;
    }
    byte[] b;
    try {
      // The substring skips the five characters of "{xor}".
      b = Base64.getDecoder().decode(encrypted.substring(5));
    } catch (IllegalArgumentException e) {
      // Text after the prefix that is not valid Base64 is returned unchanged rather than failing.
      return encrypted;
    }
    for (int i = 0; i < b.length; i++) {
      b[i] ^= KEY[i % KEY.length];
    }
    return new String(b, StandardCharsets.UTF_8);
  }

  /**
   * Changing this key would leave every stored encoded password undecodable.
   */
  private static final byte[] KEY = "EjbUtils".getBytes(StandardCharsets.UTF_8);

  /**
   * A naming context over the workspace's connection store (connections.xml next to the workspace
   * file), to bind connections in; null without a workspace.
   */
  public static javax.naming.Context getInitialContextForConnectionsXML(Workspace workspace) {
    if (workspace == null || workspace.getURL() == null) {
      return null;
    }
    // The store is the file "connections.xml" in the workspace file's directory.
    return new ConnectionsContext(URLFactory.newURL(URLFileSystem.getParent(workspace.getURL()), "connections.xml"));
  }
}
