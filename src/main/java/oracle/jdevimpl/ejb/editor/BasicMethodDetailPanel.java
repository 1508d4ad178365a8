package oracle.jdevimpl.ejb.editor;

import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbMethodInfo;

/**
 * Edits an ordinary method of the bean class (in no interface).
 */
public class BasicMethodDetailPanel extends MethodDetailPanel
{
  public BasicMethodDetailPanel(EjbEngine ejbEngine, boolean editable)
  {
    super(ejbEngine, editable);
  }

  /**
   * The method lives in the bean class alone.
   */
  protected int getMethodType()
  {
    return EjbMethodInfo.METHOD_TYPE_ORDINARY;
  }
}
