package oracle.jdevimpl.ejb.codegen;

import oracle.ide.util.Namespace;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

/**
 * Code generation options of a new session bean, kept in the wizard namespace.
 */
public final class SessionCodegenOptions
{
  private SessionCodegenOptions()
  {
  }

  /**
   * Whether EjbGenerator also generates session facade methods for the new bean. The value is the
   * one SessionFacadeHelper.getGenSessionFacade reads (one key).
   */
  public static void setGenSessionFacade(Namespace namespace, boolean genSessionFacade)
  {
    // This writes through SessionFacadeHelper, so its getGenSessionFacade reads exactly this
    // value.
    SessionFacadeHelper.setGenSessionFacade(namespace, genSessionFacade);
  }
}
