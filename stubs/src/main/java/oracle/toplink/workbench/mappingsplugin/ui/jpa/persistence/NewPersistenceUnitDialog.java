// Stand-in for the TopLink workbench's NewPersistenceUnitDialog: asks for the name of a new persistence unit
// (an input dialog; without a display it counts as cancelled), sets it on the unit state object and runs the
// post-execution with itself.
package oracle.toplink.workbench.mappingsplugin.ui.jpa.persistence;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import oracle.ide.Ide;
import oracle.toplink.workbench.addin.model.stateobject.jpa.persistence.PersistenceConfigurationStateObject;
import oracle.toplink.workbench.addin.model.stateobject.jpa.persistence.PersistenceUnitStateObject;
import oracle.toplink.workbench.framework.context.WorkbenchContext;
import oracle.toplink.workbench.uitools.PostExecution;

public class NewPersistenceUnitDialog {
  private final WorkbenchContext context;
  private final PersistenceConfigurationStateObject stateObject;
  private boolean canceled = true;

  public NewPersistenceUnitDialog(WorkbenchContext context, PersistenceConfigurationStateObject stateObject) {
    this.context = context;
    this.stateObject = stateObject;
  }

  /** Shows the dialog; then runs postExecution. */
  public void showDialog(PostExecution<NewPersistenceUnitDialog> postExecution) {
    String name = null;
    if (!GraphicsEnvironment.isHeadless()) {
      name = JOptionPane.showInputDialog(Ide.getMainWindow(), "Persistence Unit Name:", "New Persistence Unit",
          JOptionPane.PLAIN_MESSAGE);
    }
    PersistenceUnitStateObject unit = subject();
    if (name != null && !name.trim().isEmpty() && unit != null) {
      unit.setName(name.trim());
      canceled = false;
    }
    if (postExecution != null) {
      postExecution.execute(this);
    }
  }

  public boolean wasCanceled() {
    return canceled;
  }

  /** The state of the unit being made. */
  public PersistenceUnitStateObject subject() {
    PersistenceUnitStateObject unit = stateObject.getUnitStateObject();
    return unit != null ? unit : stateObject.buildUnitStateObject();
  }
}
