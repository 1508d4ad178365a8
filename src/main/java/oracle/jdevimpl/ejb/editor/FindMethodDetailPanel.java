package oracle.jdevimpl.ejb.editor;

import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbMethodInfo;

/**
 * Edits a finder method of the home views: its name starts with "find", it returns the component
 * interface (or a collection of it) and throws javax.ejb.FinderException.
 */
public class FindMethodDetailPanel extends CreateMethodDetailPanel
{
  public FindMethodDetailPanel(EjbEngine ejbEngine, boolean editable)
  {
    super(ejbEngine, editable);
  }

  protected int getMethodType()
  {
    return EjbMethodInfo.METHOD_TYPE_FINDER;
  }

  protected String getDefaultName()
  {
    return "findBy";
  }

  public void load(EjbMethodInfo emi)
  {
    super.load(emi);
    // This runs after super.load, because super.load fills the exceptions field from the method.
    // Only a new method (one with no name) gets the FinderException default.
    if (emi == null || emi.name == null || emi.name.length() == 0)
      setExceptionsText("javax.ejb.FinderException");
  }

  protected void validateMethod(EjbMethodInfo emi) throws TraversalException
  {
    // This is a prefix test only, so a bare "find" passes. commit has already refused an empty
    // name before this runs.
    if (!emi.name.startsWith("find"))
      throw new TraversalException("The name of a finder method starts with find: " + emi.name, getTitle());
  }
}
