package oracle.jdeveloper.ejb.cmp;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.model.Project;
import oracle.ide.util.Namespace;
import oracle.javatools.db.DBObjectProvider;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;

/**
 * The settings of an entities-from-tables (CMP) generation, kept in the wizard's namespace: the
 * project and context, EJB version, persistence manager and generator, the connection or offline
 * database, the bean states to generate and the generation options. A wizard page's
 * TraversableContext is a Namespace, so pages and generators share the same values.
 */
public class CmpProperties {
  /** The keys; some are shared with the host pages (project, context, connection, provider). */
  public static final String PROJECT = "PROJECT";
  /**
   * The key is Context's class name, matching the key the host pages use. Renaming any shared key
   * cuts the link to those pages.
   */
  public static final String CONTEXT = Context.class.getName();
  public static final String EJB_VERSION = "CMP_EJB_VERSION";
  public static final String CMP_GENERATOR = "CMP_GENERATOR";
  public static final String EJB_STATES = "CMP_EJB_STATES";
  public static final String EJB_JAR = "CMP_EJB_JAR";
  public static final String ORION_EJB_JAR = "CMP_ORION_EJB_JAR";
  public static final String PERSISTENCE_MANAGER = "CMP_PERSISTENCE_MANAGER";
  public static final String PROGRESS_BAR = "CMP_PROGRESS_BAR";
  public static final String IS_FIELD_ACCESS_TYPE = "CMP_IS_FIELD_ACCESS_TYPE";
  public static final String CMP30_IMPL_SERIALIZABLE = "CMP30_IMPL_SERIALIZABLE";
  /**
   * Shared with the host pages that choose the connection; it must keep this exact value.
   */
  public static final String CURR_CONN_NAME = "CHOSEN_DB_CONN_NAME";
  public static final String DB_OBJECT_PROVIDER = "DBObjectProvider";
  public static final String OFFLINE_DB_OBJECT_PROVIDER = "OfflineDBObjectProvider";
  public static final String DATABASE_METADATA = "CMP_DATABASE_METADATA";
  public static final String BASE_PACKAGE = "CMP_BASE_PACKAGE";
  public static final String USE_SUB_PACKAGE = "CMP_USE_SUB_PACKAGE";
  public static final String GENERATE_REMOTE = "CMP_GENERATE_REMOTE_INTERFACES";
  public static final String GENERATE_LOCAL = "CMP_GENERATE_LOCAL_INTERFACES";
  public static final String GENERATE_RELATIONSHIPS = "CMP_GENERATE_DEFAULT_RELATIONSHIPS";

  /**
   * Protected: the class is only a holder of static helpers.
   */
  protected CmpProperties() {
  }

  private static boolean getBoolean(Namespace ns, String key, boolean defaultValue) {
    // A null namespace, a missing value, or a value that is not a Boolean all give the default.
    Object v = ns == null ? null : ns.find(key);
    return v instanceof Boolean ? (Boolean) v : defaultValue;
  }

  private static Object find(Namespace ns, String key) {
    // Getters accept a null namespace and return null. Setters call ns.put directly and need a
    // namespace.
    return ns == null ? null : ns.find(key);
  }

  // ---- project and context ------------------------------------------------------------------------

  /** The project: the one set, else the context's. */
  public static Project getProject(Namespace ns) {
    Object p = find(ns, PROJECT);
    // A project set explicitly wins over the context's project.
    if (p instanceof Project) {
      return (Project) p;
    }
    Context c = getContext(ns);
    return c == null ? null : c.getProject();
  }

  public static void setProject(Namespace ns, Project project) {
    ns.put(PROJECT, project);
  }

  public static Context getContext(Namespace ns) {
    Object c = find(ns, CONTEXT);
    return c instanceof Context ? (Context) c : null;
  }

  public static void setContext(Namespace ns, Context context) {
    ns.put(CONTEXT, context);
  }

  // ---- version, persistence manager, generator ----------------------------------------------------

  /** The EJB version (schema URL) of the beans to generate. */
  public static String getEjbVersion(Namespace ns) {
    // A value stored under the key that is not a String throws ClassCastException. Absent gives
    // null, and the generator then uses the IDE default version.
    return (String) find(ns, EJB_VERSION);
  }

  public static void setEjbVersion(Namespace ns, String ejbVersion) {
    ns.put(EJB_VERSION, ejbVersion);
  }

  public static String getPersistenceManagerName(Namespace ns) {
    return (String) find(ns, PERSISTENCE_MANAGER);
  }

  public static void setPersistenceManagerName(Namespace ns, String pmName) {
    ns.put(PERSISTENCE_MANAGER, pmName);
  }

  public static CmpGenerator getCmpGenerator(Namespace ns) {
    return (CmpGenerator) find(ns, CMP_GENERATOR);
  }

  public static void setCmpGenerator(Namespace ns, CmpGenerator generator) {
    ns.put(CMP_GENERATOR, generator);
  }

  /** The states of the beans to generate, one per chosen table; an empty list is made on first use. */
  @SuppressWarnings("unchecked")
  public static List<NewEjbState> getEjbStates(Namespace ns) {
    Object v = find(ns, EJB_STATES);
    // Any List is taken as the states; its elements are not checked.
    if (v instanceof List) {
      return (List<NewEjbState>) v;
    }
    List<NewEjbState> states = new ArrayList<>();
    // The list returned is the one in the namespace, so adding to it changes the generation's
    // states, which generateEjbStates relies on. A null namespace throws here.
    ns.put(EJB_STATES, states);
    return states;
  }

  public static void setEjbJar(Namespace ns, EjbJar ejbJar) {
    ns.put(EJB_JAR, ejbJar);
  }

  public static OrionEjbJar getOrionEjbJar(Namespace ns) {
    return (OrionEjbJar) find(ns, ORION_EJB_JAR);
  }

  public static void setOrionEjbJar(Namespace ns, OrionEjbJar orionEjbJar) {
    ns.put(ORION_EJB_JAR, orionEjbJar);
  }

  public static ProgressBar getProgressBar(Namespace ns) {
    return (ProgressBar) find(ns, PROGRESS_BAR);
  }

  public static void setProgressBar(Namespace ns, ProgressBar progressBar) {
    ns.put(PROGRESS_BAR, progressBar);
  }

  // ---- database -----------------------------------------------------------------------------------

  /** The name of the chosen database connection. */
  public static String getCurrConnName(Namespace ns) {
    return (String) find(ns, CURR_CONN_NAME);
  }

  public static void setCurrConnName(Namespace ns, String connName) {
    ns.put(CURR_CONN_NAME, connName);
  }

  public static DBObjectProvider getDBObjectProvider(Namespace ns) {
    return (DBObjectProvider) find(ns, DB_OBJECT_PROVIDER);
  }

  public static void setDBObjectProvider(Namespace ns, DBObjectProvider provider) {
    ns.put(DB_OBJECT_PROVIDER, provider);
  }

  public static OfflineDBObjectProvider getOfflineDBObjectProvider(Namespace ns) {
    return (OfflineDBObjectProvider) find(ns, OFFLINE_DB_OBJECT_PROVIDER);
  }

  public static void setOfflineDBObjectProvider(Namespace ns, OfflineDBObjectProvider provider) {
    ns.put(OFFLINE_DB_OBJECT_PROVIDER, provider);
  }

  /** The metadata of the open connection, kept while the generation runs. */
  public static DatabaseMetaData getDatabaseMetaData(Namespace ns) {
    // BaseCmpGenerator drops this value when its connection is closed and reads it again.
    return (DatabaseMetaData) find(ns, DATABASE_METADATA);
  }

  public static void setDatabaseMetaData(Namespace ns, DatabaseMetaData metaData) {
    ns.put(DATABASE_METADATA, metaData);
  }

  // ---- options ------------------------------------------------------------------------------------

  /** The package of the generated beans. */
  public static String getBasePackage(Namespace ns) {
    return (String) find(ns, BASE_PACKAGE);
  }

  public static void setBasePackage(Namespace ns, String basePackage) {
    ns.put(BASE_PACKAGE, basePackage);
  }

  /** Whether each bean goes into a sub-package of its own; null when not chosen. */
  public static Boolean getUseSubPackage(Namespace ns) {
    Object v = find(ns, USE_SUB_PACKAGE);
    // Null when unset, kept apart from false. BaseCmpGenerator uses sub-packages only for TRUE.
    return v instanceof Boolean ? (Boolean) v : null;
  }

  public static void setUseSubPackage(Namespace ns, Boolean useSubPackage) {
    ns.put(USE_SUB_PACKAGE, useSubPackage);
  }

  /** Remote interfaces: off unless chosen. */
  public static boolean getGenerateRemoteInterfaces(Namespace ns) {
    return getBoolean(ns, GENERATE_REMOTE, false);
  }

  public static void setGenerateRemoteInterfaces(Namespace ns, boolean generate) {
    // Autoboxed to Boolean, which getBoolean recognises.
    ns.put(GENERATE_REMOTE, generate);
  }

  /** Local interfaces: on unless turned off. */
  public static boolean getGenerateLocalInterfaces(Namespace ns) {
    // Local interfaces default to on and remote to off, so a new generation makes only local
    // interfaces unless changed.
    return getBoolean(ns, GENERATE_LOCAL, true);
  }

  public static void setGenerateLocalInterfaces(Namespace ns, boolean generate) {
    ns.put(GENERATE_LOCAL, generate);
  }

  /** Relationships from the foreign keys between the chosen tables: on unless turned off. */
  public static boolean getGenerateDefaultRelationships(Namespace ns) {
    // Relationships are made only between beans that also have local interfaces.
    return getBoolean(ns, GENERATE_RELATIONSHIPS, true);
  }

  public static void setGenerateDefaultRelationships(Namespace ns, boolean generate) {
    ns.put(GENERATE_RELATIONSHIPS, generate);
  }

  /** JPA entities map their fields (true, the default) or their properties (false). */
  public static boolean getIsFieldAccessType(Namespace ns) {
    // The default, true, means field access.
    return getBoolean(ns, IS_FIELD_ACCESS_TYPE, true);
  }

  public static void setIsFieldAccessType(Namespace ns, boolean isFieldAccessType) {
    ns.put(IS_FIELD_ACCESS_TYPE, isFieldAccessType);
  }

  /** JPA entities implement java.io.Serializable: on unless turned off. */
  public static boolean getCmp30ImplSerializable(Namespace ns) {
    return getBoolean(ns, CMP30_IMPL_SERIALIZABLE, true);
  }

  public static void setCmp30ImplSerializable(Namespace ns, boolean serializable) {
    ns.put(CMP30_IMPL_SERIALIZABLE, serializable);
  }
}
