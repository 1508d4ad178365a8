package oracle.jdevimpl.ejb.panels;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdevimpl.audit.swing.CheckBoxTree;
import oracle.jdevimpl.audit.swing.CheckBoxTreeModel;
import oracle.jdevimpl.ejb.codegen.EntityCodegenOptions;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

/**
 * Wizard page of the session facade (New Session Bean with a facade, Java service facade): the
 * facade tree of the namespace's session facade builder, one node per entity of the chosen
 * persistence unit (and the core methods) with a check box per facade method, so the user chooses
 * the methods to generate; the builder generates what is checked in the tree it built last, which
 * is the one this page shows. Also whether the entity manager is injected into a field (else looked
 * up through getEntityManager()), and whether collections get generic type arguments.
 */
public class SessionFacadePanel extends DefaultTraversablePanel {
  private final JLabel unitLabel = new JLabel();
  /**
   * Starts with an empty model so the tree always has one, even before the first entry.
   */
  private final CheckBoxTree tree = new CheckBoxTree(new EmptyModel());
  private final JCheckBox fieldInjectCheck = new JCheckBox("Inject the entity manager into a field");
  private final JCheckBox genericTypesCheck = new JCheckBox("Use generic collection types");

  public SessionFacadePanel() {
    setLayout(new BorderLayout(0, 8));
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    add(unitLabel, BorderLayout.NORTH);
    // The hidden root puts the entity nodes at the top, and root handles keep them expandable.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    add(new JScrollPane(tree), BorderLayout.CENTER);
    JPanel options = new JPanel(new GridLayout(0, 1));
    options.add(fieldInjectCheck);
    options.add(genericTypesCheck);
    add(options, BorderLayout.SOUTH);
  }

  /**
   * Builds the facade tree afresh on every entry, since an earlier page may have changed the
   * builder (facade kind, class name) or the persistence unit.
   */
  @Override
  public void onEntry(TraversableContext tc) {
    PersistenceUnitWrapper unit = SessionFacade30Options.getPersistenceUnitWrapper(tc);
    unitLabel.setText("Persistence unit: " + (unit != null ? unit.getName() : "(none)"));
    SessionFacadeBuilder builder = SessionFacadeHelper.getSessionFacadeBuilder(tc);
    // Without a builder the tree is empty and the page can still be passed.
    tree.setModel(builder != null ? builder.getEntityTreeModel(tc) : new EmptyModel());
    // Every method's check box is in view without expanding nodes by hand.
    tree.expandAll();
    fieldInjectCheck.setSelected(SessionFacade30Options.getFieldInjectEntityManager(tc));
    genericTypesCheck.setSelected(EntityCodegenOptions.getUseGenericCollectionTypes(tc));
    // Callbacks are absent outside a wizard. Nothing on this page can be invalid, so all three
    // buttons are enabled.
    if (tc.getWizardCallbacks() != null) {
      tc.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
      tc.getWizardCallbacks().wizardSetInitialFocus(tree);
    }
  }

  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    // Stored in either direction. The tree's checks are not copied; they stay in the builder's
    // model.
    SessionFacade30Options.setFieldInjectEntityManager(tc, fieldInjectCheck.isSelected());
    EntityCodegenOptions.setUseGenericCollectionTypes(tc, genericTypesCheck.isSelected());
  }

  @Override
  public String getHelpID() {
    return "f1_ejb_sessionfacadeoptions_html";
  }

  /** The facade tree shown (the builder's, as built on the last entry). */
  public CheckBoxTreeModel getFacadeTreeModel() {
    // This is the EmptyModel when the last entry found no builder.
    return tree.getCheckBoxTreeModel();
  }

  /** The tree shown when there is no builder: a root and nothing below it. */
  private static final class EmptyModel extends javax.swing.tree.DefaultTreeModel implements CheckBoxTreeModel {
    EmptyModel() {
      super(new javax.swing.tree.DefaultMutableTreeNode());
    }

    /**
     * Every node reads as unchecked and state changes are ignored, so nothing in the empty tree
     * can be checked.
     */
    public Boolean getState(Object node) {
      return Boolean.FALSE;
    }

    public void stateForPathChanged(javax.swing.tree.TreePath path, Boolean newState) {
    }
  }
}
