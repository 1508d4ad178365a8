package oracle.jdevimpl.ejb.editor;

import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbMethodInfo;

/**
 * Edits a home method: a method of the home views (home, local home) of an entity bean, other than
 * the create and finder methods.
 */
public class HomeMethodDetailPanel extends MethodDetailPanel
{
  public HomeMethodDetailPanel(EjbEngine ejbEngine, boolean editable)
  {
    super(ejbEngine, editable);
  }

  protected int getMethodType()
  {
    return EjbMethodInfo.METHOD_TYPE_HOME;
  }

  protected int[] getOfferedViews()
  {
    return new int[] { CLASS_TYPE_HOME, CLASS_TYPE_LOCAL_HOME };
  }

  /** The home views of the bean's component views. */
  protected int getDefaultClassMask()
  {
    // The bean bit is always set. With no engine, the method starts in the bean only.
    int mask = CLASS_TYPE_BEAN;
    if (_ejbEngine != null && _ejbEngine.isRemote())
      mask |= CLASS_TYPE_HOME;
    if (_ejbEngine != null && _ejbEngine.isLocal())
      mask |= CLASS_TYPE_LOCAL_HOME;
    return mask;
  }

  /** The name must not be that of a create, finder or remove method. */
  protected void validateMethod(EjbMethodInfo emi) throws TraversalException
  {
    // This is a prefix test, so any name beginning with these words is refused, removeAll
    // included. commit has already refused an empty name before this runs.
    if (emi.name.startsWith("create") || emi.name.startsWith("find") || emi.name.startsWith("remove"))
      throw new TraversalException("A home method may not be named " + emi.name, getTitle());
  }
}
