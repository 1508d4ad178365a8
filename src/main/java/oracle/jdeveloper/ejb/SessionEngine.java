package oracle.jdeveloper.ejb;

import java.util.List;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdevimpl.ejb.facade.EntityBuilder;

/**
 * A session bean: its session type ("Stateless" or "Stateful"), transaction type, business
 * interfaces, session synchronization, timer service, interceptors and session facade methods.
 */
public interface SessionEngine extends EjbEngine {
  /**
   * "Stateless" or "Stateful". setSessionType may refuse a change with an EngineException, which
   * callers must handle.
   */
  String getSessionType();

  void setSessionType(String sessionType) throws EngineException;

  void generateWebService();

  void generateSessionFacadeMethods(Namespace namespace);

  List<EntityEngine> getAssociatedEntityEngines();

  List<EntityBuilder> getAssociatedEntityBuilders();

  boolean isSessionSyncImplemented();

  void addSessionSyncImpl();

  void removeSessionSyncImpl();

  void addRemote(String remote);

  void removeRemote();

  void addLocal(String local);

  void removeLocal();

  /**
   * Each is*Implemented query pairs with the add/remove methods below and reports whether the bean
   * currently has that feature.
   */
  boolean isTimerServiceImplemented();

  void addTimerService(boolean asAnnotation);

  void removeTimerService();

  /** "Container" or "Bean". */
  String getTransactionType();

  void setTransactionType(String txnType);

  void addInterceptor(List<JavaMethod> methods, SourceClass interceptorClass);
}
