package oracle.jdevimpl.ejb.facade;

import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.engine.ClassEngine;

/**
 * Base of the builders of the facade's refresh method: Object refreshEntity(Object entity), which
 * re-reads an entity and hands it back; a business method of the bean and its interfaces.
 */
public abstract class AbstractRefreshMethodBuilder extends AbstractMethodBuilder
{
  protected AbstractRefreshMethodBuilder(ClassEngine existingClassEngine)
  {
    super(existingClassEngine);
  }

  /**
   * The mask puts refreshEntity in the bean class and in both remote and local interfaces. The
   * parameter and return type are Object, so one method serves every entity.
   */
  protected EjbMethodInfo getMethodInfoImpl()
  {
    EjbMethodInfo emi = new EjbMethodInfo();
    emi.name = "refreshEntity";
    emi.type = "java.lang.Object";
    emi.modifiers = java.lang.reflect.Modifier.PUBLIC;
    emi.setClassMask(EjbMethodInfo.CLASS_TYPE_BEAN | EjbMethodInfo.CLASS_TYPE_REMOTE | EjbMethodInfo.CLASS_TYPE_LOCAL);
    emi.setEjbMethodType(EjbMethodInfo.METHOD_TYPE_BUSINESS);
    emi.addParameter("java.lang.Object", "entity");
    return emi;
  }
}
