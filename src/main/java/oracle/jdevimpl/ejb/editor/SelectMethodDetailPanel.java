package oracle.jdevimpl.ejb.editor;

import java.lang.reflect.Modifier;

import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbMethodInfo;

/**
 * Edits a select method of a CMP entity bean: an abstract method of the bean class (in no
 * interface) whose name starts with "ejbSelect" and that throws javax.ejb.FinderException.
 */
public class SelectMethodDetailPanel extends MethodDetailPanel
{
  /**
   * getOfferedViews is not overridden, so no view boxes are shown and the class mask is always
   * CLASS_TYPE_BEAN alone.
   */
  public SelectMethodDetailPanel(EjbEngine ejbEngine, boolean editable)
  {
    super(ejbEngine, editable);
  }

  protected int getMethodType()
  {
    return EjbMethodInfo.METHOD_TYPE_SELECT;
  }

  protected String getDefaultName()
  {
    return "ejbSelect";
  }

  protected String getDefaultReturnType()
  {
    return "java.util.Collection";
  }

  public void load(EjbMethodInfo emi)
  {
    super.load(emi);
    // This runs after super.load, which fills the exceptions from the method. Only a new method
    // gets the FinderException default.
    if (emi == null || emi.name == null || emi.name.length() == 0)
      setExceptionsText("javax.ejb.FinderException");
  }

  public EjbMethodInfo getEjbMethodInfo() throws TraversalException
  {
    EjbMethodInfo emi = super.getEjbMethodInfo();
    // These modifiers are set on every call, whatever the loaded method had, so the result is
    // always public and abstract.
    emi.modifiers = Modifier.PUBLIC | Modifier.ABSTRACT;
    return emi;
  }

  protected void validateMethod(EjbMethodInfo emi) throws TraversalException
  {
    if (!emi.name.startsWith("ejbSelect"))
      throw new TraversalException("The name of a select method starts with ejbSelect: " + emi.name, getTitle());
  }
}
