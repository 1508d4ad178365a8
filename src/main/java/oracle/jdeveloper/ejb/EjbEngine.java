package oracle.jdeveloper.ejb;

import java.util.Properties;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;

/**
 * One enterprise bean of a project's EJB module: its name and type, the classes that make it up
 * (bean, remote, home, local, local home, web service, primary key), and its methods and fields.
 * Reached through EjbModuleEngine; the EJB 2.x beans come from ejb-jar.xml, the 3.0 ones from
 * annotated classes.
 */
public interface EjbEngine {
  /** Check the request, then carry it out. */
  CallMode VALIDATE_AND_EXECUTE = CallMode.VALIDATE_AND_EXECUTE;
  /** Only check that the request can be carried out. */
  CallMode VALIDATE_ONLY = CallMode.VALIDATE_ONLY;
  /** Carry the request out without checking it. */
  CallMode EXECUTE_ONLY = CallMode.EXECUTE_ONLY;

  /**
   * The module engine this bean was reached through.
   */
  EjbModuleEngine getEjbModuleEngine();

  EjbJarNode getEjbJarNode();

  String getEjbId();

  String getEjbName();

  void setEjbName(String newEjbName);

  String getEjbMappedName();

  void setEjbMappedName(String newEjbMappedName);

  /** EjbConstants.EJB_TYPE_SESSION, _ENTITY or _MESSAGE_DRIVEN. */
  int getEjbType();

  Project getProject();

  JavaManager getJavaManager();

  /** The version string of the module (the descriptor's schema or DTD URL). */
  String getEjbVersion();

  int getEjbVersionId();

  /** This engine as a session engine, or null. */
  SessionEngine getSessionEngine();

  /** This engine as an entity engine, or null. */
  EntityEngine getEntityEngine();

  /** This engine as a message-driven engine, or null. */
  MessageDrivenEngine getMessageDrivenEngine();

  boolean isRemote();

  boolean isLocal();

  boolean isWebService();

  /** Fully qualified name of the bean class. */
  String getEjbClass();

  String getBean();

  String getRemote();

  String getHome();

  String getLocal();

  String getLocalHome();

  String getWebService();

  long getTimestamp();

  EjbMethodInfo getMethod(MethodInfo mi);

  EjbMethodInfo[] getMethods();

  /**
   * classMask is an EjbConstants.CLASS_TYPE_* mask, the same kind of mask EjbFieldInfo uses for
   * getter and setter exposure.
   */
  EjbMethodInfo[] getMethods(int classMask);

  EjbMethodInfo addEjbMethod(EjbMethodInfo emi) throws EngineException;

  EjbMethodInfo addEjbMethod(int ejbInterface, EjbMethodInfo methodInfo) throws EngineException;

  EjbMethodInfo updateEjbMethod(EjbMethodInfo oldEmi, EjbMethodInfo newEmi) throws EngineException;

  void removeEjbMethod(EjbMethodInfo emi) throws EngineException;

  EjbFieldInfo[] getFields();

  EjbFieldInfo getField(String name);

  boolean isEditable();

  /** Throws when a class named in the mask cannot be edited. */
  void validateSources(int classMask) throws EngineException;

  EjbFieldInfo addField(EjbFieldInfo efi) throws EngineException;

  /**
   * callMode is one of the three constants above; with VALIDATE_ONLY the field is only checked.
   */
  EjbFieldInfo addField(EjbFieldInfo efi, CallMode callMode) throws EngineException;

  void removeField(String name) throws EngineException;

  /**
   * callMode as for addField; VALIDATE_ONLY removes nothing.
   */
  void removeField(String name, CallMode callMode) throws EngineException;

  void removeField(EjbFieldInfo efi) throws EngineException;

  EjbFieldInfo updateField(EjbFieldInfo oldEfi, EjbFieldInfo newEfi) throws EngineException;

  /**
   * callMode as for addField; VALIDATE_ONLY changes nothing.
   */
  EjbFieldInfo updateField(EjbFieldInfo oldEfi, EjbFieldInfo newEfi, CallMode callMode) throws EngineException;

  /**
   * EjbGenerator hands this to the session facade builder as its class engine.
   */
  EjbBeanEngine getBeanEngine();

  EjbPkEngine getPkEngine();

  EjbPkEngine getPkEngine(String pkClass);

  JavaSourceNode generateSampleJavaClient(Context context, Project clientProject, Properties connProps,
                                          String appClient, boolean useDepInjection);

  JavaSourceNode generateDataTransferObject(boolean openInEditor);
}
