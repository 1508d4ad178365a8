/*
 * Lays out the collection type combo box and the generic types check box with a GridBagLayout.
 * Each control is filled from the traversable context on entry and written back on exit.
 */
package oracle.jdevimpl.ejb.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdevimpl.ejb.codegen.EntityCodegenOptions;

/**
 * Entity code generation options shown inside another page (the entities-from-tables options
 * page): the collection type of the many side of relationships and whether collections carry
 * generic type arguments. Reads and writes EntityCodegenOptions.
 */
public class EntityOptionsPanel extends DefaultTraversablePanel {
  /** The collection types offered for relationships. */
  public static final String[] COLLECTION_TYPES = {
    "java.util.Collection", "java.util.List", "java.util.Set"
  };

  protected final JLabel collectionTypeLabel = new JLabel("Collection type:");
  /**
   * The combo box offers only COLLECTION_TYPES, so the selected item is always one of these
   * strings.
   */
  protected final JComboBox<String> collectionTypeCombo = new JComboBox<>(COLLECTION_TYPES);
  protected final JCheckBox genericTypesCheck = new JCheckBox("Use generic collection types");

  public EntityOptionsPanel() {
    setLayout(new GridBagLayout());
    Insets insets = new Insets(5, 5, 5, 5);
    // Ties the label to the combo box, so the label's mnemonic and accessible name refer to it.
    collectionTypeLabel.setLabelFor(collectionTypeCombo);
    add(collectionTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE, insets, 0, 0));
    // Column 1 takes all extra width and stretches horizontally, while the label keeps its
    // preferred size.
    add(collectionTypeCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
    add(genericTypesCheck, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, insets, 0, 0));
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Disabling a Swing container does not disable its children, so each control is disabled
    // explicitly.
    super.setEnabled(enabled);
    collectionTypeLabel.setEnabled(enabled);
    collectionTypeCombo.setEnabled(enabled);
    genericTypesCheck.setEnabled(enabled);
  }

  @Override
  public void onEntry(TraversableContext tc) {
    // The combo box is not editable, so a stored value outside COLLECTION_TYPES leaves the current
    // selection unchanged.
    collectionTypeCombo.setSelectedItem(EntityCodegenOptions.getCmrCollectionType(tc));
    genericTypesCheck.setSelected(EntityCodegenOptions.getUseGenericCollectionTypes(tc));
  }

  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    // The cast holds because every item of the combo box is a String.
    EntityCodegenOptions.setCmrCollectionType(tc, (String) collectionTypeCombo.getSelectedItem());
    EntityCodegenOptions.setUseGenericCollectionTypes(tc, genericTypesCheck.isSelected());
  }
}
