package oracle.jdevimpl.ejb.editor;

import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Edits a business method: one of the bean's component views (remote, local, web service). A new
 * method starts in the views the bean has.
 */
public class ComponentMethodDetailPanel extends MethodDetailPanel
{
  public ComponentMethodDetailPanel(EjbEngine ejbEngine, boolean editable)
  {
    super(ejbEngine, editable);
  }

  protected int getMethodType()
  {
    return EjbMethodInfo.METHOD_TYPE_BUSINESS;
  }

  protected int[] getOfferedViews()
  {
    return new int[] { CLASS_TYPE_REMOTE, CLASS_TYPE_LOCAL, CLASS_TYPE_WEBSERVICE };
  }

  protected int getDefaultClassMask()
  {
    // A new method always includes the bean class. Remote and local are added only when the bean
    // has those interfaces, and not at all without an engine.
    int mask = CLASS_TYPE_BEAN;
    if (_ejbEngine != null && _ejbEngine.isRemote())
      mask |= CLASS_TYPE_REMOTE;
    if (_ejbEngine != null && _ejbEngine.isLocal())
      mask |= CLASS_TYPE_LOCAL;
    return mask;
  }

  /**
   * Only a method placed in some view besides the bean class is refused; an ejb-prefixed method
   * kept in the bean alone passes.
   */
  protected void validateMethod(EjbMethodInfo emi) throws TraversalException
  {
    // A business method of a component interface may not use the container's ejb prefix.
    if (emi.name.startsWith("ejb") && (emi.getClassMask() & ~CLASS_TYPE_BEAN) != 0)
      throw new TraversalException(EJBArb.format(490, emi.name), getTitle());
  }
}
