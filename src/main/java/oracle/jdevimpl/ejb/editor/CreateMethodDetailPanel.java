package oracle.jdevimpl.ejb.editor;

import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbMethodInfo;

/**
 * Edits a create method of the home views: its name starts with "create", it returns the
 * component interface of the home it is in and throws javax.ejb.CreateException.
 */
public class CreateMethodDetailPanel extends HomeMethodDetailPanel
{
  public CreateMethodDetailPanel(EjbEngine ejbEngine, boolean editable)
  {
    super(ejbEngine, editable);
  }

  protected int getMethodType()
  {
    return EjbMethodInfo.METHOD_TYPE_CREATE;
  }

  protected String getDefaultName()
  {
    return "create";
  }

  /** The remote interface when the bean has one, else the local one. */
  protected String getDefaultReturnType()
  {
    // Remote wins over local. Without an engine, or with neither interface name, the return type
    // falls back to void.
    if (_ejbEngine != null && _ejbEngine.isRemote() && _ejbEngine.getRemote() != null)
      return _ejbEngine.getRemote();
    if (_ejbEngine != null && _ejbEngine.isLocal() && _ejbEngine.getLocal() != null)
      return _ejbEngine.getLocal();
    return "void";
  }

  public void load(EjbMethodInfo emi)
  {
    super.load(emi);
    // Only a new method (no name yet) gets the default exception; an existing method keeps what
    // load filled in.
    if (emi == null || emi.name == null || emi.name.length() == 0)
      setExceptionsText("javax.ejb.CreateException");
  }

  protected void validateMethod(EjbMethodInfo emi) throws TraversalException
  {
    // The prefix check is case sensitive; the bare name "create" passes.
    if (!emi.name.startsWith("create"))
      throw new TraversalException("The name of a create method starts with create: " + emi.name, getTitle());
  }
}
