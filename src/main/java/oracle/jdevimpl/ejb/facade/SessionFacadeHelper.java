package oracle.jdevimpl.ejb.facade;

import oracle.ide.util.Namespace;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.ClassEngine;

/**
 * Keeps the values a session facade is generated from in a wizard or editor namespace: the
 * session bean engine, the class the methods go into (a bean class or a plain Java class), the
 * "generate a facade" flag and the facade builder. Each value has one key; the getters return what
 * the setters stored, or null (false) when nothing was stored.
 */
public final class SessionFacadeHelper
{
  private static final String SESSION_ENGINE = "SessionFacadeHelper.sessionEngine";
  private static final String CLASS_ENGINE = "SessionFacadeHelper.classEngine";
  private static final String GEN_SESSION_FACADE = "SessionFacadeHelper.genSessionFacade";
  private static final String SESSION_FACADE_BUILDER = "SessionFacadeHelper.sessionFacadeBuilder";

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
}
