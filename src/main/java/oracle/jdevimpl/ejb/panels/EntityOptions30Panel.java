/*
 * Adds the eager-fetch check box below the base panel's rows and loads and stores it alongside the
 * base options.
 */
package oracle.jdevimpl.ejb.panels;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;

import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdevimpl.ejb.codegen.Entity30CodegenOptions;

/**
 * The JPA (EJB 3.0) variant of EntityOptionsPanel: the same relationship collection options and
 * whether one-to-many relationships are fetched eagerly (Entity30CodegenOptions).
 */
public class EntityOptions30Panel extends EntityOptionsPanel {
  protected final JCheckBox eagerFetchCheck = new JCheckBox("Fetch one-to-many relationships eagerly");

  public EntityOptions30Panel() {
    // Row 2 spans both columns, below the base panel's rows 0 and 1.
    add(eagerFetchCheck, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    eagerFetchCheck.setEnabled(enabled);
  }

  @Override
  public void onEntry(TraversableContext tc) {
    // The base options are loaded first, then the eager-fetch flag.
    super.onEntry(tc);
    eagerFetchCheck.setSelected(Entity30CodegenOptions.getUseEagerFetch(tc));
  }

  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    // The base options are stored before the eager-fetch flag, so a TraversalException from the
    // base stops the flag from being written.
    super.onExit(tc);
    Entity30CodegenOptions.setUseEagerFetch(tc, eagerFetchCheck.isSelected());
  }
}
