/*
 * Collects a new enterprise bean's name and type-specific options in a wizard step and writes them
 * into the shared NewEjbState. onEntry fetches that state and builds the fixed header once. It
 * then rebuilds the inner options panel only when the bean type or version id has changed,
 * choosing the session, entity or message-driven layout; each control group is created once and
 * reused across rebuilds. Radio buttons and check boxes route through actionPerformed, which keeps
 * dependent controls enabled and tells the wizard which transition to expect. onExit validates the
 * name and copies the on-screen choices back into the state and the traversable context.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.BorderFactory;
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

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.Ide;
import oracle.ide.model.Dependable;
import oracle.ide.model.DependencyConfiguration;
import oracle.ide.model.Project;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.compiler.BuildSystemConfiguration;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.Entity30Helper;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.model.ProjectDependencyFactory;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdevimpl.ejb.codegen.EntityCodegenOptions;
import oracle.jdevimpl.ejb.codegen.SessionCodegenOptions;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.jdevimpl.ejb.panels.SessionFacade30Panel;

public final class EjbTypePanel extends DefaultTraversablePanel implements ActionListener, 
                                                                           EjbConstants, 
                                                                           DocumentListener {
    /**
     * Set by initComponents on first entry; while it is false, onExit skips all validation and
     * saving, so leaving the step before it was ever built changes nothing.
     */
    private boolean _initialized;
    /**
     * Fetched from the traversable context on each entry; every read and write of the bean
     * definition goes through it.
     */
    private NewEjbState _newEjbState;
    private TraversableContext _tc;
    private boolean _sessControlsInited;
    private boolean _entControlsInited;
    private boolean _mdbControlsInited;
    /**
     * Starts at -1 so the first maybeUpdateEjbPanel call never matches the state's type and always
     * builds the inner panel; together with _ejbVersionId it records which layout is currently
     * shown.
     */
    private int _ejbType = -1;
    private int _ejbVersionId;
    /**
     * Taken from the context on each entry and used for button enabling, initial focus and
     * expected-transition updates.
     */
    private WizardCallbacks _wizardCallbacks;
    private MultiLineLabel descriptionText = new MultiLineLabel();
    private JPanel basePanel = new JPanel();
    private JTextField ejbNameField = new JTextField();
    /**
     * Holds the type-specific controls; maybeUpdateEjbPanel empties and refills it whenever the
     * type or version id changes.
     */
    private final JPanel _ejbPanel =
        new JPanel(new GridBagLayout());
    
    /**
     * One check box shared by the session, 2.1 entity and 2.1 message-driven layouts; it is
     * re-added on each rebuild, and onExit saves its value for every type.
     */
    private final JCheckBox _timedObjectCheck = new JCheckBox();
    
    private JLabel _sessTypeLabel;
    private JRadioButton _sessTypeStatelessBtn;
    private JRadioButton _sessTypeStatefulBtn;
    private JLabel _sessTransLabel;
    private JRadioButton _sessTransContainerBtn;
    private JRadioButton _sessTransBeanBtn;
    private JLabel _sessMappedNameLabel;
    private JTextField _sessMappedNameField;
    private JCheckBox _sessSyncCheck;
    private JCheckBox _sessFacadeCheck;
    private JCheckBox _useGenericCollTypes;
    private JButton _sessOptionsBtn;

    private JLabel _entityImplLabel;
    private JRadioButton _ejb30FacadeBtn;
    /**
     * Whether the 3.0 JPA facade builder existed and was enabled when the session panel was last
     * wired; actionPerformed reuses this sample instead of asking the builder again.
     */
    private boolean _ejb30FacadeInitEnabled;
    private JRadioButton _toplinkFacadeBtn;
    private boolean _toplinkFacadeInitEnabled;
    /**
     * Created with the panel rather than in wireSessPanel, so actionPerformed can enable or
     * disable it even for versions where it was never placed on screen.
     */
    private JLabel _persistenceUnitLabel = new JLabel();
    private DefaultComboBoxModel _persistenceUnitModel = 
        new DefaultComboBoxModel();
    /**
     * Filled by populatePersistenceModel through _persistenceUnitModel; its selected
     * PersistenceUnitWrapper becomes the facade's persistence unit in onExit.
     */
    private final JComboBox _persistenceUnitCombo = new JComboBox(_persistenceUnitModel);

    
    private JLabel _entPersistLabel; 
    private JRadioButton _entPersistContainerBtn;
    private JRadioButton _entPersistBeanBtn; 
    /**
     * Persistence manager chooser for entities; it gets onEntry on each entity wiring and onExit
     * on each entity exit, whether or not it is currently on screen.
     */
    private EjbPmPanel _ejbPmPanel;

    private Ejb30EntityOptionsPanel _ejb30EntityOptionsPanel; 

    private JLabel _mdbTransLabel;
    private JRadioButton _mdbTransContainerBtn;
    private JRadioButton _mdbTransBeanBtn;
    private JLabel _mdbMappedNameLabel;
    private JTextField _mdbMappedNameField;
    private JLabel _mdbAckLabel;
    private JRadioButton _mdbAckAutoBtn;
    private JRadioButton _mdbAckDupsOkBtn;
    private JLabel _mdbMessagingTypeLabel;
    private JComboBox _mdbMessagingTypeCombo;
    /**
     * Set only by the name field's key listener, for a typed key or Delete; onExit copies the name
     * into the state only when this is true.
     */
    private boolean ejbNameModified;
    
    /**
     * True while the 3.0 entity options panel replaces the persistence-type row; it also decides
     * whether onExit forwards to that panel.
     */
    private boolean _ejb30CompsEnabled;
    private SessionFacadeBuilder _ejb30SessionFacadeBuilder;
    private SessionFacadeBuilder _toplinkSessionFacadeBuilder;

    public void onEntry(TraversableContext tc) {        
        _tc = tc;
        _wizardCallbacks = tc.getWizardCallbacks();
        // Without a state object nothing can be shown or saved, so entry stops here and leaves the
        // buttons and focus as they were.
        _newEjbState = EjbWizUtils.getNewEjbState(tc);
        if (_newEjbState == null)
            return;
        // initComponents puts the state's name into the name field, and the session wiring then
        // reads that field to derive the default mapped name, so it must run first.
        initComponents();
        // This call can set button states itself inside wireSessPanel; the enable call below runs
        // afterwards, so its flags are the ones in effect when entry ends.
        maybeUpdateEjbPanel();
        //Button enable rules for the basic EJB type page:
        if (_ejbVersionId != EJB_VERSION_ID_EJB30 || _sessFacadeCheck == null || 
            !_sessFacadeCheck.isSelected())
            // ejb version is not 3.0, or no session facade is requested
            _wizardCallbacks.wizardEnableButtons(true, true, true);
        else
            //EJB30 and Facade is checked
            _wizardCallbacks.wizardEnableButtons(true, true, false);
        _wizardCallbacks.wizardSetInitialFocus(getInitialFocus());
        // The expected transition is pushed to the wizard only when the context's direction is 1;
        // any other direction leaves it unchanged.
        if (tc.getDirection() != 1)
            return;
        _wizardCallbacks.wizardUpdateExpectedTransition(getExpectedTransition());
    }

    /**
     * Picks the transition name from the bean type, version and current buttons. Example: type 1
     * at 3.0 with the facade checked and the JPA facade button selected gives "JpaFacadeTrans",
     * the other facade button gives "PojoFacadeTrans", and an unchecked facade gives
     * "NoFacadeTrans". Type 2 at 2.1 with container persistence gives "PrimaryKeyTrans"; every
     * other combination gives "NoFacadeTrans".
     */
    private Object getExpectedTransition() {
        Object trans = null; 
        if (_newEjbState.getEjbType() == 1){
            // The facade check box is read before the version test, so this relies on
            // wireSessPanel having created the session controls for any type-1 bean.
            if (_sessFacadeCheck.isSelected() && _ejbVersionId == EJB_VERSION_ID_EJB30){
                if(_ejb30FacadeBtn.isSelected())
                    trans = "JpaFacadeTrans";
                else
                    trans = "PojoFacadeTrans";
            }
            else
                trans="NoFacadeTrans";
        }
        else if (_newEjbState.getEjbType() ==
                 2 && _ejbVersionId == EJB_VERSION_ID_EJB21){
            // The entity persistence buttons are consulted only for 2.1; a 3.0 entity falls
            // through to the no-facade transition.
            if(_entPersistContainerBtn.isSelected())
                trans = "PrimaryKeyTrans";
            else
                trans="NoFacadeTrans";
        }
        else trans="NoFacadeTrans";
        return trans;
    }

    public void onExit(TraversableContext tc) throws TraversalException {
        
        // Return immediately if this panel hasn't been initialized yet.
        if (!_initialized)
            return;
            
        // The context is refreshed because the codegen and facade helpers below store their
        // options in it.
        _tc = tc;
            
        // The name is trimmed before validation, so " Foo " is both checked and saved as "Foo".
        String newVal = ejbNameField.getText().trim();

        // Check EJB name is non-empty
        if (!ModelUtil.hasLength(newVal)) {
            // An empty or blank name puts the state's current name back in the field and refuses
            // to leave the step, so the user is returned to the name field with a usable value.
            ejbNameField.setText(_newEjbState.getEjbName()); // reset to default value
            ejbNameField.requestFocus();
            throw new TraversalException(EJBArb.getString(603));
        }

        // Check EJB name is valid
        if (!EjbUtils.isValidEjbName(newVal)) {
            // A non-empty but invalid name keeps the user's text and blocks leaving with a message
            // that includes that text.
            ejbNameField.requestFocus();
            throw new TraversalException(EJBArb.format(609,
                                                    newVal));
        }

        // Edits that do not go through the key listener leave the flag unset, so the state's name
        // changes only after a typed key or Delete.
        if (ejbNameModified)
            _newEjbState.setEjbName(newVal);
        // Only the controls of the layout currently shown are read; any type other than 1, 2 or 4
        // saves nothing here but still records the timed-object flag at the end.
        switch (_newEjbState.getEjbType()) {
        case 1:
            // wireSessPanel selects exactly one button in each group, so each else branch stands
            // for the other button.
            if (_sessTypeStatelessBtn.isSelected())
                _newEjbState.setSessionType("Stateless");
            else
                _newEjbState.setSessionType("Stateful");
            if (_sessTransContainerBtn.isSelected())
                _newEjbState.setSessionTransactionType("Container");
            else
                _newEjbState.setSessionTransactionType("Bean");
            _newEjbState.setSessSync(_sessSyncCheck.isSelected());

            // The facade and generic-collection choices are stored in the context for every
            // session version, even when those controls were not placed on screen.
            SessionCodegenOptions.setGenSessionFacade(_tc, 
                                                      _sessFacadeCheck.isSelected());
            EntityCodegenOptions.setUseGenericCollectionTypes(_tc, 
                                                              _useGenericCollTypes.isSelected());
            // The persistence unit, facade provider and mapped name are recorded only for 3.0
            // beans.
            if (_ejbVersionId == EJB_VERSION_ID_EJB30){
                if (_sessFacadeCheck.isSelected()){
                    // A persistence unit is recorded only when one is selected: a non-empty combo
                    // can still have no selection (populatePersistenceModel selects none when no
                    // unit belongs to the bean's project). The dependency is added to the bean's
                    // project.
                    if (_ejb30FacadeBtn.isSelected() && _persistenceUnitCombo.getItemCount() > 0 &&
                        _persistenceUnitCombo.getSelectedItem() instanceof PersistenceUnitWrapper){
                        // The instanceof test also covers a null selection, so no wrapper is
                        // stored when nothing is selected.
                        PersistenceUnitWrapper puContext = (PersistenceUnitWrapper)_persistenceUnitCombo.getSelectedItem();
                    
                        // The same wrapper is stored both as the chosen provider and as the 3.0
                        // facade option, so later steps see a single unit.
                        SessionFacadeHelper.setSelectedPersistenceProviderWrapper(_tc, puContext);
                        SessionFacade30Options.setPersistenceUnitWrapper(_tc, puContext);
                        //This controls the project dependency
                        addProjectDependency(_newEjbState.getProject(), puContext.getProject());
                    }
                    else if (_toplinkFacadeBtn.isEnabled() && _toplinkFacadeBtn.isSelected()){
                        // Choosing the other facade clears any provider wrapper stored earlier, so
                        // a unit picked on a previous pass is not carried over.
                        SessionFacadeHelper.setSelectedPersistenceProviderWrapper(_tc, null);
                    }
                }
                // The mapped name is saved exactly as typed, without trimming.
                _newEjbState.setMappedName(_sessMappedNameField.getText());
            }
            break;
        case 2: 
            // The persistence manager panel gets onExit for every entity version, matching the
            // onEntry it received in wireEntPanel.
            _ejbPmPanel.onExit(_tc);
            // The 3.0 options panel is told to save only when it is the one shown.
            if (_ejb30CompsEnabled) {
                _ejb30EntityOptionsPanel.onExit(_tc);
            }
            
            if (_entPersistContainerBtn.isSelected()) {
                _newEjbState.setEntityPersistenceType("Container");
                // Only container persistence keeps a persistence manager; bean persistence stores
                // null instead.
                _newEjbState.setPersistenceManager(_ejbPmPanel.getPersistenceManager());
            } else {
                _newEjbState.setEntityPersistenceType("Bean");
                _newEjbState.setPersistenceManager(null);
            }
            break;
        case 4:
            if (_mdbTransContainerBtn.isSelected())
                _newEjbState.setMessageTransactionType("Container");
            else
                _newEjbState.setMessageTransactionType("Bean");
            if (_mdbAckAutoBtn.isSelected())
                _newEjbState.setMessageAcknowledgeMode("Auto-acknowledge");
            else
                _newEjbState.setMessageAcknowledgeMode("Dups-ok-acknowledge");
            
            // Reading the editor item rather than the selected item picks up text typed into the
            // editable combo that has not yet been committed.
            String messagingType = (String)_mdbMessagingTypeCombo.getEditor().getItem();
            // Blank or empty text is stored as null; otherwise surrounding spaces are removed, so
            // " Foo " becomes "Foo".
            if (ModelUtil.hasLength(messagingType))
                messagingType = messagingType.trim();
            else
                messagingType = null;
            _newEjbState.setMessagingType(messagingType);
            // The 3.0 mapped-name field is saved for message-driven beans of every version, even
            // when it is not on screen.
            _newEjbState.setMappedName(_mdbMappedNameField.getText());
            break;
        }

        // timed object 
        _newEjbState.setTimedObject(_timedObjectCheck.isSelected());
    }

    private void initComponents() {
        
        // Init components only once.
        if (_initialized)
            return;
        // The header rows and the name field's key listener are added only once; building them
        // again would duplicate components and listeners.
        _initialized = true;
        
        setLayout(new GridBagLayout());
        // Shared padding of 5 pixels above and below each header row.
        Insets insets = new Insets(5, 0, 5, 0);
        
        descriptionText.setTextWrapper(WordWrapper.getTextWrapper());
        // The description names the bean type as it is at first entry; because this method runs
        // only once, the text is not rebuilt on later entries.
        descriptionText.setText(EJBArb.format(103,
                                              EjbJarHelper.
                                              getEjbTypeAsString(_newEjbState.getEjbType())));
        
        final JLabel ejbNameLabel = new JLabel();
        ResourceUtils.resLabel(ejbNameLabel, ejbNameField, EJBArb.getString(111));

        basePanel.setLayout(new GridBagLayout());   
        ejbNameField.setToolTipText(ejbNameField.getText());
        
        int y = 0;
        // Row 0 holds the description across both columns, row 1 the label and the stretching name
        // field, and row 2 the type panel, which takes all extra height (weighty 1.0) and sticks
        // to the top.
        add(descriptionText, new GridBagConstraints(0, y++, 2, 1, 1.0, 0.0,
                                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                    insets, 0, 0));
        
        add(ejbNameLabel, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                 insets, 0, 0));
        add(ejbNameField, new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 10, 5, 0), 0, 0));
        
        add(_ejbPanel, new GridBagConstraints(0, y++, 2, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                              new Insets(20, 0, 0, 0), 0, 0));

        // No document listener is attached yet at this point, so setting the text does not trigger
        // a mapped-name refresh.
        ejbNameField.setText(_newEjbState.getEjbName());
        // Any typed character, or the Delete key, marks the name as edited by the user for onExit.
        ejbNameField.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    ejbNameModified = true;
                }
                public void keyPressed(KeyEvent e) {
                    if(e.getKeyCode() == KeyEvent.VK_DELETE){
                        ejbNameModified = true;
                    }
                }
        });
    }

    public String getTitle() {
        return EJBArb.getString(105);
    }

    /**
     * Handles every button wired to this panel by comparing the event source with each control in
     * turn; fields for layouts not yet built are null, and equals against null is false, so those
     * branches are simply skipped.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        // Stateful beans may use session synchronization but not the timed-object option, so the
        // timer box is cleared and disabled; the stateless branch does the reverse and clears
        // synchronization.
        if (src.equals(_sessTypeStatefulBtn)) {
            _newEjbState.setSessionType("Stateful");
            _sessSyncCheck.setEnabled(true);
            _timedObjectCheck.setSelected(false);
            _timedObjectCheck.setEnabled(false);
        } else if (src.equals(_sessTypeStatelessBtn)) {
            _newEjbState.setSessionType("Stateless");
            _sessSyncCheck.setSelected(false);
            _sessSyncCheck.setEnabled(false);
            _timedObjectCheck.setEnabled(true);
        } else if (src.equals(_sessFacadeCheck)) {
            boolean sessFacadeEnabled = _sessFacadeCheck.isSelected();
            boolean puExists = false;
            if (_ejbVersionId == EJB_VERSION_ID_EJB30){
                // As when the panel was wired, the JPA facade needs an enabled builder as well as a
                // persistence unit.
                puExists = _ejb30FacadeInitEnabled && _persistenceUnitCombo.getModel().getSize() != 0;
                // When neither facade can be produced, checking the box shows an information
                // dialog and unchecks it again, while unchecking just returns; in both cases the
                // dependent controls are left untouched.
                if (!puExists && !_toplinkFacadeInitEnabled){
                    if (sessFacadeEnabled)
                    {
                        MessageDialog.information(this, EJBArb.getString(621), 
                                                EJBArb.getString(622), null);
                        _sessFacadeCheck.setSelected(false);
                    }
                    return;
                }
                // The third wizard flag is the inverse of the facade box, the same rule onEntry
                // applies.
                _wizardCallbacks.wizardEnableButtons(true, true, !sessFacadeEnabled);
                if (sessFacadeEnabled){
                    if (_ejb30FacadeBtn.isSelected())
                        _wizardCallbacks.wizardUpdateExpectedTransition("JpaFacadeTrans");
                    else
                        _wizardCallbacks.wizardUpdateExpectedTransition("PojoFacadeTrans");
                }
                else{
                    _wizardCallbacks.wizardUpdateExpectedTransition("NoFacadeTrans");
                }
            }
            // For versions other than 3.0, puExists stays false, so these updates always leave the
            // JPA facade button disabled.
            _sessOptionsBtn.setEnabled(sessFacadeEnabled);
            _persistenceUnitLabel.setEnabled(sessFacadeEnabled);
            _persistenceUnitCombo.setEnabled(sessFacadeEnabled);
            _entityImplLabel.setEnabled(sessFacadeEnabled);
            _ejb30FacadeBtn.setEnabled(sessFacadeEnabled && puExists);
            _toplinkFacadeBtn.setEnabled(sessFacadeEnabled && _toplinkFacadeInitEnabled);
            _useGenericCollTypes.setEnabled(sessFacadeEnabled);
            SessionCodegenOptions.setGenSessionFacade(_tc, sessFacadeEnabled);
            // The facade type stored in the context follows whichever provider button is already
            // selected; the check box itself never changes which button that is.
            if (_ejb30FacadeBtn.isSelected()){
                SessionFacadeHelper.setSessionFacadeType(_tc, 
                                                         "EJB30_SESSION_FACADE_TYPE");
                _persistenceUnitLabel.setEnabled(true);
                _persistenceUnitCombo.setEnabled(true);
            }
            else if (_toplinkFacadeBtn.isSelected()){
                SessionFacadeHelper.setSessionFacadeType(_tc, 
                                                         "TOPLINK_SESSION_FACADE_TYPE");
                _persistenceUnitLabel.setEnabled(false);
                _persistenceUnitCombo.setEnabled(false);
            }
            // These three lines settle the final state: the options button and the unit chooser
            // are enabled only when the facade is on and the JPA facade button is selected,
            // whatever the lines above set.
            _sessOptionsBtn.setEnabled(sessFacadeEnabled && _ejb30FacadeBtn.isSelected());
            _persistenceUnitLabel.setEnabled(sessFacadeEnabled && _ejb30FacadeBtn.isSelected());
            _persistenceUnitCombo.setEnabled(sessFacadeEnabled && _ejb30FacadeBtn.isSelected());
        } 
       else if (src.equals(_sessOptionsBtn)) {
            if (_ejbVersionId == EJB_VERSION_ID_EJB30) {
                // The 3.0 facade options dialog runs against the context; for other versions the
                // button does nothing.
                new SessionFacade30Panel().invoke(_tc);
            }
        }
       else if (src.equals(_ejb30FacadeBtn)){
            // Switching provider stores both the type name and the matching builder in the
            // context, then refreshes the expected transition so the next wizard step matches.
            SessionFacadeHelper.setSessionFacadeType(_tc, 
                                                     "EJB30_SESSION_FACADE_TYPE");
            SessionFacadeHelper.setSessionFacadeBuilder(_tc, SessionFacadeHelper.getEjb30SessionFacadeBuilder(_tc));
            _sessOptionsBtn.setEnabled(true);
            _persistenceUnitLabel.setEnabled(true);
            _persistenceUnitCombo.setEnabled(true);
            _wizardCallbacks.wizardUpdateExpectedTransition(getExpectedTransition());

       }
       else if (src.equals(_toplinkFacadeBtn)){
            SessionFacadeHelper.setSessionFacadeType(_tc, 
                                                     "TOPLINK_SESSION_FACADE_TYPE");
            SessionFacadeHelper.setSessionFacadeBuilder(_tc, SessionFacadeHelper.getTopLinkSessionFacadeBuilder(_tc));
            // The toplink facade uses no persistence unit here, so the unit chooser and the
            // options button are disabled.
            _sessOptionsBtn.setEnabled(false);
            _persistenceUnitLabel.setEnabled(false);
            _persistenceUnitCombo.setEnabled(false);
            _wizardCallbacks.wizardUpdateExpectedTransition(getExpectedTransition());

       }
        else if (src.equals(_entPersistContainerBtn)) {
            // Choosing a persistence manager only makes sense with container persistence, so the
            // bean button disables the chooser.
            _ejbPmPanel.setEnabled(true);
            _wizardCallbacks.wizardUpdateExpectedTransition(getExpectedTransition());
        } else if (src.equals(_entPersistBeanBtn)) {
            _ejbPmPanel.setEnabled(false);
            _wizardCallbacks.wizardUpdateExpectedTransition(getExpectedTransition());
        } else if (src.equals(_mdbTransContainerBtn)) enableAckMode(false); 
          else if (src.equals(_mdbTransBeanBtn)) enableAckMode(true);
    }

    /**
     * Switches the 2.0 acknowledge row as a whole; container transactions pass false and bean
     * transactions pass true.
     */
    private void enableAckMode(boolean enable) {
        _mdbAckLabel.setEnabled(enable);
        _mdbAckAutoBtn.setEnabled(enable);
        _mdbAckDupsOkBtn.setEnabled(enable);
    }

    private void maybeUpdateEjbPanel() {

        // The state's version string is turned into the numeric id that every layout switch uses.
        int ejbVersionId = EjbUtils.getEjbVersionId(_newEjbState.getEjbVersion());

        // If ejb type and version stays the same, just return.
        if (_ejbType == _newEjbState.getEjbType() && _ejbVersionId == ejbVersionId)
            return;

        // Both values are recorded before wiring, because the wiring methods read the version
        // through _ejbVersionId.
        _ejbType = _newEjbState.getEjbType();
        _ejbVersionId = ejbVersionId;

        // Emptying the panel and clearing _ejb30CompsEnabled go together, so wireEntPanel treats
        // the 3.0 options panel as absent and adds it again when needed.
        _ejbPanel.removeAll();
        _ejb30CompsEnabled = false;
        // The timed-object label is reapplied on every rebuild because each layout reuses the same
        // check box.
        ResourceUtils.resButton(_timedObjectCheck, EJBArb.getString(593));
        
        switch (_ejbType) {
        case 1:
            wireSessPanel();
            break;
        case 2:
            wireEntPanel();
            break;
        case 4:
            wireMdbPanel();
            break;
        // For an unknown type the panel is left empty and no relayout is requested.
        default:
            return;
        }

        // Both the inner panel and this panel are revalidated and have their UI refreshed, so the
        // swapped rows are laid out and repainted.
        _ejbPanel.revalidate();
        _ejbPanel.updateUI();
        revalidate();
        updateUI();
    }

    private void wireSessPanel() {
        
        // Session controls, their button groups, labels and listeners are built once; later
        // rebuilds only re-add them to the cleared panel, which keeps the user's earlier choices.
        if (!_sessControlsInited) {
            _sessTypeLabel = new JLabel(EJBArb.getString(591));
            _sessTypeStatelessBtn = new JRadioButton();
            _sessTypeStatefulBtn = new JRadioButton();
            ButtonGroup sessTypeBtnGrp = new ButtonGroup();
            sessTypeBtnGrp.add(_sessTypeStatelessBtn);
            sessTypeBtnGrp.add(_sessTypeStatefulBtn);

            _sessTransLabel = new JLabel(EJBArb.getString(590));
            _sessTransContainerBtn = new JRadioButton();
            _sessTransBeanBtn = new JRadioButton();
            ButtonGroup sessTransBtnGrp = new ButtonGroup();
            sessTransBtnGrp.add(_sessTransContainerBtn);
            sessTransBtnGrp.add(_sessTransBeanBtn);

            _sessMappedNameLabel = new JLabel();
            _sessMappedNameField = new JTextField();        
            // The mapped name defaults from the name field's current text unless the state already
            // holds one.
            if (_newEjbState.getMappedName() == null)
                _sessMappedNameField.setText(EjbUtils.getDefaultMappedName(ejbNameField.getText()));
            else
                _sessMappedNameField.setText(_newEjbState.getMappedName());

            _entityImplLabel = new JLabel(EJBArb.getString(617));
            _ejb30FacadeBtn = new JRadioButton();
            _toplinkFacadeBtn = new JRadioButton();
            ButtonGroup sessFacadeBtnGrp = new ButtonGroup();
            sessFacadeBtnGrp.add(_ejb30FacadeBtn);
            sessFacadeBtnGrp.add(_toplinkFacadeBtn);
            
            _sessSyncCheck = new JCheckBox();
            _sessFacadeCheck = new JCheckBox();
            _useGenericCollTypes = new JCheckBox();
            _sessOptionsBtn = new JButton();
    
            ResourceUtils.resButton(_sessTypeStatelessBtn, EJBArb.getString(604));
            ResourceUtils.resButton(_sessTypeStatefulBtn, EJBArb.getString(605));
            ResourceUtils.resButton(_sessTransContainerBtn, EJBArb.getString(606));
            ResourceUtils.resButton(_sessTransBeanBtn, EJBArb.getString(607));
            ResourceUtils.resButton(_sessSyncCheck, EJBArb.getString(592));
            ResourceUtils.resLabel(_sessMappedNameLabel, _sessMappedNameField,
                                   EJBArb.getString(608));
            ResourceUtils.resButton(_timedObjectCheck, EJBArb.getString(593));
            ResourceUtils.resButton(_sessFacadeCheck, EJBArb.getString(614));
            ResourceUtils.resButton(_useGenericCollTypes, EJBArb.getString(616));
            ResourceUtils.resButton(_sessOptionsBtn, EJBArb.getString(620)); 
            ResourceUtils.resButton(_ejb30FacadeBtn, EJBArb.getString(618));
            ResourceUtils.resButton(_toplinkFacadeBtn, EJBArb.getString(619));
            ResourceUtils.resLabel(_persistenceUnitLabel, _persistenceUnitCombo, EJBArb.getString(615));
            
            // Listeners are attached only once, so repeated wiring never delivers a click to
            // actionPerformed more than once.
            _sessTypeStatelessBtn.addActionListener(this);
            _sessTypeStatefulBtn.addActionListener(this);
            _sessFacadeCheck.addActionListener(this);
            _sessOptionsBtn.addActionListener(this);
            _ejb30FacadeBtn.addActionListener(this);
            _toplinkFacadeBtn.addActionListener(this);

            // From here on the name field's document drives ejbNameUpdated, which rewrites the
            // mapped name on every edit; it is attached only after the mapped-name field exists.
            ejbNameField.
                getDocument().addDocumentListener(this);
                        
            // Initialize ejb controls with values from the new ejb definition state.
            if ("Stateless".equals(_newEjbState.getSessionType()))
                _sessTypeStatelessBtn.setSelected(true);
            else
                _sessTypeStatefulBtn.setSelected(true);
            
            // Any transaction type other than "Container" selects bean transactions, just as any
            // session type other than "Stateless" selects stateful.
            if ("Container".equals(_newEjbState.getSessionTransactionType()))
                _sessTransContainerBtn.setSelected(true);
            else
                _sessTransBeanBtn.setSelected(true);

            // Synchronization starts unchecked and disabled; actionPerformed enables it when the
            // stateful button is clicked.
            _sessSyncCheck.setSelected(false);            
            _sessSyncCheck.setEnabled(false);     

            // Generic collections default on when the project's target compares as a string at or
            // above "1.5": for example "1.6" turns them on and "1.4" leaves them off.
            BuildSystemConfiguration buildSysConfig =
                BuildSystemConfiguration.getInstance(_newEjbState.getProject());                                            
            _useGenericCollTypes.setSelected(
                (buildSysConfig.getTarget().compareTo("1.5") >= 0));

            _sessControlsInited = true;
        }
        
        // Maps the version id to the number shown in the title: 2 gives "2.0", 3 "2.1", 4 "3.0",
        // and 1 or any other id leaves it empty. The entity and message-driven wiring repeat the
        // same mapping.
        String ejbVersionNumber = "";

        switch (_ejbVersionId) {
        case 1:
            break;
        case 2:
            ejbVersionNumber = "2.0";
            break;
        case 3:
            ejbVersionNumber = "2.1";
            break;
        case 4:
             ejbVersionNumber = "3.0";
            break;
        }
        
        // Rows run 0 session type, 1 transaction, 2 synchronization, 3 timed object. The 3.0 id
        // adds mapped name (4), facade box and options button (5), provider buttons (6) and
        // persistence unit (7). Other ids except the 1.1 id add the facade box (4) and generic
        // collections (5).
        int y = 0;
        _ejbPanel.setBorder(BorderFactory.createTitledBorder(EJBArb.format(600,
                                                                           ejbVersionNumber)));
            
        _ejbPanel.add(_sessTypeLabel, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                                                             GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                             new Insets(5, 5, 5, 5), 0, 0));
        _ejbPanel.add(_sessTypeStatelessBtn, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.CENTER,
                                                                    GridBagConstraints.BOTH,
                                                                    new Insets(5, 5, 5, 0), 0, 0));
        _ejbPanel.add(_sessTypeStatefulBtn, new GridBagConstraints(2, y++, 2, 1, 0.0, 0.0,
                                                                   GridBagConstraints.CENTER,
                                                                   GridBagConstraints.BOTH,
                                                                   new Insets(5, 5, 5, 0), 0, 0));
        
        _ejbPanel.add(_sessTransLabel, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                                                              GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                              new Insets(5, 5, 5, 5), 0, 0));
        _ejbPanel.add(_sessTransContainerBtn, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
                                                                     GridBagConstraints.CENTER,
                                                                     GridBagConstraints.BOTH,
                                                                     new Insets(5, 5, 5, 0), 0, 0));
        _ejbPanel.add(_sessTransBeanBtn, new GridBagConstraints(2, y++, 2, 1, 0.0, 0.0,
                                                                GridBagConstraints.CENTER,
                                                                GridBagConstraints.BOTH,
                                                                new Insets(5, 5, 5, 0), 0, 0));
        
        _ejbPanel.add(_sessSyncCheck, new GridBagConstraints(0, y++, 4, 1, 1.0, 0.0,
                                                             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                             new Insets(5, 5, 5, 0), 0, 0));
        _ejbPanel.add(_timedObjectCheck, new GridBagConstraints(0, y, 4, 1, 1.0, 0.0,
                                                                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                new Insets(5, 5, 5, 0), 0, 0));
        // The facade preference stored in the context is the starting value for the check box.
        boolean selectSessFacadeCheck = SessionFacadeHelper.getGenSessionFacade(_tc);
        if (_ejbVersionId == EJB_VERSION_ID_EJB30) {
            _ejbPanel.add(_sessMappedNameLabel, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                                                                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                                       new Insets(5, 5, 5, 5), 0, 0));
            _ejbPanel.add(_sessMappedNameField, new GridBagConstraints(1, y, 3, 1, 0.0, 0.0,
                                                                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                                       new Insets(5, 5, 5, 5), 0, 0));
            _ejbPanel.add(_sessFacadeCheck, new GridBagConstraints(0, ++y, 3, 1, 0.0, 0.0,
                                                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                   new Insets(5, 5, 5, 0), 0, 0));
            _ejbPanel.add(_sessOptionsBtn, new GridBagConstraints(3, y, 1, 1, 1.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                  new Insets(5, 5, 5, 5), 0, 0));
            _ejbPanel.add(_entityImplLabel, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                                                                   GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                                                   new Insets(5, 5, 5, 0), 0, 0));
            _ejbPanel.add(_ejb30FacadeBtn, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
                                                                  GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                                                  new Insets(5, 5, 5, 0), 0, 0));
            _ejbPanel.add(_toplinkFacadeBtn, new GridBagConstraints(2, y, 2, 1, 0.0, 0.0,
                                                                    GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                                                    new Insets(5, 5, 5, 0), 0, 0));
            _ejbPanel.add(_persistenceUnitLabel, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                        new Insets(5, 5, 5, 0), 0, 0));
            _ejbPanel.add(_persistenceUnitCombo, new GridBagConstraints(1, y, 2, 1, 2.0, 0.0,
                                                                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                        new Insets(5, 5, 5, 0), 0, 0));
            
            // Builders are looked up on every 3.0 wiring, so their enabled state is sampled again
            // each time the session layout is rebuilt.
            _ejb30SessionFacadeBuilder = SessionFacadeHelper.getEjb30SessionFacadeBuilder(_tc);
            _toplinkSessionFacadeBuilder = SessionFacadeHelper.getTopLinkSessionFacadeBuilder(_tc);

            _ejb30FacadeInitEnabled = _ejb30SessionFacadeBuilder!= null && _ejb30SessionFacadeBuilder.isEnabled();
            _toplinkFacadeInitEnabled = _toplinkSessionFacadeBuilder != null && _toplinkSessionFacadeBuilder.isEnabled();
            //The session facade checkbox is only selected if a persistence unit exists
            //or the TopLink facade is available.
            selectSessFacadeCheck = selectSessFacadeCheck && 
                                    (!Entity30Helper.getPersistenceUnitWrappers().isEmpty() ||
                                    _toplinkFacadeInitEnabled);
            // A usable unit needs the JPA builder enabled and at least one known unit: a builder
            // enabled with two units gives true, and a disabled builder gives false whatever the
            // units.
            boolean puExists = (_ejb30FacadeInitEnabled && !Entity30Helper.getPersistenceUnitWrappers().isEmpty());
            //Only enable the JPA radio button if there's an existing persistence unit in the context of the session bean.
            boolean ejb30FacadeSelected = puExists || !_toplinkFacadeInitEnabled;
            // The JPA button is chosen when a unit is usable or when the toplink builder is
            // unavailable. For example, no unit plus an enabled toplink builder selects the
            // toplink button; neither builder enabled keeps the JPA button selected, but it stays
            // disabled because the facade box is unchecked.
            _ejb30FacadeBtn.setSelected(ejb30FacadeSelected);
            _toplinkFacadeBtn.setSelected(!ejb30FacadeSelected);
            
            _sessFacadeCheck.setSelected(selectSessFacadeCheck);
            //Button enable rules for the basic EJB type page:
            _wizardCallbacks.wizardEnableButtons(true, true, selectSessFacadeCheck);
            
            _entityImplLabel.setEnabled(selectSessFacadeCheck);
            _ejb30FacadeBtn.setEnabled(selectSessFacadeCheck && puExists);
            _toplinkFacadeBtn.setEnabled(selectSessFacadeCheck && _toplinkFacadeInitEnabled);
            // With no usable unit but an enabled toplink builder, the context is switched to the
            // toplink facade type and builder so the stored settings match the selected button.
            if (!puExists && _toplinkFacadeInitEnabled){
                SessionFacadeHelper.setSessionFacadeType(_tc, 
                                                         "TOPLINK_SESSION_FACADE_TYPE");
                SessionFacadeHelper.setSessionFacadeBuilder(_tc, SessionFacadeHelper.getTopLinkSessionFacadeBuilder(_tc));
            }
            // The options button and the unit chooser are live only when the facade is on and the
            // JPA button is chosen.
            _sessOptionsBtn.setEnabled(selectSessFacadeCheck && ejb30FacadeSelected);
            _persistenceUnitLabel.setEnabled(selectSessFacadeCheck && ejb30FacadeSelected);
            _persistenceUnitCombo.setEnabled(selectSessFacadeCheck && ejb30FacadeSelected);
            // The unit list is refilled on every 3.0 wiring, so units created since the last pass
            // appear.
            populatePersistenceModel();
        } else if (_ejbVersionId != EJB_VERSION_ID_EJB11) {
                // For the remaining versions except the 1.1 id, only the facade and
                // generic-collection boxes are shown; generic collections are enabled from the
                // facade box's starting value.
                _ejbPanel.add(_sessFacadeCheck, new GridBagConstraints(0, ++y, 4, 1, 0.0, 0.0,
                                                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                       new Insets(5, 5, 5, 0), 0, 0));
                _ejbPanel.add(_useGenericCollTypes, new GridBagConstraints(0, ++y, 4, 1, 0.0, 0.0,
                                                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                       new Insets(5, 5, 5, 0), 0, 0));
                
                _sessFacadeCheck.setSelected(selectSessFacadeCheck);
                _useGenericCollTypes.setEnabled(selectSessFacadeCheck);
        }
    }

    /**
     * Lists every known persistence unit and preselects one whose project equals the bean's
     * project. When several match, the last one listed wins; when none match, the selection is
     * null and onExit records no unit. Example: units from projects A, B, A with the bean in A
     * selects the second A unit.
     */
    private void populatePersistenceModel(){
        PersistenceUnitWrapper puWrapper = null;
        _persistenceUnitModel.removeAllElements();
        Iterator iter = Entity30Helper.getPersistenceUnitWrappers().iterator();
        while (iter.hasNext()){
            PersistenceUnitWrapper puw = (PersistenceUnitWrapper)iter.next();
            _persistenceUnitModel.addElement(puw);
            if (puw.getProject().equals(_newEjbState.getProject())){
                puWrapper = puw;
            }
        }
        _persistenceUnitModel.setSelectedItem(puWrapper);

    }
    
    /**
     * Adds the unit's project as a dependency of the bean's project unless their short labels are
     * equal, so a unit in the bean's own project adds nothing.
     */
    private void addProjectDependency(Project project, Project dependency){
        //Add this as an explicit project dependency for the project
        if (project.getShortLabel().compareTo(dependency.getShortLabel()) != 0){
            Dependable dep;
            try
            {
                // The dependency is looked up or created within the active workspace; a null
                // result adds nothing.
                dep = ProjectDependencyFactory.findOrCreate(dependency, Ide.getActiveWorkspace());
                if (dep != null)
                {
                    DependencyConfiguration.getInstance(project).addDependency(dep);
                }
            }
            catch (IllegalStateException ex)
            {
                // An IllegalStateException is logged at SEVERE through the dependency logger; the
                // other two checked exceptions are caught without further action.
                DependencyConfiguration.getLogger().
                    log(Level.SEVERE, ex.getMessage(), ex);
            }
            catch (IllegalAccessException e)
            {
            }
            catch (InstantiationException e)
            {
            }
        }
    }
    
    private void wireEntPanel() {

        // Entity controls and both option panels are created once; the selection follows the
        // state's persistence type, and any value other than "Container" means bean persistence.
        if (!_entControlsInited) {
            _entPersistLabel = new JLabel(EJBArb.getString(594));
            _entPersistContainerBtn = new JRadioButton();
            _entPersistBeanBtn = new JRadioButton();
            _ejbPmPanel = new EjbPmPanel();
            _ejb30EntityOptionsPanel = new Ejb30EntityOptionsPanel();
            
            ButtonGroup entPersistBtnGrp = new ButtonGroup();
            entPersistBtnGrp.add(_entPersistContainerBtn);
            entPersistBtnGrp.add(_entPersistBeanBtn);
            
            ResourceUtils.resButton(_entPersistContainerBtn, EJBArb.getString(606));
            ResourceUtils.resButton(_entPersistBeanBtn, EJBArb.getString(607));
            

            ResourceUtils.resButton(_timedObjectCheck, EJBArb.getString(593));            
            
            _entPersistContainerBtn.addActionListener(this);
            _entPersistBeanBtn.addActionListener(this);
            
            if ("Container".equals(_newEjbState.getEntityPersistenceType())) {
                _entPersistContainerBtn.setSelected(true);
                _ejbPmPanel.setEnabled(true);
            } else {
                _entPersistBeanBtn.setSelected(true);
                _ejbPmPanel.setEnabled(false);
            }           
            _entControlsInited = true;
        }       
        String ejbVersionNumber = "";
        
        switch (_ejbVersionId) {
        case 1:
            break;
        case 2:
            ejbVersionNumber = "2.0";
            break;
        case 3:
            ejbVersionNumber = "2.1";
            break;
        case 4:
            ejbVersionNumber = "3.0";
            break;
        }
        
        // The title uses the same id-to-number mapping as the session panel, with the entity
        // resource string.
        _ejbPanel.setBorder(BorderFactory.createTitledBorder(EJBArb.format(601,
                                                                           ejbVersionNumber)));
            
        // Rows run 0 persistence type, 1 timed object for 2.1 only, 2 the persistence manager
        // panel before 3.0, and 3 the 3.0 options panel.
        _ejbPanel.add(_entPersistLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                               new Insets(5, 5, 5, 5), 0, 0));
        _ejbPanel.add(_entPersistContainerBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                                      GridBagConstraints.WEST,
                                                                      GridBagConstraints.HORIZONTAL,
                                                                      new Insets(5, 5, 5, 5), 0, 0));
        _ejbPanel.add(_entPersistBeanBtn, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                                    GridBagConstraints.WEST,
                                                                    GridBagConstraints.HORIZONTAL,
                                                                    new Insets(5, 5, 5, 5), 0, 0));
        
        if (_ejbVersionId == EJB_VERSION_ID_EJB21)
        _ejbPanel.add(_timedObjectCheck, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
                                                                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                new Insets(5, 5, 5, 5), 0, 0));

        // Before 3.0 the persistence manager panel goes below the persistence type, from the first
        // wiring on, since its onEntry and onExit run for every 2.x entity.
        if (_ejbVersionId != EJB_VERSION_ID_EJB30)
            _ejbPanel.add(_ejbPmPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                                                              GridBagConstraints.NORTH,
                                                              GridBagConstraints.HORIZONTAL,
                                                              new Insets(5, 5, 5, 5), 0, 0));

        // The CMP version and project are stored in the context first, so they are already set
        // when the persistence manager panel's onEntry runs with that context.
        CmpProperties.setEjbVersion(_tc, EjbUtils.getEjbVersion(_ejbVersionId));
        CmpProperties.setProject(_tc, _newEjbState.getProject());
            
        _ejbPmPanel.onEntry(_tc);
        
        // At 3.0 the persistence-type row is taken off and the 3.0 options panel is placed at row
        // 3. The flag keeps that panel from being added twice, and its onEntry runs on every 3.0
        // wiring.
        if (_ejbVersionId == EJB_VERSION_ID_EJB30) {
            if (!_ejb30CompsEnabled) {
                _ejbPanel.remove(_entPersistLabel);
                _ejbPanel.remove(_entPersistContainerBtn);
                _ejbPanel.remove(_entPersistBeanBtn);
                _ejbPanel.remove(_ejbPmPanel);
                _ejbPanel.add(_ejb30EntityOptionsPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
                                                                               GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                                                               new Insets(5, 5, 5, 5), 0, 0));
                _ejb30CompsEnabled = true;
            }
            _ejb30EntityOptionsPanel.onEntry(_tc); 
        } else {
            // When the flag shows the 3.0 layout is in place, the 2.x rows and the persistence
            // manager panel are put back in their usual cells and the options panel is removed.
            if (_ejb30CompsEnabled) {
                _ejbPanel.add(_entPersistLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                       new Insets(5, 5, 5, 5), 0, 0));
                _ejbPanel.add(_entPersistContainerBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                                              GridBagConstraints.WEST,
                                                                              GridBagConstraints.HORIZONTAL,
                                                                              new Insets(5, 5, 5, 5), 0, 0));
                _ejbPanel.add(_entPersistBeanBtn, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                                         GridBagConstraints.WEST,
                                                                         GridBagConstraints.HORIZONTAL,
                                                                         new Insets(5, 5, 5, 5), 0, 0));
                _ejbPanel.add(_ejbPmPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                                                                              GridBagConstraints.NORTH,
                                                                              GridBagConstraints.HORIZONTAL,
                                                                              new Insets(5, 5, 5, 5), 0, 0));               
                _ejbPanel.remove(_ejb30EntityOptionsPanel);
                _ejb30CompsEnabled = false;
            }
            
        }
    }

    private void wireMdbPanel() {
        
        // Message-driven controls are built once and keep their values across rebuilds.
        if (!_mdbControlsInited) {
            _mdbMappedNameLabel = new JLabel();
            _mdbMappedNameField = new JTextField();
            // Without a stored mapped name, a fixed default queue name is shown.
            if (_newEjbState.getMappedName() == null)
                _mdbMappedNameField.setText("weblogic.wsee.DefaultQueue");
            else
                _mdbMappedNameField.setText(_newEjbState.getMappedName());
            
            _mdbTransLabel = new JLabel(EJBArb.getString(595));
            _mdbTransContainerBtn = new JRadioButton();
            _mdbTransBeanBtn = new JRadioButton();
            ButtonGroup mdbTransBtnGrp = new ButtonGroup();
            mdbTransBtnGrp.add(_mdbTransContainerBtn);
            mdbTransBtnGrp.add(_mdbTransBeanBtn);
            
            _mdbAckLabel = new JLabel(EJBArb.getString(596));
            _mdbAckAutoBtn = new JRadioButton();
            _mdbAckDupsOkBtn = new JRadioButton();
            ButtonGroup mdbAckBtnGrp = new ButtonGroup();
            mdbAckBtnGrp.add(_mdbAckAutoBtn);
            mdbAckBtnGrp.add(_mdbAckDupsOkBtn);

            _mdbMessagingTypeLabel = new JLabel();
            _mdbMessagingTypeCombo = new JComboBox();
            // The editable combo starts with one listed interface; users may type another, and
            // onExit reads it from the editor.
            _mdbMessagingTypeCombo.setEditable(true);
            _mdbMessagingTypeCombo.addItem("javax.jms.MessageListener");
            _mdbMessagingTypeCombo.setSelectedIndex(0);
            
            ResourceUtils.resButton(_mdbAckAutoBtn, EJBArb.getString(597));
            ResourceUtils.resButton(_mdbAckDupsOkBtn, EJBArb.getString(598));                
            ResourceUtils.resLabel(_mdbMappedNameLabel, _mdbMappedNameField,
                                         EJBArb.getString(608));
            ResourceUtils.resButton(_mdbTransContainerBtn, EJBArb.getString(606));
            ResourceUtils.resButton(_mdbTransBeanBtn, EJBArb.getString(607));
            ResourceUtils.resLabel(_mdbMessagingTypeLabel,
                                         _mdbMessagingTypeCombo.getEditor().getEditorComponent(),
                                         EJBArb.getString(599));
                
            // Any stored acknowledge mode other than "Auto-acknowledge" selects duplicates-ok, and
            // any transaction type other than "Container" selects bean transactions.
            if ("Auto-acknowledge".equals(_newEjbState.getMessageAcknowledgeMode()))
                _mdbAckAutoBtn.setSelected(true);
            else
                _mdbAckDupsOkBtn.setSelected(true);
            if ("Container".equals(_newEjbState.getMessageTransactionType()))
                _mdbTransContainerBtn.setSelected(true);
            else
                _mdbTransBeanBtn.setSelected(true);
            // Listeners are attached after the initial selection, and setSelected fires no action
            // event, so enableAckMode does not run for the starting state.
            _mdbTransContainerBtn.addActionListener(this);
            _mdbTransBeanBtn.addActionListener(this);

            // A stored messaging type is selected if already listed, or appended and then
            // selected; a JComboBox created without arguments uses a DefaultComboBoxModel, which
            // makes the cast hold.
            String messagingType = _newEjbState.getMessagingType();
            if (ModelUtil.hasLength(messagingType)) {
                int index = ((DefaultComboBoxModel)_mdbMessagingTypeCombo.getModel()).getIndexOf(messagingType);
                if (index >= 0) {
                    _mdbMessagingTypeCombo.setSelectedIndex(index);
                } else {
                    _mdbMessagingTypeCombo.addItem(messagingType);
                    _mdbMessagingTypeCombo.setSelectedItem(messagingType);
                }
            }
        }
        String ejbVersionNumber = "";
       
        switch (_ejbVersionId) {
        case 1:
            break;
        case 2:
            ejbVersionNumber = "2.0";
            break;
        case 3:
            ejbVersionNumber = "2.1";
            break;
        case 4:
            ejbVersionNumber = "3.0";
            break;
        }
        
        _ejbPanel.setBorder(BorderFactory.createTitledBorder(EJBArb.format(602,
                                                                           ejbVersionNumber)));
        // Row 0 holds the transaction type. Row 1 holds acknowledge mode for 2.0, messaging type
        // for 2.1 (with the timed object on row 2), or the mapped name for 3.0.
        _ejbPanel.add(_mdbTransLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                             GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                             new Insets(5, 5, 5, 5), 0, 0));
        _ejbPanel.add(_mdbTransContainerBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.WEST,
                                                                    GridBagConstraints.BOTH,
                                                                    new Insets(5, 5, 5, 0), 0, 0));
        _ejbPanel.add(_mdbTransBeanBtn, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.BOTH,
                                                                   new Insets(5, 5, 5, 0), 0, 0));
            
        if (_ejbVersionId == EJB_VERSION_ID_EJB20) {
            _ejbPanel.add(_mdbAckLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                               GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                               new Insets(5, 5, 5, 5), 0, 0));
            _ejbPanel.add(_mdbAckAutoBtn, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.WEST,
                                                                 GridBagConstraints.BOTH,
                                                                 new Insets(5, 5, 5, 0), 0, 0));
            _ejbPanel.add(_mdbAckDupsOkBtn, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                                                                       GridBagConstraints.WEST,
                                                                       GridBagConstraints.BOTH,
                                                                       new Insets(5, 5, 5, 0), 0, 0));

            // All three ack controls start disabled together, whatever transaction button is
            // preselected; the transaction buttons switch them later through enableAckMode.
            _mdbAckLabel.setEnabled(false); // only valid for bean-managed transactions
            _mdbAckAutoBtn.setEnabled(false);
            _mdbAckDupsOkBtn.setEnabled(false);
        } else if (_ejbVersionId == EJB_VERSION_ID_EJB21) {
            _ejbPanel.add(_mdbMessagingTypeLabel,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 5, 0), 0, 0));
            _ejbPanel.add(_mdbMessagingTypeCombo,
                          new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
            _ejbPanel.add(_timedObjectCheck, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                    new Insets(5, 5, 5, 0), 0, 0));
        } else if (_ejbVersionId == EJB_VERSION_ID_EJB30) {
            _ejbPanel.add(_mdbMappedNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                                      GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                                      new Insets(5, 5, 5, 5), 0, 0));
            _ejbPanel.add(_mdbMappedNameField, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
                                                                      GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                                      new Insets(5, 5, 5, 5), 0, 0));
        }
    }
    
    /**
     * Returns the expected exit transition when this step is performed. 
     * @return The expected exit transition.
     */
    public Object getExitTransition() {
        // Computed from the live controls on each call, so it reflects the latest button choices.
        return getExpectedTransition();
    }

    /**
     * Returns the initial focus owner for this step panel.
     * @return The EJB name field.
     */
    public Component getInitialFocus() {
        return ejbNameField;
    }

    /**
     * All three document callbacks go to ejbNameUpdated, so inserts, removals and attribute
     * changes are handled alike.
     */
    public void insertUpdate(DocumentEvent e) {
        ejbNameUpdated ( e );
    }
    
    public void removeUpdate(DocumentEvent e) {
        ejbNameUpdated ( e );
    }
    
    public void changedUpdate(DocumentEvent e) {
        ejbNameUpdated ( e );
    }

    /**
     * Only events from the name field's own document rewrite the session mapped name, so a mapped
     * name typed by hand is replaced whenever the bean name changes. The listener is registered
     * only in the session wiring, after the mapped-name field exists.
     */
    private void ejbNameUpdated(DocumentEvent e) {
        if (ejbNameField.getDocument().equals(e.getDocument()))
            _sessMappedNameField.setText(EjbUtils.getDefaultMappedName(ejbNameField.getText()));
    }

}
