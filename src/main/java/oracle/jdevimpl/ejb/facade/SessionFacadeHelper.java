package oracle.jdevimpl.ejb.facade;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.PersistenceProviderWrapper;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodEngine;

/**
 * Keeps the values a session facade is generated from in a wizard or editor namespace: the
 * session bean engine, the class the methods go into (a bean class or a plain Java class), the
 * "generate a facade" flag and the facade builder. Each value has one key; the getters return what
 * the setters stored, or null (false) when nothing was stored.
 */
public final class SessionFacadeHelper
{
  /**
   * Namespace keys. A value stored under one of these keys that is not of the type the getter
   * expects reads back as null.
   */
  private static final String SESSION_ENGINE = "SessionFacadeHelper.sessionEngine";
  private static final String CLASS_ENGINE = "SessionFacadeHelper.classEngine";
  private static final String GEN_SESSION_FACADE = "SessionFacadeHelper.genSessionFacade";
  private static final String SESSION_FACADE_BUILDER = "SessionFacadeHelper.sessionFacadeBuilder";
  private static final String SESSION_FACADE_TYPE = "SessionFacadeHelper.sessionFacadeType";
  private static final String EJB30_SESSION_FACADE_BUILDER = "SessionFacadeHelper.ejb30SessionFacadeBuilder";
  private static final String TOPLINK_SESSION_FACADE_BUILDER = "SessionFacadeHelper.topLinkSessionFacadeBuilder";
  private static final String SELECTED_PERSISTENCE_PROVIDER_WRAPPER =
    "SessionFacadeHelper.selectedPersistenceProviderWrapper";

  private SessionFacadeHelper()
  {
  }

  public static void setSessionEngine(Namespace namespace, SessionEngine sessionEngine)
  {
    namespace.put(SESSION_ENGINE, sessionEngine);
  }

  public static SessionEngine getSessionEngine(Namespace namespace)
  {
    Object value = namespace.get(SESSION_ENGINE);
    // A missing value, or a value of another type, reads as null.
    return (value instanceof SessionEngine) ? (SessionEngine) value : null;
  }

  /**
   * The class engine the facade methods are written into; for a session bean, its bean engine.
   */
  public static void setClassEngine(Namespace namespace, ClassEngine classEngine)
  {
    namespace.put(CLASS_ENGINE, classEngine);
  }

  public static ClassEngine getClassEngine(Namespace namespace)
  {
    Object value = namespace.get(CLASS_ENGINE);
    return (value instanceof ClassEngine) ? (ClassEngine) value : null;
  }

  /**
   * Whether a new session bean gets facade methods; also written by
   * SessionCodegenOptions.setGenSessionFacade, which shares this key.
   */
  public static void setGenSessionFacade(Namespace namespace, boolean genSessionFacade)
  {
    namespace.put(GEN_SESSION_FACADE, Boolean.valueOf(genSessionFacade));
  }

  public static boolean getGenSessionFacade(Namespace namespace)
  {
    // Only a stored Boolean.TRUE counts; a missing value reads as false.
    return Boolean.TRUE.equals(namespace.get(GEN_SESSION_FACADE));
  }

  public static void setSessionFacadeBuilder(Namespace namespace, SessionFacadeBuilder builder)
  {
    namespace.put(SESSION_FACADE_BUILDER, builder);
  }

  public static SessionFacadeBuilder getSessionFacadeBuilder(Namespace namespace)
  {
    Object value = namespace.get(SESSION_FACADE_BUILDER);
    return (value instanceof SessionFacadeBuilder) ? (SessionFacadeBuilder) value : null;
  }
  /**
   * The kind of facade chosen (the id a SessionFacadeFactory is registered under, e.g.
   * "EJB30_SESSION_FACADE_TYPE").
   */
  public static void setSessionFacadeType(Namespace namespace, String type)
  {
    namespace.put(SESSION_FACADE_TYPE, type);
  }

  /** The EJB 3.0 builder offered by the wizard, kept while the user switches between kinds. */
  public static void setEjb30SessionFacadeBuilder(Namespace namespace, SessionFacadeBuilder builder)
  {
    namespace.put(EJB30_SESSION_FACADE_BUILDER, builder);
  }

  public static SessionFacadeBuilder getEjb30SessionFacadeBuilder(Namespace namespace)
  {
    Object value = namespace.get(EJB30_SESSION_FACADE_BUILDER);
    return (value instanceof SessionFacadeBuilder) ? (SessionFacadeBuilder) value : null;
  }

  /** The TopLink builder offered by the wizard, kept while the user switches between kinds. */
  public static void setTopLinkSessionFacadeBuilder(Namespace namespace, SessionFacadeBuilder builder)
  {
    namespace.put(TOPLINK_SESSION_FACADE_BUILDER, builder);
  }

  public static SessionFacadeBuilder getTopLinkSessionFacadeBuilder(Namespace namespace)
  {
    Object value = namespace.get(TOPLINK_SESSION_FACADE_BUILDER);
    return (value instanceof SessionFacadeBuilder) ? (SessionFacadeBuilder) value : null;
  }

  /** The persistence unit (or other provider) chosen for a Java service facade. */
  public static void setSelectedPersistenceProviderWrapper(Namespace namespace, PersistenceProviderWrapper wrapper)
  {
    namespace.put(SELECTED_PERSISTENCE_PROVIDER_WRAPPER, wrapper);
  }

  public static PersistenceProviderWrapper getSelectedPersistenceProviderWrapper(Namespace namespace)
  {
    Object value = namespace.get(SELECTED_PERSISTENCE_PROVIDER_WRAPPER);
    return (value instanceof PersistenceProviderWrapper) ? (PersistenceProviderWrapper) value : null;
  }

  /**
   * Declares a facade method, just generated into the session bean class of the namespace, in the
   * bean's business interfaces its class mask names (remote, local); nothing for a plain class.
   * The interfaces join the module's transaction. An interface that has the method already keeps
   * it, unless replace is true.
   */
  public static void addInterfaceMethod(Namespace namespace, EjbMethodInfo emi, boolean replace)
  {
    // Each engine comes with its source transaction already open.
    for (ClassEngine iface : getInterfaceEngines(namespace, emi))
    {
      SourceClass srcClass = iface.getSourceClass();
      SourceMethod existing = MethodEngine.findSourceMethod(iface, emi.name, emi.parameters);
      // A method matched by name and parameter types is kept unless replace is true. When it is
      // replaced, it is removed first so the interface never holds two copies.
      if (existing != null)
      {
        if (!replace)
        {
          continue;
        }
        existing.removeSelf();
      }
      // A copy, so the caller's emi keeps its modifiers. Zero modifiers leaves the interface
      // method implicitly public abstract.
      EjbMethodInfo decl = new EjbMethodInfo(emi);
      decl.modifiers = 0;
      srcClass.getSourceMethods().add(decl.createSourceMethod(iface.getSourceFile(), false));
    }
  }

  /** Takes a facade method out of the business interfaces of the namespace's session bean. */
  public static void removeInterfaceMethod(Namespace namespace, EjbMethodInfo emi)
  {
    for (ClassEngine iface : getInterfaceEngines(namespace, emi))
    {
      // A method the interface lacks is simply skipped.
      SourceMethod existing = MethodEngine.findSourceMethod(iface, emi.name, emi.parameters);
      if (existing != null)
      {
        existing.removeSelf();
      }
    }
  }

  /**
   * The engines of the session bean's remote and local interfaces named by the method's class mask,
   * each with its source transaction open and joined to the module's transaction.
   */
  private static List<ClassEngine> getInterfaceEngines(Namespace namespace, EjbMethodInfo emi)
  {
    List<ClassEngine> engines = new ArrayList<ClassEngine>();
    SessionEngine sessionEngine = getSessionEngine(namespace);
    // With no method, or no session bean (a plain Java class), the list is empty and callers
    // change nothing.
    if (emi == null || sessionEngine == null)
    {
      return engines;
    }
    // For example, a mask with only the remote bit gives the remote interface name followed by
    // null.
    String[] names = {
      ((emi.getClassMask() & EjbConstants.CLASS_TYPE_REMOTE) != 0) ? sessionEngine.getRemote() : null,
      ((emi.getClassMask() & EjbConstants.CLASS_TYPE_LOCAL) != 0) ? sessionEngine.getLocal() : null };
    for (String name : names)
    {
      // Skips an interface the bean does not have (a null or empty name).
      if (!ModelUtil.hasLength(name))
      {
        continue;
      }
      // A new engine on every call; nothing is cached between calls.
      ClassEngine engine = new ClassEngine(sessionEngine.getProject(), name);
      // An interface with no source in the project is skipped before any transaction is opened for
      // it.
      if (engine.getSourceClass() == null)
      {
        continue;
      }
      // Edits through the returned engines happen inside an open transaction. When the bean has a
      // module engine, they also join its transaction, so they are committed with the module.
      EngineUtils.openTransaction(engine.getSourceFile());
      EjbModuleEngine eme = sessionEngine.getEjbModuleEngine();
      if (eme != null)
      {
        eme.addToTrans(engine);
      }
      engines.add(engine);
    }
    return engines;
  }
}
