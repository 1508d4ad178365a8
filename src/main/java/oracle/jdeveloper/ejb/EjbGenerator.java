/*
 * Turns the choices held in a new-bean state into Java source files and, before EJB 3.0, into
 * entries in ejb-jar.xml and weblogic-ejb-jar.xml. The one-argument saveToParent reads both
 * descriptors and calls the six-argument saveToParent. That method writes the classes through
 * generateClasses and edits the descriptor models in memory; the caller then commits them and
 * fires a child-added message for the bean node. Each file's text is built by a SourceText, which
 * collects imports, annotations and members, and write stores it at the path the state derives
 * from the class name and source directory. The bean class that was last written is kept in
 * _beanGenerator, and the child-added message and the facade lookup both read it, so generation
 * has to run before them.
 */
package oracle.jdeveloper.ejb;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import oracle.ide.Context;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.xml.j2ee.ejb.Ejb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.j2ee.ejb.Entity;
import oracle.jdeveloper.xml.j2ee.ejb.MessageDriven;
import oracle.jdeveloper.xml.j2ee.ejb.RemotableEjb;
import oracle.jdeveloper.xml.j2ee.ejb.Session;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEnterpriseBean;
import oracle.jdevimpl.ejb.codegen.SeqGenState;
import oracle.jdevimpl.ejb.codegen.TabGenState;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

/**
 * Writes a new enterprise bean described by a NewEjbState into a project: the bean class and its
 * interfaces as Java sources under the state's source directory, and for EJB 2.x the bean's entries
 * in ejb-jar.xml and weblogic-ejb-jar.xml. EJB 3.0 beans are described by annotations
 * (@Stateless/@Stateful/@MessageDriven/@Entity on the bean, @Remote/@Local on the business
 * interfaces, name and mappedName). When the namespace asks for it, the session facade methods are
 * generated into a new session bean afterwards.
 */
public class EjbGenerator implements EjbConstants
{
  /**
   * Used only to supply a project when the state names none (see getProject).
   */
  private final Context _context;
  /**
   * Every name, flag and type that is written comes from this state; this class only reads it.
   */
  private final NewEjbState _state;
  /**
   * Set only when generateClasses writes the bean class. It stays null when genBeanClass is false
   * or when an exception ends generation before the bean is written.
   */
  private GeneratedClass _beanGenerator;

  public EjbGenerator(Context context, NewEjbState state)
  {
    _context = context;
    _state = state;
  }

  /**
   * The bean class written by the last generation (null before).
   */
  public GeneratedClass getBeanGenerator()
  {
    return _beanGenerator;
  }

  /**
   * Writes the new bean into the project (the wizards' finish): every class of the bean is
   * written, replacing files of the same name, the EJB 2.x descriptors are updated and committed,
   * and the facade is generated if asked for. Returns false when nothing could be written.
   */
  public boolean saveToParent(Project project) throws EngineException
  {
    // The container supplies the module engine whose transaction is committed below, and it is
    // itself refreshed after that commit.
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
    EjbModuleEngine eme = emc.getEjbModuleEngine();
    boolean ejb30 = isEjb30();
    EjbJar ejbJar = null;
    WeblogicEjbJar wlEjbJar = null;
    WeblogicEjbJarNode wlNode = null;
    if (!ejb30)
    {
      // The descriptor the module engine already holds is used first; otherwise one is found or
      // created for the state's EJB version.
      EjbJarNode ejbJarNode = eme.getEjbJarNode();
      if (ejbJarNode == null)
      {
        ejbJarNode = EjbAppManager.findOrCreateEjbJarNode(project, _state.getEjbVersion());
      }
      // A missing descriptor gives null and ends the save before any file is written; a read
      // failure surfaces as an EngineException.
      ejbJar = readEjbJar(ejbJarNode);
      if (ejbJar == null)
      {
        return false;
      }
      // The server descriptor is optional: with no node, wlEjbJar stays null and only ejb-jar.xml
      // is edited.
      wlNode = EjbAppManager.findWeblogicEjbJarNode(project);
      wlEjbJar = readWeblogicEjbJar(wlNode);
    }
    // Writes every class and overwrites existing files (keepExisting is false); no OC4J descriptor
    // is passed.
    if (!saveToParent(project, ejbJar, wlEjbJar, null, true, false))
    {
      return false;
    }
    if (!ejb30)
    {
      // This is reached only after all classes are written, so an EngineException from a write
      // skips the commit.
      eme.commitTrans();
      emc.refreshChildren();
      // The server descriptor is committed only when it was found and read. Its failures are
      // wrapped, and by that point ejb-jar.xml has already been committed.
      if (wlNode != null && wlEjbJar != null)
      {
        try
        {
          wlNode.commit();
        }
        catch (Exception ex)
        {
          throw new EngineException(ex);
        }
      }
    }
    // getNode returns null when the node cannot be made; in that case no child-added message is
    // fired.
    if (_beanGenerator != null)
    {
      JavaSourceNode beanNode = _beanGenerator.getNode();
      if (beanNode != null)
      {
        UpdateMessage.fireChildAdded(project, beanNode);
      }
    }
    // Runs last. For EJB 3.0 it needs the written bean node; otherwise it looks the bean up by
    // name after the commit above.
    generateFacade(project, eme);
    return true;
  }

  /**
   * Writes the bean's classes and, before EJB 3.0, its descriptor entries; nothing is committed.
   *
   * @param genClasses whether the Java sources are written at all
   * @param keepExisting whether classes that already exist are left as they are (used when
   *   interfaces are added to an existing bean)
   */
  public boolean saveToParent(Project project, EjbJar ejbJar, WeblogicEjbJar wlEjbJar,
                              OrionEjbJar orionEjbJar, boolean genClasses, boolean keepExisting)
    throws EngineException
  {
    // Without an EJB name and a bean class there is nothing to write or register. Returning false
    // tells the caller that nothing was saved, and no file has been touched.
    if (!ModelUtil.hasLength(_state.getEjbName()) || !ModelUtil.hasLength(_state.getBeanClass()))
    {
      return false;
    }
    if (genClasses)
    {
      // Both the bean class and the interfaces are requested here; only keepExisting varies
      // between callers.
      generateClasses(true, true, keepExisting, project);
    }
    // Descriptors are edited only before 3.0 and only when a model is given; the server descriptor
    // is edited only alongside ejb-jar.xml.
    if (!isEjb30() && ejbJar != null)
    {
      updateEjbJar(ejbJar);
      if (wlEjbJar != null)
      {
        updateWeblogicEjbJar(wlEjbJar);
      }
    }
    return true;
  }

  /**
   * Writes the bean class and/or its interfaces, replacing existing files. A file that cannot be
   * written ends the generation with an IllegalStateException.
   */
  public void generateClasses(boolean genBeanClass, boolean genInterfaces)
  {
    // This overload declares no checked exception, so an EngineException is rethrown unchecked
    // with the same message and cause.
    try
    {
      generateClasses(genBeanClass, genInterfaces, false, getProject());
    }
    catch (EngineException ex)
    {
      throw new IllegalStateException(ex.getMessage(), ex);
    }
  }

  private void generateClasses(boolean genBeanClass, boolean genInterfaces, boolean keepExisting,
                               Project project)
    throws EngineException
  {
    // Message-driven beans and EJB 3.0 entities get no interfaces, so interfaces are generated
    // only for session beans and pre-3.0 entities.
    boolean ejb30 = isEjb30();
    int type = _state.getEjbType();
    if (genInterfaces && type != EJB_TYPE_MESSAGE_DRIVEN && !(ejb30 && type == EJB_TYPE_ENTITY))
    {
      String remote = _state.getRemoteInterface();
      String home = _state.getHomeInterface();
      String local = _state.getLocalInterface();
      String localHome = _state.getLocalHomeInterface();
      String webService = _state.getWebServiceInterface();
      // Each interface is written only when its flag is set and its name is non-empty. In 3.0 it
      // is an annotated plain business interface; before 3.0 it extends EJBObject.
      if (_state.isRemote() && ModelUtil.hasLength(remote))
      {
        write(project, remote, ejb30 ? businessInterface(remote, "javax.ejb.Remote")
                                     : componentInterface(remote, "javax.ejb.EJBObject"), keepExisting);
        // A home is written only inside its component's branch, so a home is never generated
        // without its remote or local interface. Its create method returns that component type.
        if (!ejb30 && ModelUtil.hasLength(home))
        {
          write(project, home, homeInterface(home, remote, true), keepExisting);
        }
      }
      if (_state.isLocal() && ModelUtil.hasLength(local))
      {
        write(project, local, ejb30 ? businessInterface(local, "javax.ejb.Local")
                                    : componentInterface(local, "javax.ejb.EJBLocalObject"), keepExisting);
        if (!ejb30 && ModelUtil.hasLength(localHome))
        {
          write(project, localHome, homeInterface(localHome, local, false), keepExisting);
        }
      }
      // The web service interface is written for session beans only, even when the flag is set for
      // another type.
      if (_state.isWebService() && type == EJB_TYPE_SESSION && ModelUtil.hasLength(webService))
      {
        write(project, webService, webServiceInterface(webService, ejb30), keepExisting);
      }
    }
    if (genBeanClass)
    {
      String text;
      // An unknown type throws before the bean is written, but interfaces written above may
      // already be on disk.
      switch (type)
      {
      case EJB_TYPE_SESSION:
        text = ejb30 ? session30Bean() : session2xBean();
        break;
      case EJB_TYPE_ENTITY:
        text = ejb30 ? entity30Bean() : entity2xBean();
        break;
      case EJB_TYPE_MESSAGE_DRIVEN:
        text = ejb30 ? messageDriven30Bean() : messageDriven2xBean();
        break;
      default:
        throw new EngineException("Unknown EJB type " + type);
      }
      // With keepExisting and an existing file, the returned handle still points at that file, so
      // later steps treat the existing class as the bean.
      _beanGenerator = write(project, _state.getBeanClass(), text, keepExisting);
    }
  }

  private Project getProject()
  {
    Project project = _state.getProject();
    // The state's project takes precedence; the context's project is the fallback.
    return (project != null) ? project : _context.getProject();
  }

  private boolean isEjb30()
  {
    // Compares the numeric id derived from the version string; every other id counts as pre-3.0.
    return EjbUtils.getEjbVersionId(_state.getEjbVersion()) == EJB_VERSION_ID_EJB30;
  }

  private void generateFacade(Project project, EjbModuleEngine eme)
  {
    Namespace namespace = _state.getNamespace();
    // Facades apply only to session beans whose namespace asks for one; a missing builder also
    // ends the step quietly.
    if (_state.getEjbType() != EJB_TYPE_SESSION || namespace == null ||
        !SessionFacadeHelper.getGenSessionFacade(namespace))
    {
      return;
    }
    SessionFacadeBuilder builder = SessionFacadeHelper.getSessionFacadeBuilder(namespace);
    if (builder == null)
    {
      return;
    }
    // An EJB 3.0 bean is found through its written source node because annotations describe it;
    // otherwise it is found by EJB name in the module engine.
    EjbEngine engine = isEjb30() && _beanGenerator != null
                       ? eme.getEjb30Engine(_beanGenerator.getNode())
                       : eme.getEjbEngine(_state.getEjbName());
    // A missing engine or a non-session engine ends the step without an error.
    if (engine == null || engine.getSessionEngine() == null)
    {
      return;
    }
    // Both engines are stored in the namespace before the builder is given that namespace.
    SessionFacadeHelper.setSessionEngine(namespace, engine.getSessionEngine());
    SessionFacadeHelper.setClassEngine(namespace, engine.getBeanEngine());
    builder.generateFacade(namespace);
  }

  // ------------------------------------------------------------------ descriptors

  private static EjbJar readEjbJar(EjbJarNode node) throws EngineException
  {
    // No node means no descriptor to edit; an IOException from reading is wrapped as
    // EngineException.
    if (node == null)
    {
      return null;
    }
    try
    {
      return node.getEjbJar();
    }
    catch (IOException ex)
    {
      throw new EngineException(ex);
    }
  }

  /**
   * Same contract as readEjbJar, for the server descriptor.
   */
  private static WeblogicEjbJar readWeblogicEjbJar(WeblogicEjbJarNode node) throws EngineException
  {
    if (node == null)
    {
      return null;
    }
    try
    {
      return node.getWeblogicEjbJar();
    }
    catch (IOException ex)
    {
      throw new EngineException(ex);
    }
  }

  /**
   * Adds (or completes) the bean's entry in ejb-jar.xml.
   */
  private void updateEjbJar(EjbJar ejbJar)
  {
    int type = _state.getEjbType();
    // The bean class is set on the entry for this EJB name and type every time, whether the entry
    // is new or already present.
    Ejb ejb = EjbJarHelper.findOrCreateEjb(ejbJar, _state.getEjbName(), type, false);
    ejb.setEjbClass(_state.getBeanClass());
    // Interface names are set only for the kinds that are turned on, so turning a kind off leaves
    // any earlier value in the entry.
    if (ejb instanceof RemotableEjb)
    {
      RemotableEjb remotable = (RemotableEjb) ejb;
      if (_state.isRemote())
      {
        remotable.setHome(_state.getHomeInterface());
        remotable.setRemote(_state.getRemoteInterface());
      }
      if (_state.isLocal())
      {
        remotable.setLocalHome(_state.getLocalHomeInterface());
        remotable.setLocal(_state.getLocalInterface());
      }
    }
    if (ejb instanceof Session)
    {
      Session session = (Session) ejb;
      // A service endpoint is set only when the flag is on and an interface name is given.
      if (_state.isWebService() && ModelUtil.hasLength(_state.getWebServiceInterface()))
      {
        session.setServiceEndpoint(_state.getWebServiceInterface());
      }
      // The session and transaction types are copied as given, for example "Stateful" or "Bean".
      session.setSessionType(_state.getSessionType());
      session.setTransactionType(_state.getSessionTransactionType());
    }
    else if (ejb instanceof Entity)
    {
      Entity entity = (Entity) ejb;
      entity.setPersistenceType(_state.getEntityPersistenceType());
      entity.setPrimKeyClass(_state.getPrimaryKey());
      // Reentrant is always written as "false".
      entity.setReentrant("false");
      // Only container-managed entities at EJB 2.0 or later get cmp-version 2.x and an abstract
      // schema name equal to the EJB name; bean-managed entities get neither.
      if ("Container".equals(_state.getEntityPersistenceType()) &&
          EjbUtils.getEjbVersionId(_state.getEjbVersion()) >= EJB_VERSION_ID_EJB20)
      {
        entity.setCmpVersion("2.x");
        entity.setAbstractSchemaName(_state.getEjbName());
      }
    }
    else if (ejb instanceof MessageDriven)
    {
      MessageDriven md = (MessageDriven) ejb;
      md.setTransactionType(_state.getMessageTransactionType());
      // The messaging type is written only when given; an empty value counts as JMS (see
      // isJmsListener).
      if (ModelUtil.hasLength(_state.getMessagingType()))
      {
        md.setMessagingType(_state.getMessagingType());
      }
    }
  }

  /**
   * Adds the bean to weblogic-ejb-jar.xml with its JNDI names, unless it is there already.
   */
  private void updateWeblogicEjbJar(WeblogicEjbJar wlEjbJar)
  {
    // An existing entry with this EJB name is left unchanged, even if the remote or local choices
    // differ.
    if (wlEjbJar.findWeblogicEnterpriseBean(_state.getEjbName()) != null)
    {
      return;
    }
    WeblogicEnterpriseBean bean = wlEjbJar.createWeblogicEnterpriseBean();
    bean.setEjbName(_state.getEjbName());
    if (_state.isRemote())
    {
      // The remote JNDI name prefers the mapped name. For example, EJB "Dept" with no mapped name
      // gets "Dept", and its local JNDI name becomes "DeptLocal".
      bean.setJndiName(ModelUtil.hasLength(_state.getMappedName()) ? _state.getMappedName()
                                                                    : _state.getEjbName());
    }
    if (_state.isLocal())
    {
      bean.setLocalJndiName(_state.getEjbName() + "Local");
    }
    // The bean is added to the list only after all its names are filled in.
    wlEjbJar.getWeblogicEnterpriseBeans().add(bean);
  }

  // ------------------------------------------------------------------ files

  private GeneratedClass write(Project project, String className, String text, boolean keepExisting)
    throws EngineException
  {
    // An empty class name writes nothing and returns null.
    if (!ModelUtil.hasLength(className))
    {
      return null;
    }
    URL url = URLFactory.newFileURL(_state.renderClass(className, _state.getSourceDir()));
    GeneratedClass generated = new GeneratedClass(url);
    // With keepExisting, an existing file is not rewritten, but a handle to it is still returned.
    if (keepExisting && URLFileSystem.exists(url))
    {
      return generated;
    }
    // Parent directories are created first so that a new package directory exists before the save.
    URLFileSystem.mkdirs(URLFileSystem.getParent(url));
    try
    {
      // The source is created from the full text through the project's Java manager and saved; an
      // IOException is wrapped.
      SourceFile srcFile = JavaManager.getJavaManager(project).createSourceFile(url, text);
      srcFile.save();
    }
    catch (IOException ex)
    {
      throw new EngineException(ex);
    }
    return generated;
  }

  /**
   * A class written by the generator: the node of its file.
   */
  public static class GeneratedClass
  {
    /**
     * Only the URL is kept; the node is resolved again on each getNode call.
     */
    private final URL _url;

    GeneratedClass(URL url)
    {
      _url = url;
    }

    /**
     * The node of the written file (null if it cannot be made).
     */
    public JavaSourceNode getNode()
    {
      try
      {
        // Any exception, not only an IOException, gives null, so callers must check for null.
        return (JavaSourceNode) NodeFactory.findOrCreate(JavaSourceNode.class, _url);
      }
      catch (Exception ex)
      {
        return null;
      }
    }
  }

  // ------------------------------------------------------------------ source text

  /**
   * Collects the parts of one Java source file and renders it.
   */
  private static final class SourceText
  {
    /**
     * Null for a class in the default package, which makes render omit the package line.
     */
    private final String _package;
    private final String _shortName;
    /**
     * A TreeSet keeps imports sorted and drops repeats, so a type used many times is imported
     * once.
     */
    private final TreeSet<String> _imports = new TreeSet<String>();
    /**
     * Kept in call order and printed one per line above the declaration.
     */
    private final List<String> _annotations = new ArrayList<String>();
    /**
     * declare must be called before render; the bean builders call it last because member helpers
     * may still add interfaces to the implements list.
     */
    private String _declaration;
    private final StringBuilder _body = new StringBuilder();

    SourceText(String className)
    {
      // For "hr.model.DeptBean" the package is "hr.model" and the short name is "DeptBean". For
      // "DeptBean", dot is -1, the package is null and the short name is the whole string.
      int dot = className.lastIndexOf('.');
      _package = (dot > 0) ? className.substring(0, dot) : null;
      _shortName = className.substring(dot + 1);
    }

    /** Imports the type (unless it is in java.lang or this package) and returns its short name. */
    String use(String type)
    {
      // A name without a dot is returned as is. Otherwise "java.io.Serializable" is imported and
      // "Serializable" is returned, while java.lang types and types in this class's own package
      // are not imported.
      int dot = type.lastIndexOf('.');
      if (dot < 0)
      {
        return type;
      }
      String pkg = type.substring(0, dot);
      if (!"java.lang".equals(pkg) && !pkg.equals(_package))
      {
        _imports.add(type);
      }
      return type.substring(dot + 1);
    }

    String shortName()
    {
      return _shortName;
    }

    void annotate(String annotation)
    {
      _annotations.add(annotation);
    }

    void declare(String declaration)
    {
      _declaration = declaration;
    }

    void member(String text)
    {
      // Each member is preceded by a blank line, and each non-empty line is indented four spaces.
      // For example, "public X() {\n}" becomes "    public X() {" and "    }".
      _body.append('\n');
      for (String line : text.split("\n"))
      {
        _body.append(line.length() > 0 ? "    " + line : "").append('\n');
      }
    }

    String render()
    {
      // Output order is package, sorted imports, a blank line, annotations, then the declaration.
      // With no members the body is a single newline, so an empty type renders as "{" and "}" on
      // separate lines.
      StringBuilder sb = new StringBuilder();
      if (_package != null)
      {
        sb.append("package ").append(_package).append(";\n\n");
      }
      for (String imp : _imports)
      {
        sb.append("import ").append(imp).append(";\n");
      }
      if (!_imports.isEmpty())
      {
        sb.append('\n');
      }
      for (String annotation : _annotations)
      {
        sb.append(annotation).append('\n');
      }
      sb.append(_declaration).append(" {");
      sb.append(_body.length() > 0 ? _body.toString() : "\n");
      sb.append("}\n");
      return sb.toString();
    }
  }

  private static String quote(String text)
  {
    // Backslashes are escaped before quotes so that the backslash added before a quote is not
    // doubled again. For example, a"b becomes "a\"b".
    return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
  }

  private String businessInterface(String className, String annotation)
  {
    SourceText src = new SourceText(className);
    // The business interface is only the @Remote or @Local marker on an empty interface.
    src.annotate("@" + src.use(annotation));
    src.declare("public interface " + src.shortName());
    return src.render();
  }

  private String componentInterface(String className, String superInterface)
  {
    SourceText src = new SourceText(className);
    src.declare("public interface " + src.shortName() + " extends " + src.use(superInterface));
    return src.render();
  }

  private String homeInterface(String className, String component, boolean remote)
  {
    SourceText src = new SourceText(className);
    src.declare("public interface " + src.shortName() + " extends " +
                src.use(remote ? "javax.ejb.EJBHome" : "javax.ejb.EJBLocalHome"));
    // A remote home's create method throws RemoteException and CreateException, while a local
    // home's throws only CreateException.
    String thrown = remote ? src.use("java.rmi.RemoteException") + ", " + src.use("javax.ejb.CreateException")
                           : src.use("javax.ejb.CreateException");
    String componentType = src.use(component);
    // Entity homes also get findByPrimaryKey, which takes the state's primary key class; session
    // homes get only create().
    if (_state.getEjbType() == EJB_TYPE_ENTITY)
    {
      String pk = src.use(_state.getPrimaryKey());
      src.member(componentType + " create() throws " + thrown + ";");
      String finderThrown = remote ? src.use("java.rmi.RemoteException") + ", " + src.use("javax.ejb.FinderException")
                                   : src.use("javax.ejb.FinderException");
      src.member(componentType + " findByPrimaryKey(" + pk + " primaryKey) throws " + finderThrown + ";");
    }
    else
    {
      src.member(componentType + " create() throws " + thrown + ";");
    }
    return src.render();
  }

  private String webServiceInterface(String className, boolean ejb30)
  {
    SourceText src = new SourceText(className);
    // Only the 3.0 form carries @WebService; both forms extend java.rmi.Remote.
    if (ejb30)
    {
      src.annotate("@" + src.use("javax.jws.WebService"));
    }
    src.declare("public interface " + src.shortName() + " extends " + src.use("java.rmi.Remote"));
    return src.render();
  }

  /** The implements list of an EJB 3.0 session bean. */
  private List<String> sessionInterfaces(SourceText src)
  {
    List<String> interfaces = new ArrayList<String>();
    // An interface is listed only when its flag is set and its name is non-empty.
    if (_state.isRemote() && ModelUtil.hasLength(_state.getRemoteInterface()))
    {
      interfaces.add(src.use(_state.getRemoteInterface()));
    }
    if (_state.isLocal() && ModelUtil.hasLength(_state.getLocalInterface()))
    {
      interfaces.add(src.use(_state.getLocalInterface()));
    }
    return interfaces;
  }

  private void addSessionExtras(SourceText src, List<String> interfaces)
  {
    // The SessionSynchronization callbacks go only to stateful beans. The interface is added to
    // the same list as the other interfaces, which is why the declaration is built after this
    // call.
    if (_state.isSessSync() && "Stateful".equals(_state.getSessionType()))
    {
      interfaces.add(src.use("javax.ejb.SessionSynchronization"));
      src.member("public void afterBegin() {\n}");
      src.member("public void beforeCompletion() {\n}");
      src.member("public void afterCompletion(boolean committed) {\n}");
    }
    addTimedObject(src, interfaces);
  }

  private void addTimedObject(SourceText src, List<String> interfaces)
  {
    // A timed bean implements TimedObject and gets an empty ejbTimeout(Timer).
    if (_state.isTimedObject())
    {
      interfaces.add(src.use("javax.ejb.TimedObject"));
      src.member("public void ejbTimeout(" + src.use("javax.ejb.Timer") + " timer) {\n}");
    }
  }

  private static String implementsClause(List<String> interfaces)
  {
    // An empty list yields an empty string, so the declaration has no implements clause.
    if (interfaces.isEmpty())
    {
      return "";
    }
    StringBuilder sb = new StringBuilder(" implements ");
    for (int i = 0; i < interfaces.size(); i++)
    {
      sb.append(i > 0 ? ", " : "").append(interfaces.get(i));
    }
    return sb.toString();
  }

  private String session30Bean()
  {
    SourceText src = new SourceText(_state.getBeanClass());
    boolean stateful = "Stateful".equals(_state.getSessionType());
    StringBuilder anno = new StringBuilder("@");
    anno.append(src.use(stateful ? "javax.ejb.Stateful" : "javax.ejb.Stateless"));
    // The name is always written. For example, EJB "Dept" with no mapped name gives
    // @Stateless(name = "Dept").
    anno.append("(name = ").append(quote(_state.getEjbName()));
    if (ModelUtil.hasLength(_state.getMappedName()))
    {
      anno.append(", mappedName = ").append(quote(_state.getMappedName()));
    }
    anno.append(')');
    src.annotate(anno.toString());
    // Only bean-managed transactions get an annotation; other transaction types add none.
    if ("Bean".equals(_state.getSessionTransactionType()))
    {
      src.annotate("@" + src.use("javax.ejb.TransactionManagement") + "(" +
                   src.use("javax.ejb.TransactionManagementType") + ".BEAN)");
    }
    List<String> interfaces = sessionInterfaces(src);
    src.member("public " + src.shortName() + "() {\n}");
    addSessionExtras(src, interfaces);
    // Declared last because addSessionExtras may have added interfaces.
    src.declare("public class " + src.shortName() + implementsClause(interfaces));
    return src.render();
  }

  private String session2xBean()
  {
    SourceText src = new SourceText(_state.getBeanClass());
    List<String> interfaces = new ArrayList<String>();
    interfaces.add(src.use("javax.ejb.SessionBean"));
    String ctx = src.use("javax.ejb.SessionContext");
    // The 2.x bean keeps the context that setSessionContext hands it in this field.
    src.member("private " + ctx + " _context;");
    src.member("public void ejbCreate() {\n}");
    src.member("public void setSessionContext(" + ctx + " context) throws " + src.use("javax.ejb.EJBException") +
               " {\n    _context = context;\n}");
    src.member("public void ejbRemove() throws " + src.use("javax.ejb.EJBException") + " {\n}");
    src.member("public void ejbActivate() throws " + src.use("javax.ejb.EJBException") + " {\n}");
    src.member("public void ejbPassivate() throws " + src.use("javax.ejb.EJBException") + " {\n}");
    addSessionExtras(src, interfaces);
    src.declare("public class " + src.shortName() + implementsClause(interfaces));
    return src.render();
  }

  private String entity30Bean()
  {
    SourceText src = new SourceText(_state.getBeanClass());
    String entity = "@" + src.use("javax.persistence.Entity");
    // @Entity names the entity only when the EJB name differs from the class's short name. For
    // example, class hr.Emp with EJB name "Employee" gets @Entity(name = "Employee").
    if (!src.shortName().equals(_state.getEjbName()))
    {
      entity += "(name = " + quote(_state.getEjbName()) + ")";
    }
    src.annotate(entity);
    // For EJB name "Dept" this produces the query name "Dept.findAll" with the query "select o
    // from Dept o".
    src.annotate("@" + src.use("javax.persistence.NamedQuery") + "(name = " +
                 quote(_state.getEjbName() + ".findAll") + ", query = " +
                 quote("select o from " + _state.getEjbName() + " o") + ")");
    String table = _state.getTable();
    if (ModelUtil.hasLength(table))
    {
      // "HR.EMP" gives table "EMP" with schema "HR"; "EMP" (dot -1) gives the whole name and no
      // schema.
      int dot = table.lastIndexOf('.');
      String tableAnno = "@" + src.use("javax.persistence.Table") + "(name = " + quote(table.substring(dot + 1));
      if (dot > 0)
      {
        tableAnno += ", schema = " + quote(table.substring(0, dot));
      }
      src.annotate(tableAnno + ")");
    }
    addInheritance(src);
    List<String> interfaces = new ArrayList<String>();
    // A 3.0 entity always implements Serializable.
    interfaces.add(src.use("java.io.Serializable"));
    addIdField(src);
    // Members come out in this order: id field, version field, constructor, then accessors.
    addPersistentField(src, _state.getVersionField(), _state.getVersionFieldType(), "javax.persistence.Version");
    src.member("public " + src.shortName() + "() {\n}");
    addAccessors(src, _state.getIdField(), _state.getIdFieldType());
    addAccessors(src, _state.getVersionField(), _state.getVersionFieldType());
    // A superclass is added only when the state names one.
    String superclass = ModelUtil.hasLength(_state.getSuperclass()) ? " extends " + src.use(_state.getSuperclass())
                                                                     : "";
    src.declare("public class " + src.shortName() + superclass + implementsClause(interfaces));
    return src.render();
  }

  /**
   * The id field with @Id and, when the wizard chose an id generator (a sequence or a table), with
   * @GeneratedValue naming it; a generator that is not an existing one is declared on the class.
   */
  private void addIdField(SourceText src)
  {
    String name = _state.getIdField();
    String type = _state.getIdFieldType();
    // Without both a name and a type there is no id field, and so no generator annotations either.
    if (!ModelUtil.hasLength(name) || !ModelUtil.hasLength(type))
    {
      return;
    }
    StringBuilder annotations = new StringBuilder("@").append(src.use("javax.persistence.Id"));
    SeqGenState seq = _state.getSeqGenState();
    TabGenState tab = _state.getTabGenState();
    String generationType = null;
    String generator = null;
    // A sequence generator is checked first, so when both generators are enabled the sequence
    // wins. The generator's own declaration is added as a class annotation unless an existing
    // generator is reused.
    if (seq != null && seq.isEnabled() && ModelUtil.hasLength(seq.getName()))
    {
      generationType = "SEQUENCE";
      generator = seq.getName();
      if (!seq.isUseExistingGenerator())
      {
        src.annotate(seq.toAnnotationSource(src.use(SeqGenState.ANNOTATION)));
      }
    }
    else if (tab != null && tab.isEnabled() && ModelUtil.hasLength(tab.getName()))
    {
      generationType = "TABLE";
      generator = tab.getName();
      if (!tab.isUseExistingGenerator())
      {
        src.annotate(tab.toAnnotationSource(src.use(TabGenState.ANNOTATION)));
      }
    }
    if (generator != null)
    {
      // For a sequence named DEPT_SEQ this produces @Id, then @GeneratedValue(strategy =
      // GenerationType.SEQUENCE, generator = "DEPT_SEQ") on the next line, then the private field.
      annotations.append("\n@").append(src.use("javax.persistence.GeneratedValue")).append("(strategy = ")
                 .append(src.use("javax.persistence.GenerationType")).append('.').append(generationType)
                 .append(", generator = ").append(quote(generator)).append(')');
    }
    src.member(annotations + "\nprivate " + src.use(type) + " " + name + ";");
  }

  /**
   * The root of an entity hierarchy gets @Inheritance with the strategy chosen in the wizard
   * (EjbWizUtils); a subclass extends its superclass (see entity30Bean).
   */
  private void addInheritance(SourceText src)
  {
    Namespace namespace = _state.getNamespace();
    // Only the root choice gets @Inheritance. The strategy is appended as an enum constant name,
    // so "JOINED" becomes InheritanceType.JOINED.
    if (namespace == null ||
        !"_inheritanceChoiceRoot".equals(EjbWizUtils.getInheritanceChoice(namespace)))
    {
      return;
    }
    String strategy = EjbWizUtils.getInheritanceStrategy(namespace);
    if (ModelUtil.hasLength(strategy))
    {
      src.annotate("@" + src.use("javax.persistence.Inheritance") + "(strategy = " +
                   src.use("javax.persistence.InheritanceType") + "." + strategy + ")");
    }
  }

  private static void addPersistentField(SourceText src, String name, String type, String annotation)
  {
    // The field is skipped when its name or type is empty.
    if (ModelUtil.hasLength(name) && ModelUtil.hasLength(type))
    {
      src.member("@" + src.use(annotation) + "\nprivate " + src.use(type) + " " + name + ";");
    }
  }

  private static void addAccessors(SourceText src, String name, String type)
  {
    if (!ModelUtil.hasLength(name) || !ModelUtil.hasLength(type))
    {
      return;
    }
    String shortType = src.use(type);
    // The first letter is capitalised for the accessor names, so field empId gives getEmpId and
    // setEmpId; the check above guarantees a non-empty name.
    String property = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    src.member("public " + shortType + " get" + property + "() {\n    return " + name + ";\n}");
    src.member("public void set" + property + "(" + shortType + " " + name + ") {\n    this." + name + " = " +
               name + ";\n}");
  }

  private String entity2xBean()
  {
    SourceText src = new SourceText(_state.getBeanClass());
    // Persistence type "Container" means container-managed; every other value is treated as
    // bean-managed.
    boolean cmp = "Container".equals(_state.getEntityPersistenceType());
    List<String> interfaces = new ArrayList<String>();
    interfaces.add(src.use("javax.ejb.EntityBean"));
    String ctx = src.use("javax.ejb.EntityContext");
    String pk = src.use(_state.getPrimaryKey());
    String createThrown = src.use("javax.ejb.CreateException");
    src.member("private " + ctx + " _context;");
    // The ejbCreate stub returns null in place of a key.
    src.member("public " + pk + " ejbCreate() throws " + createThrown + " {\n    return null;\n}");
    src.member("public void ejbPostCreate() throws " + createThrown + " {\n}");
    // Only bean-managed entities get an ejbFindByPrimaryKey stub in the class.
    if (!cmp)
    {
      src.member("public " + pk + " ejbFindByPrimaryKey(" + pk + " primaryKey) throws " +
                 src.use("javax.ejb.FinderException") + " {\n    return primaryKey;\n}");
    }
    src.member("public void ejbActivate() {\n}");
    src.member("public void ejbLoad() {\n}");
    src.member("public void ejbPassivate() {\n}");
    src.member("public void ejbRemove() {\n}");
    src.member("public void ejbStore() {\n}");
    src.member("public void setEntityContext(" + ctx + " context) {\n    _context = context;\n}");
    src.member("public void unsetEntityContext() {\n    _context = null;\n}");
    addTimedObject(src, interfaces);
    // Container-managed entities at EJB 2.0 or later are declared abstract, as CMP 2.x beans reach
    // their persistent state through abstract accessors.
    boolean cmp2x = cmp && EjbUtils.getEjbVersionId(_state.getEjbVersion()) >= EJB_VERSION_ID_EJB20;
    src.declare("public " + (cmp2x ? "abstract " : "") + "class " + src.shortName() + implementsClause(interfaces));
    return src.render();
  }

  private boolean isJmsListener()
  {
    // An empty messaging type counts as JMS, just as an explicit MessageListener does.
    return !ModelUtil.hasLength(_state.getMessagingType()) ||
           "javax.jms.MessageListener".equals(_state.getMessagingType());
  }

  /**
   * The JMS listener method; another messaging type's methods are its own (a connector's listener
   * has other signatures), so they are left for the user to write.
   */
  private void addOnMessage(SourceText src)
  {
    if (isJmsListener())
    {
      src.member("public void onMessage(" + src.use("javax.jms.Message") + " message) {\n}");
    }
  }

  private String messageDriven30Bean()
  {
    SourceText src = new SourceText(_state.getBeanClass());
    StringBuilder anno = new StringBuilder("@");
    anno.append(src.use("javax.ejb.MessageDriven")).append("(name = ").append(quote(_state.getEjbName()));
    if (ModelUtil.hasLength(_state.getMappedName()))
    {
      anno.append(", mappedName = ").append(quote(_state.getMappedName()));
    }
    // Only the Dups-ok mode adds an activation config property; every other acknowledge mode adds
    // nothing.
    if ("Dups-ok-acknowledge".equals(_state.getMessageAcknowledgeMode()))
    {
      anno.append(", activationConfig = { @").append(src.use("javax.ejb.ActivationConfigProperty"))
          .append("(propertyName = \"acknowledgeMode\", propertyValue = \"Dups-ok-acknowledge\") }");
    }
    anno.append(')');
    src.annotate(anno.toString());
    if ("Bean".equals(_state.getMessageTransactionType()))
    {
      src.annotate("@" + src.use("javax.ejb.TransactionManagement") + "(" +
                   src.use("javax.ejb.TransactionManagementType") + ".BEAN)");
    }
    List<String> interfaces = new ArrayList<String>();
    // The bean implements MessageListener for JMS, otherwise the messaging type the state names.
    interfaces.add(src.use(isJmsListener() ? "javax.jms.MessageListener" : _state.getMessagingType()));
    addOnMessage(src);
    addTimedObject(src, interfaces);
    src.declare("public class " + src.shortName() + implementsClause(interfaces));
    return src.render();
  }

  private String messageDriven2xBean()
  {
    SourceText src = new SourceText(_state.getBeanClass());
    List<String> interfaces = new ArrayList<String>();
    // A 2.x bean implements MessageDrivenBean as well as its listener interface.
    interfaces.add(src.use("javax.ejb.MessageDrivenBean"));
    interfaces.add(src.use(isJmsListener() ? "javax.jms.MessageListener" : _state.getMessagingType()));
    String ctx = src.use("javax.ejb.MessageDrivenContext");
    src.member("private " + ctx + " _context;");
    src.member("public void ejbCreate() {\n}");
    src.member("public void setMessageDrivenContext(" + ctx + " context) throws " +
               src.use("javax.ejb.EJBException") + " {\n    _context = context;\n}");
    src.member("public void ejbRemove() throws " + src.use("javax.ejb.EJBException") + " {\n}");
    addOnMessage(src);
    addTimedObject(src, interfaces);
    src.declare("public class " + src.shortName() + implementsClause(interfaces));
    return src.render();
  }
}
