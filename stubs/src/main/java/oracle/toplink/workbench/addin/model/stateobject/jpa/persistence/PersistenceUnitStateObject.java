// Stand-in for the TopLink workbench's PersistenceUnitStateObject: the editable state of a new persistence unit
// (its name); building it adds the unit to the persistence.xml of its configuration state.
package oracle.toplink.workbench.addin.model.stateobject.jpa.persistence;

import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;
import oracle.toplink.workbench.utility.node.Node;
import oracle.toplink.workbench.utility.node.NodeModel;

public class PersistenceUnitStateObject implements NodeModel {
  private final PersistenceConfigurationStateObject parent;
  private String name;

  public PersistenceUnitStateObject(PersistenceConfigurationStateObject parent) {
    this.parent = parent;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** Adds the unit to the file (or finds the one of that name) and returns it; the argument is not used here. */
  public MWPersistenceUnit buildPersistenceUnit(Object progress) {
    if (name == null || name.trim().isEmpty()) {
      throw new IllegalStateException("A persistence unit needs a name");
    }
    return parent.getConfiguration().addPersistenceUnit(name.trim());
  }

  @Override
  public Node getParent() {
    return parent;
  }
}
