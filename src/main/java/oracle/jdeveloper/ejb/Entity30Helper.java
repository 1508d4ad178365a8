package oracle.jdeveloper.ejb;

import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.db.DBColumn;
import oracle.jdeveloper.engine.db.DBTable;
import oracle.jdeveloper.java.JavaManager;

import org.w3c.dom.Element;

/**
 * Helpers for JPA (EJB 3.0) entities: adding persistent fields with their mapping annotations,
 * finding where a property's annotations go, the entity and table annotations of an entity made
 * from a table, inheritance between entities, and the persistence units of the open projects.
 */
public final class Entity30Helper {
  private static final String ENTITY = "javax.persistence.Entity";
  private static final String INHERITANCE = "javax.persistence.Inheritance";

  private Entity30Helper() {
  }

  // ---- fields -------------------------------------------------------------------------------------

  /**
   * Adds a persistent field to the entity's bean class: a private field with public getter and
   * setter, @Id when it is a key field, and @Column naming the table column it was made from.
   * The annotations go on the field or on the getter, as the entity's access type says.
   */
  public static void addField(EntityEngine entityEngine, EjbFieldInfo efi) throws EngineException {
    EjbBeanEngine beanEngine = entityEngine.getBeanEngine();
    if (beanEngine == null) {
      return;
    }
    // Works on a copy so that expandType and the defaults below leave the caller's efi unchanged;
    // later checks read efi.
    EjbFieldInfo field = efi.copyTo(null);
    EjbUtils.expandType(beanEngine.getSourceFile(), field);
    // Zero means no modifier was given, so the field defaults to private and the accessors below
    // to public.
    if (field.modifiers == 0) {
      field.modifiers = Modifier.PRIVATE;
    }
    if (field.accessorModifiers == 0) {
      field.accessorModifiers = Modifier.PUBLIC;
    }
    // OR adds the bean class to the exposure masks without dropping classes already set.
    field.setExposeGetters(field.getExposeGetters() | EjbConstants.CLASS_TYPE_BEAN);
    field.setExposeSetters(field.getExposeSetters() | EjbConstants.CLASS_TYPE_BEAN);
    beanEngine.addFieldImpl(field, CallMode.EXECUTE_ONLY);

    // Looked up after addFieldImpl so the new field and getter already exist in the class.
    SourceElement property = getSourceProperty(beanEngine.getSourceClass(), field, entityEngine.getIsFieldAccessType());
    // When the class has neither a field nor a getter of that name, no @Id or @Column is added.
    if (property == null) {
      return;
    }
    if (efi.isPkField()) {
      AnnotationUtils.addAnnotation(property, "javax.persistence.Id", null);
    }
    DBColumn column = efi.getDBColumn();
    if (column != null && column.COLUMN_NAME != null) {
      List<String> exprs = new ArrayList<>();
      // e.g. column DEPTNO gives @Column(name = "DEPTNO").
      exprs.add("name = \"" + column.COLUMN_NAME + "\"");
      // Key fields never get nullable = false, even when their column is not nullable.
      if (!column.isNullable() && !efi.isPkField()) {
        exprs.add("nullable = false");
      }
      AnnotationUtils.addAnnotation(property, "javax.persistence.Column", exprs);
    }
  }

  /**
   * Where a property's mapping annotations go: the field (its SourceFieldVariable, whose annotations
   * are those of its declaration) for field access, the getter for property access; the other one
   * when that is missing; null when the class has neither. Callers tell the two apart with
   * instanceof SourceMethod / SourceFieldVariable (Ejb30DBRevEngine adds @JoinColumns that way).
   */
  public static SourceElement getSourceProperty(SourceClass srcClass, EjbFieldInfo efi, boolean fieldAccess) {
    if (srcClass == null || efi == null) {
      return null;
    }
    SourceFieldVariable var = srcClass.getSourceFieldVariable(efi.name);
    SourceElement field = var;
    // Only a getter with no parameters counts.
    SourceMethod getter = srcClass.getSourceMethod(efi.makeGetter().name, JavaType.EMPTY_ARRAY);
    if (fieldAccess) {
      return field != null ? field : getter;
    }
    return getter != null ? getter : field;
  }

  /** Puts @IdClass(Pk.class) on the entity class, importing the key class. */
  public static void setIdClass(SourceClass srcClass, String pkClass) {
    if (srcClass == null || pkClass == null) {
      return;
    }
    // The import lets the annotation use the short name, e.g. model.DeptPK gives
    // @IdClass(DeptPK.class).
    EngineUtils.addImport(pkClass, srcClass.getOwningSourceFile());
    List<String> exprs = new ArrayList<>();
    exprs.add(EngineUtils.getShortName(pkClass) + ".class");
    AnnotationUtils.addAnnotation(srcClass, "javax.persistence.IdClass", exprs);
  }

  /**
   * The class-level annotations of an entity made from a table: @Entity (named when the entity
   * name is not the class name), @NamedQuery Name.findAll selecting all its rows, and @Table
   * naming the table (and the schema when one is given).
   */
  public static void assignBeanAnnotations(EntityEngine entityEngine, NewEjbState ejbState, DBTable dbTable,
                                           String schema) {
    EjbBeanEngine beanEngine = entityEngine.getBeanEngine();
    SourceClass srcClass = beanEngine == null ? null : beanEngine.getSourceClass();
    if (srcClass == null) {
      return;
    }
    // The annotation edits below are made inside a transaction opened on the bean's source file,
    // which the bean engine joins.
    EngineUtils.openTransaction(srcClass.getOwningSourceFile());
    entityEngine.getEjbModuleEngine().addToTrans(beanEngine);

    // Without an EJB name the class name is used, and @Entity then carries no name attribute.
    String entityName = ejbState != null && ejbState.getEjbName() != null ? ejbState.getEjbName()
                        : srcClass.getName();
    List<String> entityExprs = new ArrayList<>();
    if (!entityName.equals(srcClass.getName())) {
      entityExprs.add("name = \"" + entityName + "\"");
    }
    AnnotationUtils.addAnnotation(srcClass, ENTITY, entityExprs);

    List<String> queryExprs = new ArrayList<>();
    // e.g. entity Dept gives name "Dept.findAll" and query "select o from Dept o".
    queryExprs.add("name = \"" + entityName + ".findAll\"");
    queryExprs.add("query = \"select o from " + entityName + " o\"");
    AnnotationUtils.addAnnotation(srcClass, "javax.persistence.NamedQuery", queryExprs);

    String table = dbTable != null ? dbTable.schemaDotTable : null;
    if (table != null) {
      // Only the part after the last dot names the table, e.g. SCOTT.DEPT gives "DEPT"; the schema
      // attribute comes only from the schema argument.
      int dot = table.lastIndexOf('.');
      List<String> tableExprs = new ArrayList<>();
      tableExprs.add("name = \"" + (dot >= 0 ? table.substring(dot + 1) : table) + "\"");
      if (schema != null && !schema.isEmpty()) {
        tableExprs.add("schema = \"" + schema + "\"");
      }
      AnnotationUtils.addAnnotation(srcClass, "javax.persistence.Table", tableExprs);
    }
  }

  // ---- inheritance --------------------------------------------------------------------------------

  private static boolean isEntity(JavaClass cls) {
    return cls != null && AnnotationUtils.getAnnotation(cls, ENTITY) != null;
  }

  /** True when the class (a superclass chosen for a new entity) is an entity itself. */
  public static boolean extendsEntity(Project project, String className) {
    if (project == null || className == null) {
      return false;
    }
    return isEntity(JavaManager.getJavaManager(project).getClass(className));
  }

  /** The topmost entity among the class and its superclasses (the class itself when no superclass is one). */
  public static JavaClass getRootEntity(Project project, JavaClass cls) {
    JavaClass root = cls;
    // Every superclass is checked and the last entity found wins, so non-entity classes may sit
    // between entities.
    for (JavaClass c = cls == null ? null : cls.getSuperclass(); c != null; c = c.getSuperclass()) {
      if (isEntity(c)) {
        root = c;
      }
    }
    return root;
  }

  /**
   * The inheritance strategy (SINGLE_TABLE, JOINED or TABLE_PER_CLASS) of the hierarchy the
   * entity class belongs to, from @Inheritance on its root; SINGLE_TABLE when the root names none;
   * null when the class is not an entity.
   */
  public static String getEntityInheritanceStrategy(Project project, String className) {
    if (project == null || className == null) {
      return null;
    }
    JavaClass cls = JavaManager.getJavaManager(project).getClass(className);
    if (!isEntity(cls)) {
      return null;
    }
    // Falls back to cls itself, so an entity with no entity superclass reads its own @Inheritance.
    JavaClass root = getRootEntity(project, cls);
    String strategy = AnnotationUtils.getAnnotationAttr(root, INHERITANCE, "strategy", null);
    if (strategy == null) {
      return "SINGLE_TABLE";
    }
    // A qualified value such as InheritanceType.JOINED is cut to JOINED.
    int dot = strategy.lastIndexOf('.');
    return dot >= 0 ? strategy.substring(dot + 1) : strategy;
  }

  // ---- persistence units --------------------------------------------------------------------------

  /** The persistence units of every project of the active workspace. */
  public static List getPersistenceUnitWrappers() {
    List<PersistenceUnitWrapper> wrappers = new ArrayList<>();
    Workspace ws = Ide.getActiveWorkspace();
    if (ws != null) {
      for (Project p : ws.getProjects()) {
        wrappers.addAll(getPersistenceUnitWrappers(p, null));
      }
    } else if (Ide.getActiveProject() != null) {
      wrappers.addAll(getPersistenceUnitWrappers(Ide.getActiveProject(), null));
    }
    return wrappers;
  }

  /**
   * The persistence units that a persistence.xml of the project declares: the given one, else
   * the module's (src/META-INF/persistence.xml) and the one in the META-INF folder of the
   * project's source root.
   */
  public static Collection<PersistenceUnitWrapper> getPersistenceUnitWrappers(Project project, URL persistenceXml) {
    List<PersistenceUnitWrapper> wrappers = new ArrayList<>();
    if (project == null) {
      return wrappers;
    }
    // The set drops a second copy of the same URL while keeping insertion order, so units are not
    // listed twice when the module file and the source-root file are the same.
    Set<URL> urls = new LinkedHashSet<>();
    if (persistenceXml != null) {
      urls.add(persistenceXml);
    } else {
      urls.add(EjbAppManager.getEjbModuleContainer(project).getPersistenceXmlURL());
      URL srcDir = EngineUtils.getProjectSourceDir(project);
      if (srcDir != null) {
        // newDirURL makes srcDir a directory URL, so the relative path resolves inside it, e.g.
        // .../src/META-INF/persistence.xml.
        urls.add(URLFactory.newURL(URLFactory.newDirURL(srcDir), "META-INF/persistence.xml"));
      }
    }
    for (URL url : urls) {
      for (Element unit : PersistenceUnitWrapper.readUnits(url)) {
        // One wrapper per unit element, named by its name attribute; a file declaring no units
        // adds nothing.
        wrappers.add(new PersistenceUnitWrapper(unit.getAttribute("name"), url, project, null));
      }
    }
    return wrappers;
  }
}
