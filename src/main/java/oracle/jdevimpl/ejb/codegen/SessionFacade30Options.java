package oracle.jdevimpl.ejb.codegen;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.Entity30Helper;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

/**
 * Options of an EJB 3.0 session facade, kept in a namespace: the persistence unit whose entities
 * the facade serves and whether the entity manager is injected into a field.
 */
public final class SessionFacade30Options
{
  private static final String PERSISTENCE_UNIT_WRAPPER =
    "SessionFacade30Options.persistenceUnitWrapper";
  private static final String FIELD_INJECT_ENTITY_MANAGER =
    "SessionFacade30Options.fieldInjectEntityManager";

  private static final String PU_PROPERTIES = "SessionFacade30Options.puProperties";

  private static final String PERSISTENCE_CONTEXT = "javax.persistence.PersistenceContext";

  private SessionFacade30Options()
  {
  }

  public static void setPersistenceUnitWrapper(Namespace namespace, PersistenceUnitWrapper wrapper)
  {
    namespace.put(PERSISTENCE_UNIT_WRAPPER, wrapper);
  }

  /**
   * The persistence unit chosen for the facade. When none was chosen, the unit the session bean (or
   * class) in the namespace injects through @PersistenceContext is looked up among the known units;
   * null when there is none or it is not defined in any persistence.xml.
   */
  public static PersistenceUnitWrapper getPersistenceUnitWrapper(Namespace namespace)
  {
    Object value = namespace.get(PERSISTENCE_UNIT_WRAPPER);
    // A unit chosen explicitly wins over one found by annotation lookup.
    if (value instanceof PersistenceUnitWrapper)
    {
      return (PersistenceUnitWrapper) value;
    }
    JavaClass javaClass = getFacadeClass(namespace);
    if (javaClass == null)
    {
      return null;
    }
    String unitName = findUnitName(javaClass);
    if (unitName == null)
    {
      return null;
    }
    List wrappers = Entity30Helper.getPersistenceUnitWrappers();
    // Without a list of known units, no annotation can be resolved.
    if (wrappers == null)
    {
      return null;
    }
    // @PersistenceContext without unitName means the only unit there is.
    if (unitName.length() == 0)
    {
      // With no units or several, an unnamed context is ambiguous and gives null.
      return (wrappers.size() == 1) ? (PersistenceUnitWrapper) wrappers.get(0) : null;
    }
    for (Iterator iter = wrappers.iterator(); iter.hasNext(); )
    {
      PersistenceUnitWrapper wrapper = (PersistenceUnitWrapper) iter.next();
      // Names must match exactly, and the first matching unit wins.
      if (unitName.equals(wrapper.getName()))
      {
        return wrapper;
      }
    }
    return null;
  }

  /**
   * The unitName of the @PersistenceContext on a field or method of the session bean (or class) in
   * the namespace; "" when the annotation has no unitName, null when there is no such annotation.
   */
  public static String findPersistenceUnitUsedBySession(Namespace namespace)
  {
    JavaClass javaClass = getFacadeClass(namespace);
    return (javaClass != null) ? findUnitName(javaClass) : null;
  }

  public static void setFieldInjectEntityManager(Namespace namespace, boolean fieldInject)
  {
    namespace.put(FIELD_INJECT_ENTITY_MANAGER, Boolean.valueOf(fieldInject));
  }

  /**
   * Whether the facade injects the entity manager into a field (true unless set otherwise).
   */
  public static boolean getFieldInjectEntityManager(Namespace namespace)
  {
    Object value = namespace.get(FIELD_INJECT_ENTITY_MANAGER);
    // A missing value, or one that is not a Boolean, reads as true.
    return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : true;
  }

  private static JavaClass getFacadeClass(Namespace namespace)
  {
    ClassEngine classEngine = null;
    // The session's bean class comes first. A plain class in the namespace is used only when no
    // session bean class is found.
    SessionEngine sessionEngine = SessionFacadeHelper.getSessionEngine(namespace);
    if (sessionEngine != null)
    {
      classEngine = sessionEngine.getBeanEngine();
    }
    if (classEngine == null)
    {
      classEngine = SessionFacadeHelper.getClassEngine(namespace);
    }
    return (classEngine != null) ? classEngine.getJavaClass() : null;
  }

  private static String findUnitName(JavaClass javaClass)
  {
    // The class annotation is checked first, then fields, then methods. Each loop stops once a
    // unit name is found, and "" counts as found.
    String unitName = unitNameOf(AnnotationUtils.getAnnotation(javaClass, PERSISTENCE_CONTEXT));
    Collection fields = javaClass.getDeclaredFields();
    for (Iterator iter = fields.iterator(); (unitName == null) && iter.hasNext(); )
    {
      unitName = unitNameOf(AnnotationUtils.getAnnotation((JavaField) iter.next(), PERSISTENCE_CONTEXT));
    }
    Collection methods = javaClass.getDeclaredMethods();
    for (Iterator iter = methods.iterator(); (unitName == null) && iter.hasNext(); )
    {
      unitName = unitNameOf(AnnotationUtils.getAnnotation((JavaMethod) iter.next(), PERSISTENCE_CONTEXT));
    }
    return unitName;
  }

  private static String unitNameOf(JavaAnnotation anno)
  {
    if (anno == null)
    {
      return null;
    }
    Object unitName = AnnotationUtils.getAnnotationAttr(anno, "unitName", null);
    // An annotation without a unitName gives "" rather than null, which keeps it apart from no
    // annotation at all.
    return (unitName != null && ModelUtil.hasLength(unitName.toString())) ? unitName.toString() : "";
  }
  /**
   * The properties of a persistence unit defined in the Java service facade wizard (JDBC driver,
   * url, user, password, logging level, table generation); null when an existing unit was chosen.
   */
  public static void setPUProperties(Namespace namespace, Properties properties)
  {
    namespace.put(PU_PROPERTIES, properties);
  }

  public static Properties getPUProperties(Namespace namespace)
  {
    Object value = namespace.get(PU_PROPERTIES);
    // Anything that is not a Properties, including an unset value, gives null.
    return (value instanceof Properties) ? (Properties) value : null;
  }

  /**
   * The kind of facade chosen (the facade factory's type id); kept under the same key as
   * SessionFacadeHelper.setSessionFacadeType, so both name one choice.
   */
  public static void setFacadeFactoryType(Namespace namespace, String type)
  {
    // This delegates so that one key holds the choice for both this class and SessionFacadeHelper.
    SessionFacadeHelper.setSessionFacadeType(namespace, type);
  }
}
