/*
 * Builds and drives a wizard page that collects the settings for a generated entity service
 * facade: the class name, the client project, the provider kind (TopLink or EJB 3.0), a
 * persistence provider or unit, and whether to generate a sample client. The first onEntry call
 * lays out the controls, fills the project combo and the provider list, and seeds a default class
 * name; later entries leave the user's edits alone. Text edits re-check the class name and switch
 * the wizard's buttons through the stored callbacks. Choosing a provider kind refills the provider
 * list; in EJB mode only units whose persistence.xml defines all four eclipselink.jdbc connection
 * properties are listed. onExit writes the choices into the traversable context and stores a
 * session facade builder that matches the chosen kind.
 */
package oracle.jdevimpl.ejb.panels;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.dom.DomModel;
import oracle.bali.xml.model.XmlModel;
import oracle.ide.Context;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.PersistenceProviderWrapper;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.ejb.SessionFacadeFactory;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.ejbwiz.EntityServiceWizard;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.jdevimpl.wizard.project.NewEmptyProjectWizard;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wizard page that listens to its own buttons and combos and to the class name field's document,
 * so one actionPerformed method routes every control event.
 */
public final class EntityFacadeServicePanel extends DefaultTraversablePanel
                                            implements ActionListener,
                                                       EjbConstants,
                                                       DocumentListener {
  /**
   * Holds the facade class name; each insert or remove in its document re-runs the name
   * validation.
   */
  private final JTextField _entityClientField = new JTextField();
  /**
   * Filled from the workspace children by populateProjectModel and cleared first, so a refill
   * never duplicates projects.
   */
  private final DefaultComboBoxModel _projModel = new DefaultComboBoxModel();
  private final JComboBox _projCombo = new JComboBox(_projModel);
  private final JButton _projButton = new JButton();
    
  /**
   * Holds PersistenceProviderWrapper items, and in EJB mode also a placeholder string at index 0,
   * so code reading the selection must check its type.
   */
  private final DefaultComboBoxModel persistenceProviderModel = 
    new DefaultComboBoxModel();
  final JLabel persistenceProviderLabel = new JLabel();
  private final JComboBox _persistenceProviderCombo = 
    new JComboBox(persistenceProviderModel);
  private final JButton _persistenceUnitButton = new JButton();
  private final JCheckBox _sampleClientCheck = new JCheckBox();

  /**
   * Created in layoutComponents, so these stay null until the first onEntry.
   */
  private JRadioButton ejbTypeButton;
  private JRadioButton toplinkTypeButton;
  private ButtonGroup entityImplementationGroup;
  
  /**
   * Shows either the red class-exists label or a blank padding label, both placed in the same grid
   * cell.
   */
  private JPanel _errorPanel = null;
  private JLabel _classExistsLabel;
  private JLabel _errorPanelPaddingLabel = new JLabel(" ");
  
  private Context _context;
    
  private WizardCallbacks _wizardCallbacks;
  /**
   * Guards the one-time setup in onEntry, so going back to this page keeps the typed name and
   * selections.
   */
  private boolean _initialized;
  private boolean _nextButtonEnabledPUCheck = false;
  /**
   * Starts true because the default name seeded in onEntry is expected to be usable;
   * entityClientFieldUpdated resets it on each edit.
   */
  private boolean _nextButtonEnabledNameCheck = true;
    
  /**
   * Help topic id passed to setHelpID on first entry.
   */
  public static final String HELP_ID = "f1_entity_serviceclientdialog_html";
  /**
   * Namespace key and value put into the persistence unit dialog's namespace so that dialog can
   * tell it was opened from this wizard page.
   */
  public static final String ENTITY_FACADE_SERICE_PANEL_PU_DIALOG_INVOKED_FROM = "PU_DIALOG_INVOKED_FROM";
  public static final String ENTITY_FACADE_SERICE_PANEL_PU_DIALOG_INVOKED_FROM_WIZARD = "PU_DIALOG_INVOKED_FROM_WIZARD";
  
  /**
   * Lays the page out as a single GridBagLayout column of rows: description, class name, project,
   * provider kind, provider, sample check, then the error panel, which land on rows 0 to 6.
   */
  private void layoutComponents() {
    setLayout(new GridBagLayout());
    JWrappedLabel descLabel = 
        new JWrappedLabel(EJBArb.getString(1439));

    JLabel entityClientLabel = new JLabel();
    ResourceUtils.resLabel(entityClientLabel, _entityClientField, 
                           EJBArb.getString(1441));    
    JLabel persistenceProviderTypeLabel = 
        new JLabel(EJBArb.getString(1454));
    ejbTypeButton = new JRadioButton();
    ResourceUtils.resButton(ejbTypeButton, 
                            EJBArb.getString(1452));
    toplinkTypeButton = new JRadioButton();
    ResourceUtils.resButton(toplinkTypeButton, 
                            EJBArb.getString(1453));
    entityImplementationGroup = new ButtonGroup();
    entityImplementationGroup.add(toplinkTypeButton);
    entityImplementationGroup.add(ejbTypeButton);
    persistenceProviderLabel.setText(EJBArb.getString(1445));
    ResourceUtils.resButton(_persistenceUnitButton, 
                            EJBArb.getString(1446));
    ResourceUtils.resButton(_sampleClientCheck, 
                            EJBArb.getString(1447));
    
    JLabel projLabel = new JLabel();
    ResourceUtils.resLabel(projLabel, _projCombo, 
                           EJBArb.getString(1449));
    ResourceUtils.resButton(_projButton, 
                            EJBArb.getString(1450));
    
    // Starts at -1 so the first ++y puts the description on row 0; rows that share a line reuse y
    // without incrementing it.
    int y = -1;
    Insets insets = new Insets(5, 5, 5, 5);

    _classExistsLabel =  new JLabel(EJBArb.getString(920));
    _classExistsLabel.setForeground(Color.RED);
    // Both labels go in cell (0,0) of this panel, and isClassUnique toggles which one is visible
    // so the row keeps its height.
    _errorPanel = new JPanel(new GridBagLayout()); 
    _errorPanel.add(_classExistsLabel, 
                    gbc(0, 0, 5, 1, 0.0, 0.0, 
                        GridBagConstraints.WEST, 
                        GridBagConstraints.HORIZONTAL, 
                        insets, 0, 0));
    _errorPanel.add(_errorPanelPaddingLabel, 
                    gbc(0, 0, 5, 1, 0.0, 0.0, 
                        GridBagConstraints.WEST, 
                        GridBagConstraints.HORIZONTAL, 
                        insets, 0, 0));
    
    add(descLabel, 
        gbc(0, ++y, 5, 1, 
            1.0, 1.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, 
            insets, 0, 0));
    add(entityClientLabel, 
        gbc(0, ++y, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, 
            GridBagConstraints.NONE, 
            insets, 0, 0));
    add(_entityClientField, 
        gbc(1, y, 3, 1, 0.0, 0.0,GridBagConstraints.WEST, 
            GridBagConstraints.HORIZONTAL, 
            insets, 0, 0));

    add(projLabel, 
        gbc(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE, 
            insets, 0, 0));
    add(_projCombo, 
        gbc(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.HORIZONTAL, 
            insets, 0, 0));
    add(_projButton, 
        gbc(3, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
            GridBagConstraints.HORIZONTAL, 
            insets, 0, 0));

    add(persistenceProviderTypeLabel, 
        gbc(0, ++y, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            insets, 0, 0));
    add(ejbTypeButton, 
        gbc(1, y, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            insets, 0, 0));
    add(toplinkTypeButton, 
        gbc(2, y, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            insets, 0, 0));

    add(persistenceProviderLabel, 
        gbc(0, ++y, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
            insets, 0, 0));
    add(_persistenceProviderCombo, 
        gbc(1, y, 3, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            insets, 0, 0));
    // The new-persistence-unit button was made, given a listener
    // and shown or hidden, but never added to the page, so the dialog that creates a unit could
    // not be reached. It takes the free column after the unit combo.
    add(_persistenceUnitButton, 
        gbc(4, y, 1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
            insets, 0, 0));
    add(_sampleClientCheck, 
        gbc(0, ++y, 4, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            insets, 0, 0));
    add(_errorPanel, 
        gbc(0, ++y, 4, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            insets, 0, 0));

    // The sample client option defaults to on; onExit reads it back with isSelected.
    _sampleClientCheck.setSelected(true);

    // Listeners are attached only after layout, so the combo and radio events raised later in
    // onEntry reach actionPerformed.
    _projCombo.addActionListener(this);
    _projButton.addActionListener(this);
    _persistenceProviderCombo.addActionListener(this);
    _persistenceUnitButton.addActionListener(this);
    ejbTypeButton.addActionListener(this);
    toplinkTypeButton.addActionListener(this);
    // Only the document listener validates the name; the page never reads the field's action
    // events.
    _entityClientField.getDocument().addDocumentListener(this);
  }
    
  /**
   * Performs the one-time setup on first entry; later entries just call the superclass.
   */
  public void onEntry(TraversableContext tc) {
    super.onEntry(tc);
    if (!_initialized) {
      // _context must be set before the populate calls, because they read the workspace and
      // project from it.
      _context = EntityServiceWizard.getContext(tc);
      layoutComponents();
      setHelpID(HELP_ID);

      populateProjectModel();
      // Buttons must be set before the wrapper list, because populatePersistenceProviderWrappers
      // picks TopLink or EJB wrappers from the radio that is selected.
      populatePersistenceProviderButtons();
      populatePersistenceProviderWrappers();
      
      // A DefaultComboBoxModel selects its first element when one is added to an empty model, so
      // this is the first workspace project unless the workspace had none.
      Project project = (Project)_projCombo.getSelectedItem();
      if (project != null) {
          // setText fires the document listener, but _wizardCallbacks is still null here, so only
          // the name-check flag changes and the buttons stay untouched.
          _entityClientField.setText(EjbUtils.generateDefaultName(project,
                                    JavaProject.getInstance(project).
                                        getDefaultPackage(),
                                    "JavaServiceFacade",
                                    "", true));
      }

      Project entityProject = _context.getProject();
      if (entityProject != null) {
        // JComboBox.setSelectedItem fires an action event, so actionPerformed regenerates the
        // default name for the context's project.
        _projCombo.setSelectedItem(entityProject);
      }
  
      _initialized = true;
      // The callbacks are stored only now, so updateNextButton has an effect from here on; the
      // explicit call below applies the flag left by the earlier name checks.
      _wizardCallbacks = tc.getWizardCallbacks();
      _wizardCallbacks.wizardSetInitialFocus(_entityClientField);  
      updateNextButton(); 
    }
  }  

  /**
   * Writes the page's choices into the traversable context and picks the facade factory type from
   * the radio buttons: TopLink when its radio is selected, EJB 3.0 otherwise.
   */
  public void onExit(TraversableContext tc) throws TraversalException {
    String facadeFactoryType;
    Object object = _persistenceProviderCombo.getSelectedItem();
    
    if (toplinkTypeButton.isSelected())
      facadeFactoryType = "TOPLINK_SESSION_FACADE_TYPE";
    else
      facadeFactoryType = "EJB30_SESSION_FACADE_TYPE";
    
    // Project, class name and sample-client flag are stored on every exit, before the provider
    // check, so they survive even when no provider is chosen.
    EntityServiceWizard.setClientProject((Project)_projCombo.getSelectedItem(), tc);
    EntityServiceWizard.setEntityServiceClass(_entityClientField.getText().trim(), tc);
    EntityServiceWizard.setGenSampleClientCode(_sampleClientCheck.isSelected(), tc);

    // Catches the EJB placeholder string at index 0 and an empty list: it stores a null wrapper
    // and the factory type, then leaves without touching the builder.
    if (!(object instanceof PersistenceProviderWrapper)) {
      //unwanted state: no provider selected
      SessionFacadeHelper.setSelectedPersistenceProviderWrapper(tc, null);
      SessionFacade30Options.setFacadeFactoryType(tc, facadeFactoryType);
      super.onExit(tc);
      return;
    }
    
    PersistenceProviderWrapper wrapper = (PersistenceProviderWrapper)object;
    
    // In EJB mode the selected wrapper is cast to PersistenceUnitWrapper, so every wrapper the EJB
    // 3.0 factory returns must be one or the cast throws ClassCastException.
    if (toplinkTypeButton.isSelected()) {
      //leave POU null
    } else {
        //Store pouWrapper on the data store
        SessionFacade30Options.setPersistenceUnitWrapper(tc, (PersistenceUnitWrapper)wrapper);
    }

    //Store persistence Provider wrapper
    SessionFacadeHelper.setSelectedPersistenceProviderWrapper(tc, wrapper);

    //Create appropriate builder
    SessionFacadeFactory factory = 
        EjbAppManager.getSessionFacadeFactory(facadeFactoryType);
    // An existing builder is kept when its class matches the new one, so whatever a later page set
    // on it survives a Back and Next; switching from TopLink to EJB 3.0 changes the class and
    // replaces it.
    SessionFacadeBuilder oldBuilder = 
        SessionFacadeHelper.getSessionFacadeBuilder(tc);
    SessionFacadeBuilder newBuilder = 
        factory.newSessionFacadeBuilder(wrapper.getProject());
    //If one is not already stored, or if the type of the builder has changed,
    // then (re)set the builder
    if ((oldBuilder == null) || 
        !oldBuilder.getClass().equals(newBuilder.getClass())) {
      SessionFacadeHelper.setSessionFacadeBuilder(tc, newBuilder);
    }
    
    super.onExit(tc); 
  }
       
  /**
   * Only the name check decides the second button state: a valid, unique name passes TRUE,
   * otherwise FALSE; the first argument is always TRUE and the third always FALSE. It does nothing
   * until onEntry stores the callbacks.
   */
  private void updateNextButton() {
    if (_wizardCallbacks != null) {
      if(_nextButtonEnabledNameCheck == true)
        _wizardCallbacks.wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
      else 
        _wizardCallbacks.wizardEnableButtons(Boolean.TRUE, Boolean.FALSE, Boolean.FALSE);
    }  
  }
     
  /**
   * Typing and deleting both re-validate the name, so the buttons follow the field on each
   * keystroke.
   */
  public void insertUpdate(DocumentEvent e) {
    this.entityClientFieldUpdated();
  }

  public void removeUpdate(DocumentEvent e) {
    this.entityClientFieldUpdated();
  }

  public void changedUpdate(DocumentEvent e) {
    //not firing for text field
  }

  /**
   * Disables the second button when the name is blank after trimming, fails
   * EngineUtils.isValidClassName, or names an existing source class. For example "" trims to
   * length 0 and fails at once, so the validity and uniqueness checks are skipped.
   */
  private void entityClientFieldUpdated() {
    String tfAppClient = this._entityClientField.getText();
    if( tfAppClient.trim().length() <= 0 ||
        !EngineUtils.isValidClassName(tfAppClient) || 
        !isClassUnique()) {
      _nextButtonEnabledNameCheck = false;
      updateNextButton();
    } else {
      _nextButtonEnabledNameCheck = true;
      updateNextButton();
    }  
  }
    
  private String getDialogTitle() {
    return EJBArb.getString(1451);
  }
   
  /**
   * Returns false when the selected project's JavaManager already has a source class with the
   * typed name, and true when it has none or no project is selected. As a side effect it shows or
   * hides the class-exists label, so it also updates the page.
   */
  private boolean isClassUnique() {
    Project clientProject = (Project)_projCombo.getSelectedItem();
    if (clientProject != null) {
      JavaManager javaManager = JavaManager.getJavaManager(clientProject);
      String entityClientName = _entityClientField.getText();
      Insets insets = new Insets(5, 5, 5, 5);
      // The name is looked up exactly as typed, without trimming.
      if (javaManager.getSourceClass(entityClientName) != null) {
        _classExistsLabel.setVisible(true);
        _errorPanel.add(_classExistsLabel, 
                        gbc(0, 0, 5, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, 
                            GridBagConstraints.HORIZONTAL, 
                            insets, 0, 0));
        return false;
      }else {
        _classExistsLabel.setVisible(false);
        _errorPanel.add(_errorPanelPaddingLabel, 
                        gbc(0, 0, 5, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, 
                            GridBagConstraints.HORIZONTAL, 
                            insets, 0, 0));
        return true;
      }
    }
    return true;    
  }
    
  /**
   * Routes events by source: new project, project change, provider change, new persistence unit,
   * and switching provider kind.
   */
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();      
    if (src.equals(_projButton)) {
      // Refresh the project list and select the newly created project.
      newProject();
      // The list is rebuilt after the project wizard returns, and the new project is found as the
      // workspace's last child.
      populateProjectModel();
      Project prj = getLastCreatedProject();
      if (prj != null)
        _projCombo.setSelectedItem(prj);
    } else if (src.equals(_projCombo)) {
      // Changing the project overwrites any typed class name with a fresh default for that
      // project's default package.
      Project project = (Project)_projCombo.getSelectedItem();
      if (project != null) {
          _entityClientField.setText(EjbUtils.generateDefaultName(project,
                                    JavaProject.getInstance(project).
                                        getDefaultPackage(),
                                    "JavaServiceFacade",
                                    "", true));
      }
    } else if (src.equals(_persistenceProviderCombo)) {
      _persistenceProviderCombo.getSelectedItem();
      // Any selection sets the flag, including the one fired when the list is refilled;
      // populatePersistenceProviderWrappers resets it afterwards.
      _nextButtonEnabledPUCheck = true;
      updateNextButton();
      
    } else if (src.equals(_persistenceUnitButton)) {
      // Opens the persistence unit dialog with a namespace marking this page as the caller; on
      // success the created wrapper is read back from that same namespace, appended and selected.
      PersistenceUnitPanel persistenceUnitPanel = 
          new PersistenceUnitPanel(_context);
      Namespace ns = new Namespace();
      ns.put(ENTITY_FACADE_SERICE_PANEL_PU_DIALOG_INVOKED_FROM, ENTITY_FACADE_SERICE_PANEL_PU_DIALOG_INVOKED_FROM_WIZARD);
      if (persistenceUnitPanel.invoke(ns)) {
        PersistenceUnitWrapper wrapper = 
          SessionFacade30Options.getPersistenceUnitWrapper(ns);
        _persistenceProviderCombo.addItem(wrapper);
        _persistenceProviderCombo.setSelectedItem(wrapper);
        _nextButtonEnabledPUCheck = true;
        updateNextButton();
      }
    
    } else if (src.equals(ejbTypeButton) || src.equals(toplinkTypeButton)) {
      // Either radio refills the provider list for the newly selected kind.
      populatePersistenceProviderWrappers();
    }
  }
 
  /**
   * Rebuilds the project list from the workspace's children; without a workspace the list stays
   * empty and the new-project button is disabled, since a new project would have nowhere to go.
   */
  private void populateProjectModel() {
    Workspace workspace = _context.getWorkspace();
    _projModel.removeAllElements();
    if (workspace != null) {
      _projButton.setEnabled(true);
      Iterator iter = workspace.getChildren();
      if (iter != null) {
        while(iter.hasNext()) {
          Project project = (Project)iter.next();
          _projModel.addElement(project);
        }
      }
    } else {
      _projButton.setEnabled(false);
    }
  }
  /**
   * The wizard gets a new Context built from this page's context.
   */
  private void newProject() {
    NewEmptyProjectWizard wiz = new NewEmptyProjectWizard();
    wiz.invoke(new Context(_context));
  }

  /**
   * Walks the whole child iterator and keeps the last element; it returns null when the iterator
   * is null or empty.
   */
  private Project getLastCreatedProject() {
    // Assumes the newest project is the last child of the workspace
    Workspace workspace = _context.getWorkspace();
    Iterator iter = workspace.getChildren();
    Project lastCreatedProject = null;
    if (iter != null) {
      while(iter.hasNext()) {
        lastCreatedProject = (Project)iter.next();
      }
    }
    return lastCreatedProject;
  }
  
  /**
   * Enables each radio according to its factory's isEnabled answer for the context, treating a
   * missing TopLink factory as disabled, then selects TopLink when it is enabled and EJB 3.0
   * otherwise.
   */
  private void populatePersistenceProviderButtons() {
    
    SessionFacadeFactory topLinkFactory = 
      EjbAppManager.getSessionFacadeFactory("TOPLINK_SESSION_FACADE_TYPE");
    
    SessionFacadeFactory ejb30Factory = 
      EjbAppManager.getSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE");
    
    ejbTypeButton.setEnabled(ejb30Factory.isEnabled(_context));
    
    if (topLinkFactory != null)
      toplinkTypeButton.setEnabled(topLinkFactory.isEnabled(_context));
    else
      toplinkTypeButton.setEnabled(false);
  
    //default to toplink when it is available
    if(topLinkFactory != null && toplinkTypeButton.isEnabled()) {
        toplinkTypeButton.setSelected(true);
    } else {
        ejbTypeButton.setSelected(true);
    }
  }
      
  /**
   * Clears and refills the provider list for the selected kind, then swaps the combo's label text
   * and shows or hides the new-unit button.
   */
  private void populatePersistenceProviderWrappers() {
    persistenceProviderModel.removeAllElements();
    if (toplinkTypeButton.isSelected()) {
      SessionFacadeFactory topLinkFactory = 
            EjbAppManager.getSessionFacadeFactory("TOPLINK_SESSION_FACADE_TYPE");
      // TopLink wrappers are listed unfiltered, with no placeholder, and the new-unit button is
      // hidden in this mode.
      Iterator tlWrappers = topLinkFactory.getEntityContainerWrappers().iterator();
      while (tlWrappers.hasNext()) {
        PersistenceProviderWrapper wrapper = (PersistenceProviderWrapper)tlWrappers.next();
        persistenceProviderModel.addElement(wrapper);
      }
      _persistenceUnitButton.setVisible(false);
      ResourceUtils.resLabel(persistenceProviderLabel, _persistenceProviderCombo,
                             EJBArb.getString(1455));
    
    } else {
      SessionFacadeFactory ejb30Factory = 
        EjbAppManager.getSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE");
      // EJB wrappers are kept only when puContainsProps finds all four eclipselink.jdbc properties
      // for their unit.
      Iterator ejbWrappers = ejb30Factory.getEntityContainerWrappers().iterator();
      while (ejbWrappers.hasNext()) {
        //Filter out persistence units without
        //eclipselink.jdbc properties from the list.
        PersistenceProviderWrapper wrapper = 
            (PersistenceProviderWrapper)ejbWrappers.next();
        if(this.puContainsProps(wrapper) == true)
            persistenceProviderModel.addElement(wrapper);
      }
      // The placeholder is inserted after the wrappers so it sits at index 0; onExit rejects it
      // through its instanceof check.
      persistenceProviderModel.insertElementAt(EJBArb.getString(1444), 0);
      _persistenceProviderCombo.setSelectedIndex(0);
      // Must follow setSelectedIndex: that call fires actionPerformed, which sets the flag to
      // true, so this line puts it back to false.
      _nextButtonEnabledPUCheck = false;
      updateNextButton();
      _persistenceUnitButton.setVisible(true);
      ResourceUtils.resLabel(persistenceProviderLabel, _persistenceProviderCombo,
                                EJBArb.getString(1445));
    
    
    }
  }
  /**
   * Filter out persistence unit without eclipselink.jdbc.** mapping properties
   */
  private boolean puContainsProps(PersistenceProviderWrapper wrapper)
  {
     // Returns true only when the wrapper's named unit has a properties element with non-empty
     // eclipselink.jdbc.url, driver, user and password values. It reads the persistence.xml whose
     // URL the wrapper names, if the wrapper's project has one; otherwise the first configuration
     // of the context's project; otherwise it creates META-INF/persistence.xml in that project's
     // first source root.
     TopLinkAddin addin = TopLinkAddin.getAddin();

      TopLinkContextManager manager = addin.getContextManager();
      
      // Fetched up front but only consumed as the fallback when the wrapper's own persistence.xml
      // is not found.
      Iterator<TopLinkPersistenceConfigurationContext> configContexts =  
          manager.persistenceConfigurationContexts(_context.getProject());
      
      TopLinkPersistenceConfigurationContext configContext = null;

      // Only the first persistence.xml of the context's project
      // was read, so a unit declared in another project (or in another persistence.xml) was
      // dropped from the list, and listing created a persistence.xml in the context's project. The
      // unit's own persistence.xml is read when the wrapper names it.
      if (wrapper instanceof PersistenceUnitWrapper &&
          ((PersistenceUnitWrapper)wrapper).getPersistenceXmlURL() != null) {
          String ownXml = ((PersistenceUnitWrapper)wrapper).getPersistenceXmlURL().toString();
          Iterator<TopLinkPersistenceConfigurationContext> own =
              manager.persistenceConfigurationContexts(wrapper.getProject());
          while (configContext == null && own.hasNext()) {
              TopLinkPersistenceConfigurationContext candidate = own.next();
              // URLs are compared as strings; String.valueOf turns a null model URL into "null",
              // which never equals a real URL, so the loop moves on.
              if (ownXml.equals(String.valueOf(candidate.getModelObject().getURL())))
                  configContext = candidate;
          }
      }
      
      if (configContext != null)
          ;
      else if (configContexts.hasNext()) 
          configContext = configContexts.next();
      else {
          // need to create a persistence.xml file ...
          URL srcPath = PathsConfiguration.getInstance(_context.getProject()).
          getJavaContentSet().getAllRootDirs().getFirstEntry();

          // The new file goes under the first source root directory, for example
          // root/META-INF/persistence.xml.
          URL pLocation = URLFactory.newURL(srcPath, "META-INF/persistence.xml");
      
          configContext = 
              manager.createPersistenceConfiguration(pLocation,_context);
      }
      // now get the node so we can read persistence configuration
      XMLSourceNode persistenceXmlNode = configContext.getNode();
      // The XML model is taken for the wrapper's project, not the context's project.
      XmlModel model = persistenceXmlNode.getModel(wrapper.getProject());
      try {
          // The lock is released in the finally block, so each early return below still unlocks
          // the model.
          model.acquireReadLock();
          DomModel domModel = model.getDomModel();
          Element rootElem = domModel.getDocument().getDocumentElement();
          NodeList nodeList = rootElem.getElementsByTagName("persistence-unit");
          // A null node list counts as length 0, so the loop is skipped and the method returns
          // false.
          int len = nodeList != null ? nodeList.getLength() : 0;
          for (int i = 0; i < len; i++) {
            //Test persistence unit name is stored in wrapper
            Node node = nodeList.item(i);
            // The first unit whose name attribute equals the wrapper's name decides the result;
            // later units with the same name are never read.
            if (wrapper.getName().equals(node.getAttributes().getNamedItem("name").getNodeValue()) ) {
              NodeList nodes = node.getChildNodes();
              int nodesLen = nodes == null ? 0 : nodes.getLength();
              for (int j = 0; j < nodesLen; j++) {
                Node classNode = nodes.item(j);
                // Only the first properties child is examined; its result is returned at once.
                if ("properties".equals(classNode.getNodeName())) {
                  //Test if eclipselink.jdbc properties are set
                  NodeList propnodes = classNode.getChildNodes();
                  int propLen = propnodes == null ? 0 : propnodes.getLength();
                  boolean eclipselinkUrlProperty = false;
                  boolean eclipselinkDriverProperty = false;
                  boolean eclipselinkUserProperty = false;
                  boolean eclipselinkPasswordProperty = false;
                  // A matched property ends its iteration with continue, which skips the all-four
                  // test below. With url, driver, user and password as the last four properties,
                  // each one matches and continues, the in-loop test never passes, and the return
                  // after the loop gives true.
                  for (int k = 0; k < propLen; k++) {
                    Node propNode = propnodes.item(k);
                    // Whitespace text nodes and comments have other node names, so they fall
                    // straight to the all-four test.
                    if ("property".equals(propNode.getNodeName())) {
                      if( (propNode.getAttributes().getNamedItem("name").getNodeValue()).
                              equals("eclipselink.jdbc.url") && 
                              ModelUtil.hasLength(propNode.getAttributes().getNamedItem("value").
                                                  getNodeValue())) {
                          eclipselinkUrlProperty = true;
                          continue;
                      }
                      if( (propNode.getAttributes().getNamedItem("name").getNodeValue()).
                              equals("eclipselink.jdbc.driver") && 
                              ModelUtil.hasLength(propNode.getAttributes().getNamedItem("value").
                                                  getNodeValue())) {
                          eclipselinkDriverProperty = true;
                          continue;
                      }
                      if( (propNode.getAttributes().getNamedItem("name").getNodeValue()).
                              equals("eclipselink.jdbc.user") && 
                              ModelUtil.hasLength(propNode.getAttributes().getNamedItem("value").
                                                  getNodeValue())) {
                          eclipselinkUserProperty = true;
                          continue;
                      }
                      if( (propNode.getAttributes().getNamedItem("name").getNodeValue()).
                              equals("eclipselink.jdbc.password") && 
                              ModelUtil.hasLength(propNode.getAttributes().getNamedItem("value").
                                                  getNodeValue())) {
                          eclipselinkPasswordProperty = true;
                          continue;
                      }                  
                    }
                    if(eclipselinkUrlProperty == true && eclipselinkUserProperty == true &&
                       eclipselinkDriverProperty == true && eclipselinkPasswordProperty == true)
                        return true;
                  }
                  return eclipselinkUrlProperty && eclipselinkUserProperty &&
                         eclipselinkDriverProperty && eclipselinkPasswordProperty;
                }
              }
              // A matching unit with no properties child is rejected.
              return false;
            }
          }
          // No unit with the wrapper's name was found in the file.
          return false;
          
      } finally {
          model.releaseReadLock();
      }
          
  }
}
