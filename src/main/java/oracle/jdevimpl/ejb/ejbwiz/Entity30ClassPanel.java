/*
 * Loads the wizard's shared NewEjbState into three input controls when the page is entered and, on
 * forward exit only, checks them and writes the name, class, package and source directory back
 * into that state. onEntry must run before onExit: it sets the state reference, builds the
 * controls once and records the class shown, so that onExit can tell whether the user changed it.
 * The checks stop at the first failing field, move focus there and throw a TraversalException with
 * a message. Nothing is written to the state until every check has passed.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.resource.EJBArb;

/**
 * First page of the JPA entity wizard: the entity name, the entity class (qualified) and the source
 * directory it is written to. A new entity's class is named after the entity (no Bean suffix) and
 * follows the entity name until the user edits the class. When the wizard was given a persistence
 * unit (from the modeler), the exit transition is Boolean.TRUE, which skips the persistence unit page.
 */
public class Entity30ClassPanel extends DefaultTraversablePanel {
  private final MultiLineLabel descriptionText = new MultiLineLabel();
  private final JTextField entityNameField = new JTextField();
  private final JTextField entityClassField = new JTextField();
  private final JComboBox<String> sourceDirCombo = new JComboBox<>();
  /**
   * Set by the first initComponents call, so entering the page again does not add the controls to
   * the layout a second time.
   */
  private boolean _initialized;
  /**
   * Fetched again on each entry. When it is null, onEntry leaves the fields as they are and onExit
   * skips every check.
   */
  private NewEjbState _newEjbState;
  /**
   * Computed on each entry and read by getExitTransition.
   */
  private boolean _skipPersistenceUnit;
  /** The class shown on entry; the class follows the name while the field still shows it. */
  private String _proposedClass;

  public Entity30ClassPanel() {
  }

  /**
   * Builds the grid: a full-width description row, then a label/control row each for name, class
   * and directory, with each control taking the spare width (weightx 1.0).
   */
  private void initComponents() {
    if (_initialized) {
      return;
    }
    _initialized = true;
    setLayout(new GridBagLayout());
    descriptionText.setTextWrapper(WordWrapper.getTextWrapper());
    descriptionText.setText(EJBArb.getString(1378));
    JLabel nameLabel = new JLabel("Entity Name:");
    nameLabel.setLabelFor(entityNameField);
    JLabel classLabel = new JLabel("Entity Class:");
    classLabel.setLabelFor(entityClassField);
    JLabel dirLabel = new JLabel("Source Directory:");
    dirLabel.setLabelFor(sourceDirCombo);
    // Editable, so a directory that is not in the list can be typed; onExit reads the editor's
    // text for this reason.
    sourceDirCombo.setEditable(true);
    Insets insets = new Insets(5, 5, 5, 5);
    int y = 0;
    add(descriptionText, new GridBagConstraints(0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                                                GridBagConstraints.HORIZONTAL, insets, 0, 0));
    add(nameLabel, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.NONE, insets, 0, 0));
    add(entityNameField, new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, insets, 0, 0));
    add(classLabel, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, insets, 0, 0));
    add(entityClassField, new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL, insets, 0, 0));
    add(dirLabel, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, insets, 0, 0));
    add(sourceDirCombo, new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL, insets, 0, 0));
    // An empty label with both weights 1.0 takes the leftover height, which keeps the rows packed
    // at the top instead of centred vertically.
    add(new JLabel(), new GridBagConstraints(0, y, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH, insets, 0, 0));
  }

  @Override
  public String getHelpID() {
    return "f1_jpa_entity_wiz_class_html";
  }

  public Component getInitialFocus() {
    return entityNameField;
  }

  @Override
  public void onEntry(TraversableContext tc) {
    _newEjbState = EjbWizUtils.getNewEjbState(tc);
    initComponents();
    // Both conditions must hold: the wizard was invoked from the modeler and a persistence unit
    // was passed in.
    _skipPersistenceUnit =
      EntityWizard.ENTITY_WIZARD_INVOKED_FROM_MODELER.equals(tc.get(EntityWizard.ENTITY_WIZARD_INVOKED_FROM)) &&
      tc.get(EntityWizard.EJBDIAGRAM_PERSISTENCEUNIT) != null;
    if (_newEjbState != null) {
      String name = _newEjbState.getEjbName();
      String beanClass = _newEjbState.getBeanClass();
      // The wizard proposes NameBean (the EJB 2.x convention); an entity class is named Name.
      if (name != null && beanClass != null && beanClass.endsWith("." + name + "Bean") ||
          name != null && (name + "Bean").equals(beanClass)) {
        beanClass = beanClass.substring(0, beanClass.length() - "Bean".length());
      }
      entityNameField.setText(name);
      entityClassField.setText(beanClass);
      // Stores the value as shown, after the suffix is removed, for the unedited-class test in
      // onExit.
      _proposedClass = beanClass;
      Vector<String> dirs = _newEjbState.getProjectSourceDirs();
      // Cleared first because onEntry runs on each visit; without this the list would grow with
      // repeated entries.
      sourceDirCombo.removeAllItems();
      for (String dir : dirs) {
        sourceDirCombo.addItem(dir);
      }
      String srcDir = _newEjbState.getSourceDir();
      // A source directory missing from the project's list is appended so it can still be
      // selected.
      if (srcDir != null && !dirs.contains(srcDir)) {
        sourceDirCombo.addItem(srcDir);
      }
      sourceDirCombo.setSelectedItem(srcDir);
    }
    if (tc.getWizardCallbacks() != null) {
      tc.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
      tc.getWizardCallbacks().wizardSetInitialFocus(getInitialFocus());
      // Reported here because the transition depends on _skipPersistenceUnit, which was only just
      // computed.
      tc.getWizardCallbacks().wizardUpdateExpectedTransition(getExitTransition());
    }
  }

  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    // Going back neither checks nor stores what was typed.
    if (_newEjbState == null || tc.getDirection() != TraversableContext.FORWARD_TRAVERSAL) {
      return;
    }
    String name = entityNameField.getText().trim();
    if (!ModelUtil.hasLength(name)) {
      entityNameField.requestFocus();
      throw new TraversalException(EJBArb.getString(603));
    }
    if (!EjbUtils.isValidEjbName(name)) {
      entityNameField.requestFocus();
      throw new TraversalException(EJBArb.format(609, name));
    }
    // The existence check runs only when the name differs from the state's current name, so an
    // unchanged name is not looked up among the project's engines.
    if (!name.equals(_newEjbState.getEjbName()) &&
        EjbUtils.doesEjbEngineExist(_newEjbState.getProject(), name)) {
      entityNameField.requestFocus();
      throw new TraversalException(EJBArb.getString(575));
    }
    String entityClass = entityClassField.getText().trim();
    // Example: entry showed hr.Dept for Dept and the user renames the entity to Emp without
    // touching the class, so the class becomes hr.Emp; an unqualified Dept becomes Emp. A class
    // the user edited is kept as typed.
    if (entityClass.equals(_proposedClass) && !name.equals(_newEjbState.getEjbName()) &&
        _proposedClass != null) {
      // The class was not edited: it follows the new entity name, in the same package.
      String pkg = EngineUtils.getPackage(_proposedClass);
      entityClass = ModelUtil.hasLength(pkg) ? pkg + "." + name : name;
    }
    if (!EngineUtils.isValidClassName(entityClass)) {
      entityClassField.requestFocus();
      throw new TraversalException(EJBArb.format(243, EJBArb.getString(718), entityClass));
    }
    // The editor holds the typed text, which may not yet have been committed as the selected item.
    String srcDir = sourceDirCombo.getEditor() != null ? (String) sourceDirCombo.getEditor().getItem()
                                                       : (String) sourceDirCombo.getSelectedItem();
    if (srcDir != null) {
      srcDir = srcDir.trim();
    }
    // Rejects an empty value and a path that names an existing file; a directory that does not
    // exist yet passes.
    if (!ModelUtil.hasLength(srcDir) || new File(srcDir).isFile()) {
      throw new TraversalException(EJBArb.format(651, srcDir == null ? "" : srcDir));
    }
    // Every check has passed at this point, so a failed exit leaves the state unchanged.
    _newEjbState.setEjbName(name);
    _newEjbState.resetPackage(EngineUtils.getPackage(entityClass));
    _newEjbState.setBeanClass(entityClass);
    _newEjbState.setSourceDir(srcDir);
    // A JPA entity has no home or component interfaces.
    _newEjbState.setRemote(false);
    _newEjbState.setLocal(false);
    // The field and _proposedClass take the derived class, so returning to the page shows it, and
    // a later rename still treats the class as unedited.
    entityClassField.setText(entityClass);
    _proposedClass = entityClass;
  }

  /** Boolean.TRUE skips the persistence unit page (the unit is given); otherwise the default path. */
  @Override
  public Object getExitTransition() {
    return _skipPersistenceUnit ? Boolean.TRUE : null;
  }
}
