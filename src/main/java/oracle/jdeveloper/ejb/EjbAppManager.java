package oracle.jdeveloper.ejb;

import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.exception.ChangeVetoException;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.util.Namespace;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.ejb.cmp.CmpGenerator;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;

/**
 * The application-wide EJB registry: one EJB module container per project, made on first use;
 * the CMP generators, session facade factories and persistence.xml creator that the add-ins
 * register; the default EJB version; and the project-level commands (refactor, refresh) on EJB
 * nodes.
 */
public final class EjbAppManager {
  /** Finds or creates the persistence.xml of a project (registered by the EJB add-in). */
  public interface PersistenceXMLCreator {
    XMLSourceNode findOrCreatePersistenceXml(Project project);
  }

  /** A registered CMP generator (persistence manager): its name and generator class. */
  public static final class PmInfo {
    private final String _name;
    private final String _className;

    PmInfo(String name, String className) {
      _name = name;
      _className = className;
    }

    public String getClassName() {
      return _className;
    }

    @Override
    public String toString() {
      return _name;
    }
  }

  /**
   * Guarded by synchronizing on the map itself, so the find-or-create below and the removals never
   * interleave.
   */
  private static final Map<Project, EjbModuleContainer> _containers = new HashMap<>();
  /**
   * The lock of this map also guards _pmNamesByVersion and _defaultPmByVersion, so a generator's
   * name, version list and default always change together.
   */
  private static final Map<String, PmInfo> _pmInfos = new LinkedHashMap<>();
  /** EJB version string to the persistence manager names registered for it, in order. */
  private static final Map<String, List<String>> _pmNamesByVersion = new HashMap<>();
  private static final Map<String, String> _defaultPmByVersion = new HashMap<>();
  private static final Map<String, SessionFacadeFactory> _facadeFactories = new LinkedHashMap<>();
  /**
   * Guarded by synchronizing on the list itself; cleared by showEjbGenLogPage, appended to by
   * logEjbGenMessage.
   */
  private static final List<String> _genLog = new ArrayList<>();
  private static PersistenceXMLCreator _persistenceXmlCreator;
  /**
   * Only a non-empty value replaces this value (see setDefaultEjbVersion).
   */
  private static String _defaultEjbVersion = EjbUtils.EJB30_VERSION;

  private EjbAppManager() {
  }

  // ---- module containers --------------------------------------------------------------------------

  /** The EJB module container of the project, made on first use; null for no project. */
  public static EjbModuleContainer getEjbModuleContainer(Project project) {
    if (project == null) {
      return null;
    }
    // The lookup and the put share one lock, so two callers for the same project always get the
    // same container.
    synchronized (_containers) {
      EjbModuleContainer emc = _containers.get(project);
      if (emc == null) {
        emc = new BaseEjbModuleContainer(project);
        _containers.put(project, emc);
      }
      return emc;
    }
  }

  /** The EJB module engine of the project; null for no project. */
  public static EjbModuleEngine getEjbModuleEngine(Project project) {
    EjbModuleContainer emc = getEjbModuleContainer(project);
    return emc == null ? null : emc.getEjbModuleEngine();
  }

  /** Forgets a container (the next getEjbModuleContainer of its project makes a new one). */
  public static void removeEjbModuleContainer(EjbModuleContainer emc) {
    if (emc == null) {
      return;
    }
    synchronized (_containers) {
      // Matches by identity on the values, so the container is dropped under whatever project key
      // it was stored.
      _containers.values().removeIf(c -> c == emc);
    }
    // destroy runs after the lock is released. Only BaseEjbModuleContainer has it; other
    // containers are just forgotten.
    if (emc instanceof BaseEjbModuleContainer) {
      ((BaseEjbModuleContainer) emc).destroy();
    }
  }

  /** A project closes: its container is dropped. */
  public static void projectClosing(Project project) {
    EjbModuleContainer emc;
    synchronized (_containers) {
      // An unknown project gives null here, which makes removeEjbModuleContainer return at once.
      emc = _containers.get(project);
    }
    removeEjbModuleContainer(emc);
  }

  /** The project whose EJB module uses the descriptor, or null. */
  public static Project getProjectForEjbJarNode(EjbJarNode ejbJarNode) {
    if (ejbJarNode == null) {
      return null;
    }
    List<EjbModuleContainer> containers;
    synchronized (_containers) {
      // Takes a copy under the lock, so getEjbJarNodeURL and getProject run without holding it.
      containers = new ArrayList<>(_containers.values());
    }
    for (EjbModuleContainer emc : containers) {
      URL url = emc.getEjbJarNodeURL();
      if (url != null && url.equals(ejbJarNode.getURL())) {
        return emc.getProject();
      }
    }
    // Fallback for a descriptor that no container knows yet: the active project when the
    // descriptor's URL equals EjbJarNode.urlFor of it.
    Project active = Ide.getActiveProject();
    return active != null && ejbJarNode.getURL() != null && ejbJarNode.getURL().equals(EjbJarNode.urlFor(active))
           ? active : null;
  }

  // ---- descriptors ---------------------------------------------------------------------------------

  public static EjbJarNode findEjbJarNode(Project project) {
    return EjbDescriptorManager.findEjbJarNode(project);
  }

  /** Where the project's ejb-jar.xml is, when it has one; else null. */
  public static URL findEjbJarNodeURL(Project project) {
    EjbJarNode node = findEjbJarNode(project);
    return node == null ? null : node.getURL();
  }

  /** The project's ejb-jar.xml, made (in the project's EJB version, else the default) when missing. */
  public static EjbJarNode findOrCreateEjbJarNode(Project project) {
    EjbModuleContainer emc = getEjbModuleContainer(project);
    // -1 means the module has no version, so the default version is used.
    int versionId = emc == null ? -1 : emc.getEjbVersionId();
    return findOrCreateEjbJarNode(project, versionId != -1 ? EjbUtils.getEjbVersion(versionId) : _defaultEjbVersion);
  }

  /**
   * The project's ejb-jar.xml, made in the given version (schema URL or number) when missing,
   * and set as the module's descriptor; null when it cannot be read or made.
   */
  public static EjbJarNode findOrCreateEjbJarNode(Project project, String ejbVersion) {
    if (project == null) {
      return null;
    }
    EjbJarNode node = findEjbJarNode(project);
    if (node == null) {
      // Goes through the version id, so either a schema URL or a number is accepted.
      String num = EjbUtils.getEjbVersionNumFromId(EjbUtils.getEjbVersionId(ejbVersion));
      try {
        node = EjbJarNode.newInstance(project, num, true, false);
      } catch (DeployException e) {
        // Nothing is set on the container when the descriptor cannot be made.
        return null;
      }
    }
    EjbModuleContainer emc = getEjbModuleContainer(project);
    // An existing descriptor is also set again, and the project is marked dirty either way.
    emc.setEjbJarNode(node);
    project.markDirty(true);
    return node;
  }

  /** Takes ejb-jar.xml out of the project's EJB module (the file stays on disk). */
  public static void removeEjbJarNode(Project project) {
    EjbModuleContainer emc = getEjbModuleContainer(project);
    if (emc != null && emc.getEjbJarNode() != null) {
      emc.setEjbJarNode(null);
    }
  }

  public static WeblogicEjbJarNode findWeblogicEjbJarNode(Project project) {
    if (project == null) {
      return null;
    }
    EjbModuleContainer emc = getEjbModuleContainer(project);
    // A found descriptor is cached in the container. A miss is not cached, so each call searches
    // the project again.
    WeblogicEjbJarNode node = emc.getWeblogicEjbJarNode();
    if (node == null) {
      node = WeblogicEjbJarNode.findInElement(project);
      if (node != null) {
        emc.setWeblogicEjbJarNode(node);
      }
    }
    return node;
  }

  /** The project's weblogic-ejb-jar.xml, made when missing. */
  public static WeblogicEjbJarNode findOrCreateWeblogicEjbJarNode(Project project) throws DeployException {
    WeblogicEjbJarNode node = findWeblogicEjbJarNode(project);
    if (node == null && project != null) {
      // A DeployException from creation propagates. For a null project the result stays null.
      node = WeblogicEjbJarNode.findOrCreateIn(project, true, false);
      getEjbModuleContainer(project).setWeblogicEjbJarNode(node);
    }
    return node;
  }

  public static OrionEjbJarNode findOrionEjbJarNode(Project project) {
    if (project == null) {
      return null;
    }
    EjbModuleContainer emc = getEjbModuleContainer(project);
    OrionEjbJarNode node = emc.getOrionEjbJarNode();
    if (node == null) {
      node = OrionEjbJarNode.findInElement(project);
      if (node != null) {
        emc.setOrionEjbJarNode(node);
      }
    }
    return node;
  }

  // ---- persistence.xml ----------------------------------------------------------------------------

  public static void setPersistencXMLCreator(PersistenceXMLCreator creator) {
    _persistenceXmlCreator = creator;
  }

  public static PersistenceXMLCreator getPersistenceXMLCreator() {
    return _persistenceXmlCreator;
  }

  // ---- EJB version --------------------------------------------------------------------------------

  /** The version (schema URL) new EJB modules get: the last one chosen, EJB 3.0 at first. */
  public static String getDefaultEjbVersion() {
    return _defaultEjbVersion;
  }

  public static void setDefaultEjbVersion(String ejbVersion) {
    // Null or empty leaves the previous default.
    if (ModelUtil.hasLength(ejbVersion)) {
      _defaultEjbVersion = ejbVersion;
    }
  }

  // ---- CMP generators -----------------------------------------------------------------------------

  /** Registers a CMP generator under a persistence manager name (its class is made on demand). */
  public static void registerCmpGenerator(String pmName, String shortName, String className) {
    synchronized (_pmInfos) {
      // Registering the same name again replaces its class but keeps its original place in the
      // insertion order.
      _pmInfos.put(pmName, new PmInfo(pmName, className));
    }
  }

  /** Makes a registered generator available for an EJB version, optionally as its default. */
  public static void registerCmpGeneratorVersion(String ejbVersion, String pmName, boolean isDefault) {
    synchronized (_pmInfos) {
      // Keys are stored as given, but lookups go through versionKey. Registrations must therefore
      // use the schema URL form, or they are never found.
      List<String> names = _pmNamesByVersion.computeIfAbsent(ejbVersion, v -> new ArrayList<>());
      if (!names.contains(pmName)) {
        names.add(pmName);
      }
      // The first name registered for a version becomes its default until one comes with
      // isDefault. Example: A(false), B(true), C(false) gives default B.
      if (isDefault || !_defaultPmByVersion.containsKey(ejbVersion)) {
        _defaultPmByVersion.put(ejbVersion, pmName);
      }
    }
  }

  /** The registered generator of the name, or null. */
  public static PmInfo getPmInfo(String pmName) {
    synchronized (_pmInfos) {
      return pmName == null ? null : _pmInfos.get(pmName);
    }
  }

  /** The persistence manager names registered for the EJB version (schema URL or number). */
  public static Iterator<String> getPmNames(String ejbVersion) {
    synchronized (_pmInfos) {
      List<String> names = _pmNamesByVersion.get(versionKey(ejbVersion));
      // Returns an iterator over a copy, so callers iterate outside the lock.
      return names == null ? Collections.<String>emptyIterator() : new ArrayList<>(names).iterator();
    }
  }

  /** The default persistence manager of the EJB version, or null when none is registered. */
  public static String getDefaultPersistenceManager(String ejbVersion) {
    synchronized (_pmInfos) {
      return _defaultPmByVersion.get(versionKey(ejbVersion));
    }
  }

  /** Registrations use schema URLs; a version number is turned into one. */
  private static String versionKey(String ejbVersion) {
    int id = EjbUtils.getEjbVersionId(ejbVersion);
    // -1 (unrecognized) keeps the string as it is.
    return id == -1 ? ejbVersion : EjbUtils.getEjbVersion(id);
  }

  /**
   * A new CMP generator for a wizard: the persistence manager the namespace names (else the
   * default of its EJB version), made from the registered class and given the namespace.
   */
  public static CmpGenerator newCmpGenerator(Namespace namespace) throws EngineException {
    String ejbVersion = CmpProperties.getEjbVersion(namespace);
    if (!ModelUtil.hasLength(ejbVersion)) {
      ejbVersion = _defaultEjbVersion;
    }
    String pmName = CmpProperties.getPersistenceManagerName(namespace);
    // Falls back to the version's default when the namespace names no generator, an unknown one,
    // or one not registered for this version.
    if (!ModelUtil.hasLength(pmName) || getPmInfo(pmName) == null || !isRegisteredFor(pmName, ejbVersion)) {
      pmName = getDefaultPersistenceManager(ejbVersion);
    }
    PmInfo info = getPmInfo(pmName);
    // getPmInfo(null) is null, so a version with no default ends here.
    if (info == null) {
      throw new EngineException("No CMP generator is registered for EJB version " + ejbVersion);
    }
    try {
      // Needs an accessible no-argument constructor. A class that is not a CmpGenerator fails the
      // cast, and that failure is turned into the EngineException below.
      CmpGenerator generator =
        (CmpGenerator) Class.forName(info.getClassName()).getDeclaredConstructor().newInstance();
      generator.setNamespace(namespace);
      return generator;
    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
      throw new EngineException("Cannot create the CMP generator " + info.getClassName() + ": " + e);
    }
  }

  private static boolean isRegisteredFor(String pmName, String ejbVersion) {
    synchronized (_pmInfos) {
      List<String> names = _pmNamesByVersion.get(versionKey(ejbVersion));
      return names != null && names.contains(pmName);
    }
  }

  /** Starts a new generation log: later messages of the CMP generators go to it. */
  public static void showEjbGenLogPage() {
    synchronized (_genLog) {
      // Clears the lock-guarded log first, so the heading logged next is the first line of the new
      // log.
      _genLog.clear();
    }
    logEjbGenMessage(EJBArb.getString(41));
  }

  /** Adds a line to the generation log (and shows it on the standard output). */
  public static void logEjbGenMessage(String message) {
    synchronized (_genLog) {
      _genLog.add(message);
    }
    // Printed outside the lock.
    System.out.println(message);
  }

  // ---- session facades ----------------------------------------------------------------------------

  public static void registerSessionFacadeFactory(String typeId, SessionFacadeFactory factory) {
    synchronized (_facadeFactories) {
      // A second factory for the same type id replaces the first.
      _facadeFactories.put(typeId, factory);
    }
  }

  /** The factory registered under the type id, or null. */
  public static SessionFacadeFactory getSessionFacadeFactory(String typeId) {
    synchronized (_facadeFactories) {
      return typeId == null ? null : _facadeFactories.get(typeId);
    }
  }

  /**
   * The facade type for the project: EJB30_SESSION_FACADE_TYPE for an EJB 3.0 module (or one of
   * no version yet), TOPLINK_SESSION_FACADE_TYPE for an older one; null when no factory of that
   * type is registered.
   */
  public static String getDefaultSessionFacadeType(Project project) {
    EjbModuleContainer emc = getEjbModuleContainer(project);
    int versionId = emc == null ? -1 : emc.getEjbVersionId();
    String type = versionId == 4 || versionId == -1 ? "EJB30_SESSION_FACADE_TYPE" : "TOPLINK_SESSION_FACADE_TYPE";
    // There is no fallback to the other type: with no factory for the chosen type the result is
    // null.
    return getSessionFacadeFactory(type) != null ? type : null;
  }

  // ---- commands on EJB nodes ----------------------------------------------------------------------

  /** The bean of the context's node (an EJB 2.x container or an EJB 3.0 bean source), or null. */
  public static EjbEngine findEjbEngine(Context context) {
    if (context == null) {
      return null;
    }
    EjbModuleEngine eme = getEjbModuleEngine(context.getProject());
    if (eme == null) {
      return null;
    }
    Node node = context.getNode();
    Element elem = context.getElement();
    EjbEngine engine = node == null ? null : eme.getEjbEngine(node);
    // Falls back to the context element when it is a Node other than the context node.
    if (engine == null && elem instanceof Node && elem != node) {
      engine = eme.getEjbEngine((Node) elem);
    }
    return engine;
  }

  /**
   * Renames the bean of the context's EjbContainer: asks for the new name, then renames it in the
   * descriptors and classes (EjbModuleContainer.renameEjb). A refused name is reported.
   */
  public static void refactorEjb(Context context) {
    Element elem = context.getElement();
    // Without a display no dialog can be shown, so nothing is renamed.
    if (!(elem instanceof EjbContainer) || GraphicsEnvironment.isHeadless()) {
      return;
    }
    EjbContainer container = (EjbContainer) elem;
    String oldName = container.getEjbName();
    Object answer = JOptionPane.showInputDialog(Ide.getMainWindow(), oldName, oldName);
    // Cancel, a bean without a name, or the same name after trimming means no rename.
    if (answer == null || oldName == null || oldName.equals(answer.toString().trim())) {
      return;
    }
    renameEjb(context.getProject(), oldName, answer.toString().trim());
  }

  /** Renames a bean of the project; a refused name is reported and false returned. */
  public static boolean renameEjb(Project project, String oldName, String newName) {
    EjbModuleContainer emc = getEjbModuleContainer(project);
    try {
      emc.renameEjb(oldName, newName);
      return true;
    } catch (ChangeVetoException e) {
      // A vetoed rename shows the veto's message and reports false.
      EjbUtils.messageBox(e.getMessage(), JOptionPane.ERROR_MESSAGE, 0);
      return false;
    }
  }

  /** Reads ejb-jar.xml again and brings the project's EJB children up to date. */
  public static void refreshEjbJarNode(Context context, EjbJarNode ejbJarNode) {
    Project project = context.getProject();
    if (project == null) {
      project = getProjectForEjbJarNode(ejbJarNode);
    }
    EjbModuleContainer emc = getEjbModuleContainer(project);
    if (emc == null) {
      return;
    }
    // Only a descriptor without unsaved edits is reread, so pending changes are never discarded.
    if (ejbJarNode != null && !ejbJarNode.isDirty()) {
      try {
        ejbJarNode.revert();
      } catch (java.io.IOException e) {
        // an unreadable file is left to getEjbJar below, which reports it and gives no beans
      }
    }
    // Runs also when no descriptor was given.
    emc.refreshChildren();
  }

  /** Brings an EJB 2.x container and its siblings up to date with ejb-jar.xml. */
  public static void refreshEjbContainer(Context context, EjbContainer ejbContainer) {
    EjbModuleContainer emc = ejbContainer.getEjbModuleContainer();
    if (emc == null) {
      // The container's own module is preferred; the context's project is the fallback.
      emc = getEjbModuleContainer(context.getProject());
    }
    if (emc != null) {
      emc.refreshChildren();
    }
    // The container itself is refreshed in any case, even when no module was found.
    ejbContainer.refresh();
  }
}
