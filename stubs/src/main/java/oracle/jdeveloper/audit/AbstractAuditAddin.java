// Stand-in for the audit framework's AbstractAuditAddin: an add-in that gives the framework analyzer classes; its
// initialize() registers it with the AuditManager.
package oracle.jdeveloper.audit;

import oracle.ide.Addin;

public abstract class AbstractAuditAddin implements Addin {
  public abstract Class[] getAnalyzers();

  public void initialize() {
    AuditManager.getInstance().register(this);
  }
}
