package oracle.jdevimpl.ejb.ejbwiz;

import java.util.Arrays;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.Wizard;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;

/**
 * The values the EJB wizards keep in their namespace (a page's TraversableContext is a view of it),
 * each under one key. Values that the CMP wizard pages share (project, context, EJB version, offline
 * database) use the CmpProperties keys, so a value written through either class is read back through
 * the other. The offline-schema flags are the user's last choice for the session, not per wizard run.
 */
public final class EjbWizUtils {
  /** Legacy wizard parameter (Wizard.setLegacyParams): open the new bean class in the code editor. */
  public static final String OPENINEDITOR = "OPENINEDITOR";

  private static final String EJB_TYPE = "EjbWizUtils.ejbType";
  private static final String NEW_EJB_STATE = "EjbWizUtils.newEjbState";
  private static final String EJB_VERSION_FROZEN = "EjbWizUtils.ejbVersionFrozen";
  private static final String OPEN_IN_EDITOR = "EjbWizUtils.openInEditor";
  private static final String INHERITANCE_CHOICE = "EjbWizUtils.inheritanceChoice";
  private static final String INHERITANCE_STRATEGY = "EjbWizUtils.inheritanceStrategy";
  private static final String CONNECTION_TYPE = "EjbWizUtils.connectionType";
  private static final String INCLUDE_CMP_PM_PANEL = "EjbWizUtils.includeCmpPmPanel";
  private static final String GENERATE_DTOS = "EjbWizUtils.generateDataTransferObjects";

  /** The connection type when none was chosen yet (what the connection type page preselects). */
  public static final String DEFAULT_CONNECTION_TYPE = "_onlineDatabaseConnection";

  /**
   * These flags are static: they are shared by every namespace and wizard run in the session, and
   * populateNamespace never resets them.
   */
  private static boolean _createOfflineEntityTable;
  private static boolean _createOfflineIdGenSequence;
  private static boolean _createOfflineIdGenTable;

  private EjbWizUtils() {
  }

  /**
   * A null namespace reads as empty.
   */
  private static Object find(Namespace ns, String key) {
    return ns == null ? null : ns.find(key);
  }

  /**
   * An absent or non-Boolean value gives the default.
   */
  private static boolean getBoolean(Namespace ns, String key, boolean defaultValue) {
    Object v = find(ns, key);
    return v instanceof Boolean ? (Boolean) v : defaultValue;
  }

  // ---- filling the namespace ----------------------------------------------------------------------

  /**
   * Fills the namespace from the context the wizard runs on: the context and its project, the EJB
   * version (unless the caller put one in already) and whether it is frozen, and the open-in-editor
   * flag from the context's legacy parameters. The version is frozen when the project's EJB module
   * already has one (set in the project or given by its ejb-jar.xml); the wizards then skip the version
   * page. Otherwise it is the default version of new modules.
   */
  public static void populateNamespace(Namespace ns, Context context) {
    // ns must not be null, because this method puts into it directly. The context is stored only
    // when one is given.
    if (context != null) {
      CmpProperties.setContext(ns, context);
    }
    Project project = context != null ? context.getProject() : null;
    // The context's project is used for the version lookup. A project already in the namespace is
    // not replaced, and without a context the namespace's project is used.
    if (project == null) {
      project = CmpProperties.getProject(ns);
    } else if (!(find(ns, CmpProperties.PROJECT) instanceof Project)) {
      CmpProperties.setProject(ns, project);
    }

    String moduleVersion = null;
    if (project != null) {
      EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
      // The module container's version comes first. The ejb-jar.xml descriptor is asked only when
      // the container has none.
      if (emc != null && ModelUtil.hasLength(emc.getEjbVersionNum())) {
        moduleVersion = EjbUtils.getEjbVersion(emc.getEjbVersionId());
      } else {
        EjbJarNode ejbJarNode = EjbAppManager.findEjbJarNode(project);
        if (ejbJarNode != null) {
          moduleVersion = EjbUtils.getEjbVersion(EjbUtils.getEjbVersionId(ejbJarNode.getDescriptorVersion()));
        }
      }
    }
    boolean frozen = ModelUtil.hasLength(moduleVersion);
    // The flag is rewritten on every call, so a later call for a project without a module version
    // clears it again.
    ns.put(EJB_VERSION_FROZEN, Boolean.valueOf(frozen));
    // A frozen version overrides whatever the caller put in. Otherwise the caller's version stays,
    // and the default fills only an empty one.
    if (frozen) {
      setEjbVersion(ns, moduleVersion);
    } else if (!ModelUtil.hasLength(getEjbVersion(ns))) {
      setEjbVersion(ns, EjbAppManager.getDefaultEjbVersion());
    }

    // The wizard's new bean starts in the namespace's version, with default names.
    NewEjbState state = getNewEjbState(ns);
    if (state != null) {
      state.setEjbVersion(getEjbVersion(ns));
      initDefaultNames(state, project);
    }

    // The legacy parameters are meant for the one wizard invoked next on the context.
    List<String> params = Arrays.asList(Wizard.getLegacyParams(context));
    if (params.contains(OPENINEDITOR)) {
      ns.put(OPEN_IN_EDITOR, Boolean.TRUE);
      // The parameters are cleared once taken, so a later wizard on the same context does not open
      // the editor too.
      Wizard.setLegacyParams(context, null);
    } else if (!(find(ns, OPEN_IN_EDITOR) instanceof Boolean)) {
      ns.put(OPEN_IN_EDITOR, Boolean.FALSE);
    }
  }

  /**
   * Proposes names for a new bean that has none: an EJB name not used in the project (SessionEJB,
   * EntityEJB or MessageDrivenEJB, numbered when taken) and, in the project's default package, the
   * bean class NameBean and the interfaces Name (remote), NameHome, NameLocal and NameLocalHome.
   * The class names follow later changes of the EJB name until the user changes them.
   */
  static void initDefaultNames(NewEjbState state, Project project) {
    // A bean that already has an EJB name keeps all its names unchanged.
    if (ModelUtil.hasLength(state.getEjbName())) {
      return;
    }
    String base;
    switch (state.getEjbType()) {
    case 1:
      base = "SessionEJB";
      break;
    case 2:
      base = "EntityEJB";
      break;
    default:
      base = "MessageDrivenEJB";
      break;
    }
    String pkg = null;
    if (project != null) {
      pkg = JavaProject.getInstance(project).getDefaultPackage();
    }
    String prefix = ModelUtil.hasLength(pkg) ? pkg + "." : "";
    JavaManager javaManager = project != null ? JavaManager.getJavaManager(project) : null;
    String name = base;
    // Numbering starts at 1 after the bare name: with SessionEJB and SessionEJB1 taken, the name
    // is SessionEJB2. With no project nothing counts as taken, so the bare name is used.
    for (int i = 1; isTaken(project, javaManager, prefix, name); i++) {
      name = base + i;
    }
    state.setEjbName(name);
    // For default package p and name EntityEJB this gives p.EntityEJBBean, p.EntityEJB,
    // p.EntityEJBHome, p.EntityEJBLocal and p.EntityEJBLocalHome.
    state.setBeanClass(prefix + name + "Bean");
    state.setRemoteInterface(prefix + name);
    state.setHomeInterface(prefix + name + "Home");
    state.setLocalInterface(prefix + name + "Local");
    state.setLocalHomeInterface(prefix + name + "LocalHome");
    if (state.getEjbType() == 1) {
      // A session bean offers both business interfaces unless the user clears them.
      state.setRemote(true);
      state.setLocal(true);
    }
    state.setClassNamesFollowEjbName(true);
  }

  /**
   * A name is taken when the project has an EJB of that name, or when NameBean, Name or NameLocal
   * exists in the package. The home interface names are not checked.
   */
  private static boolean isTaken(Project project, JavaManager javaManager, String prefix, String name) {
    if (project != null && EjbUtils.doesEjbEngineExist(project, name)) {
      return true;
    }
    if (javaManager == null) {
      return false;
    }
    for (String cls : new String[] { name + "Bean", name, name + "Local" }) {
      if (javaManager.getSourceClass(prefix + cls) != null) {
        return true;
      }
    }
    return false;
  }

  // ---- bean kind and state ------------------------------------------------------------------------

  public static void setEjbType(Namespace ns, int ejbType) {
    ns.put(EJB_TYPE, Integer.valueOf(ejbType));
  }

  public static NewEjbState getNewEjbState(Namespace ns) {
    Object v = find(ns, NEW_EJB_STATE);
    return v instanceof NewEjbState ? (NewEjbState) v : null;
  }

  /**
   * Sets the state of the one bean the wizard creates. It is also the run's list of beans to generate
   * (CmpProperties.getEjbStates), which the version and finish pages walk.
   */
  public static void setNewEjbState(Namespace ns, NewEjbState state) {
    ns.put(NEW_EJB_STATE, state);
    // Afterwards the run's list holds only this state, or nothing when state is null.
    List<NewEjbState> states = CmpProperties.getEjbStates(ns);
    states.clear();
    if (state != null) {
      states.add(state);
    }
  }

  // ---- project, context, version ------------------------------------------------------------------

  public static Project getProject(Namespace ns) {
    return CmpProperties.getProject(ns);
  }

  public static void setProject(Namespace ns, Project project) {
    CmpProperties.setProject(ns, project);
  }

  public static Context getContext(Namespace ns) {
    return CmpProperties.getContext(ns);
  }

  /** The EJB version (descriptor schema URL); the same value as CmpProperties.getEjbVersion. */
  public static String getEjbVersion(Namespace ns) {
    return CmpProperties.getEjbVersion(ns);
  }

  public static void setEjbVersion(Namespace ns, String ejbVersion) {
    CmpProperties.setEjbVersion(ns, ejbVersion);
  }

  /** Whether the version is given by the project, so the user does not choose it. */
  public static boolean isEjbVersionFrozen(Namespace ns) {
    return getBoolean(ns, EJB_VERSION_FROZEN, false);
  }

  /** Whether the new bean class is opened in the code editor after the wizard. */
  public static boolean getOpenJavaSourceNodeInCodeEditor(Namespace ns) {
    return getBoolean(ns, OPEN_IN_EDITOR, false);
  }

  // ---- JPA entity inheritance ---------------------------------------------------------------------

  /** "_inheritanceChoiceNone", "_inheritanceChoiceRoot" or "_inheritanceChoiceSubclass"; null if not chosen. */
  public static String getInheritanceChoice(Namespace ns) {
    // The stored value must be a String or absent; any other value makes this cast throw.
    return (String) find(ns, INHERITANCE_CHOICE);
  }

  public static void setInheritanceChoice(String choice, Namespace ns) {
    ns.put(INHERITANCE_CHOICE, choice);
  }

  /** SINGLE_TABLE, JOINED or TABLE_PER_CLASS; null if none. */
  public static String getInheritanceStrategy(Namespace ns) {
    return (String) find(ns, INHERITANCE_STRATEGY);
  }

  public static void setInheritanceStrategy(String strategy, Namespace ns) {
    ns.put(INHERITANCE_STRATEGY, strategy);
  }

  // ---- offline schema objects (the last choice, kept between runs) --------------------------------

  public static boolean getCreateOfflineEntityTable() {
    return _createOfflineEntityTable;
  }

  public static void setCreateOfflineEntityTable(boolean create) {
    _createOfflineEntityTable = create;
  }

  public static boolean getCreateOfflineIdGenSequence() {
    return _createOfflineIdGenSequence;
  }

  public static void setCreateOfflineIdGenSequence(boolean create) {
    _createOfflineIdGenSequence = create;
  }

  public static boolean getCreateOfflineIdGenTable() {
    return _createOfflineIdGenTable;
  }

  public static void setCreateOfflineIdGenTable(boolean create) {
    _createOfflineIdGenTable = create;
  }

  // ---- entities from tables -----------------------------------------------------------------------

  /**
   * "_onlineDatabaseConnection", "_offlineDatabaseConnection" or "_dataSourceConnection"; online when
   * none was chosen yet.
   */
  public static String getConnectionType(Namespace ns) {
    Object v = find(ns, CONNECTION_TYPE);
    // An absent or non-String value gives the online default.
    return v instanceof String ? (String) v : DEFAULT_CONNECTION_TYPE;
  }

  public static void setConnectionType(Namespace ns, String connectionType) {
    ns.put(CONNECTION_TYPE, connectionType);
  }

  /** The offline database chosen (the same value as CmpProperties.getOfflineDBObjectProvider). */
  public static OfflineDBObjectProvider getOfflineDBObjectProvider(Namespace ns) {
    return CmpProperties.getOfflineDBObjectProvider(ns);
  }

  public static void setOfflineDBObjectProvider(OfflineDBObjectProvider provider, Namespace ns) {
    CmpProperties.setOfflineDBObjectProvider(ns, provider);
  }

  /** Whether the connection page shows the persistence manager choice; on unless turned off. */
  public static boolean getIncludeCmpPmPanel(Namespace ns) {
    return getBoolean(ns, INCLUDE_CMP_PM_PANEL, true);
  }

  public static void putIncludeCmpPmPanel(Namespace ns, boolean include) {
    ns.put(INCLUDE_CMP_PM_PANEL, Boolean.valueOf(include));
  }

  /** Whether data transfer objects are generated with the entities; off unless chosen. */
  public static boolean getGenerateDataTransferObjects(Namespace ns) {
    return getBoolean(ns, GENERATE_DTOS, false);
  }

  public static void putGenerateDataTransferObjects(boolean generate, Namespace ns) {
    ns.put(GENERATE_DTOS, Boolean.valueOf(generate));
  }
}
