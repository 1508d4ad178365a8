/*
 * Wizard page for a new EJB project: the user picks EJB 2.1 or 3.0, and the page shows the option
 * panel for that version (ejb-jar.xml creation, jndi.properties, metadata style, and which EJB
 * wizard to open next). Control listeners write each choice into the traversal context under
 * string keys such as EJBVERSION, EJBJARXML21, EJBJARXML30, CREATEJNDIPROP, METADATAPREFS and
 * WIZARDTOINVOKE, and onEntry reads the same keys back so a revisited page shows earlier choices.
 * When the project is created, commitWizardChanges reads those keys from the data context and
 * fills in defaults if no version was ever stored. processUserInput then writes project
 * properties, adds libraries and creates descriptor files, and queues the jndi.properties file and
 * the follow-on wizard to run later on the event thread.
 */
package oracle.jdevimpl.ejb.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.model.Project;
import oracle.ide.model.TechnologyScope;
import oracle.ide.model.TechnologyScopeConfiguration;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.template.wizard.WizardPageFocusSetter;
import oracle.jdeveloper.template.wizard.WizardTraversable;
import oracle.jdevimpl.ejb.cmpwiz.EntitiesFromTablesWizard;
import oracle.jdevimpl.ejb.ejbwiz.EntityWizard;
import oracle.jdevimpl.ejb.ejbwiz.MessageDrivenEjbWizard;
import oracle.jdevimpl.ejb.ejbwiz.SessionEjbWizard;

/**
 * Acts as the wizard page, as the step that applies choices to the new project, and as the single
 * action listener for its own controls.
 */
public class EjbProjectTemplateConfigPanel 
    extends DefaultTraversablePanel
    implements ActionListener, EjbConstants, WizardTraversable
{
    /**
     * Context of the current traversal; every get/set helper below reads or writes it, so it must
     * be assigned in onEntry before any of them runs.
     */
    private TraversableContext _tc;
    /**
     * Whichever version panel is currently in row 1 of the page.
     */
    private JPanel _ejbConfigPanel;
    /**
     * Scratch holder for a border title; each init method overwrites it.
     */
    private String _borderText;
    /**
     * Version cached by saveEjbVersion; processUserInput compares it with "2.1" to choose the 2.1
     * or 3.0 steps.
     */
    private String _ejbVersion;
    /**
     * Set in commitWizardChanges and read by the deferred jndi and wizard tasks, so those tasks
     * see the data context of the commit.
     */
    private Namespace _namespace;
    private Project _project;
    private Workspace _workspace;
    
    private JPanel _ejbVersionPanel = new JPanel(new GridBagLayout());
    private JLabel _ejbVersionDescription  = new JLabel();
    private JRadioButton ejbVersion21Btn   = new JRadioButton();
    private JRadioButton ejbVersion30Btn   = new JRadioButton();
    private JPanel _ejb21ConfigPanel       = new JPanel(new GridBagLayout());
    private JLabel _ejb21Description       = new JLabel();
    private JCheckBox _createEjbJarXml21   = new JCheckBox();
    private JLabel ejb21VersionPadding     = new JLabel();
    private JComboBox _ejb21InvokeWizard = new JComboBox();        
    private JPanel _ejb30ConfigPanel       = new JPanel(new GridBagLayout());
    private JLabel _ejb30Description       = new JLabel();
    private JCheckBox _createJndiProp      = new JCheckBox();
    private JCheckBox _createEjbJarXml30   = new JCheckBox();
    private JLabel _metaDataLabel          = new JLabel();
    private JRadioButton _prefAsXml        = new JRadioButton();
    private JRadioButton _prefAsAnnon      = new JRadioButton();
    private JRadioButton _prefAsXmlAnnon   = new JRadioButton();
    private JComboBox _ejb30InvokeWizard = new JComboBox();        
    private String helpId = "f1_idednewappejbsettings_html";

    /**
     * Rebuilds the whole page on each entry, restoring control states from values already stored
     * in the context.
     */
    public void onEntry(TraversableContext tc)
    {
        _tc = tc;

        setLayout(new GridBagLayout());

        // Clearing every container first keeps a revisit from adding the same components a second
        // time.
        removeAll();
        _ejbVersionPanel.removeAll();
        _ejb21ConfigPanel.removeAll();
        _ejb30ConfigPanel.removeAll();

        // These run after _tc is set because each one reads stored choices from it and may store
        // defaults back.
        initVersionPanel();
        init21Panel();
        init30Panel();

        // Only the exact value "2.1" selects the 2.1 panel; null or any other value shows the 3.0
        // panel.
        String ejbVersion = (String)_tc.get("EJBVERSION");
        
        if(ejbVersion != null && "2.1".compareTo(ejbVersion) == 0)
            _ejbConfigPanel = _ejb21ConfigPanel;
        else
            _ejbConfigPanel = _ejb30ConfigPanel;

        // Row 1 sits under the version panel, which occupies row 0.
        addConfigPanel(_ejbConfigPanel);

        // Add a dummy label at the bottom of the panel in the event
        // that enough space is available - we want all components 
        // to be 'top aligned'
        JWrappedLabel lblDummyPadding = new JWrappedLabel(" ");
        // Its weighty of 1.0 lets this label take the spare height, since the version and config
        // panels both use weighty 0.
        add(lblDummyPadding, 
            new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0, 
                                   GridBagConstraints.WEST, 
                                   GridBagConstraints.BOTH, 
                                   new Insets(0,0,0,0), 0, 0));

        setHelpID(helpId);
    }

    /**
     * Nothing to validate or store here, because listeners have already written each change into
     * the context.
     */
    public void onExit(TraversableContext tc)
      throws TraversalException
    {
        
    }

    /***************************************************************************/
    /* Implementation of oracle.jdeveloper.template.wizard.WizardTraversable interface 
    /***************************************************************************/
    
    public boolean mustCommitWizardChanges(TraversableContext dataContext)
    {
        // Returning true means commitWizardChanges is called for this page.
        return true;
    }

    public void commitWizardChanges(Project project,
                                    Workspace workspace,
                                    TraversableContext dataContext)
    {
        _workspace = workspace;
        _project = project;
        // The data context is kept as a Namespace; every later read in the commit path uses it,
        // not _tc.
        _namespace = dataContext;
        String ejbVersion = (String)_namespace.get("EJBVERSION");
        
        // if ejbVersion is null use the initial default preferences, these include:
        //   set default EJB level to 3.0
        //   set default flag to create jndi.properties file to false
        //   set default flag to create ejb-jar.xml to false
        //   set default metadata preferences to PREFASANNON
        if (ejbVersion == null)
        {
          _namespace.put("EJBVERSION", "3.0");
          _namespace.put("CREATEJNDIPROP", false);
          _namespace.put("EJBJARXML30", false);
          _namespace.put("METADATAPREFS", "PREFASANNON");
        }

        // Must follow the defaults, because processUserInput reads EJBVERSION right away and
        // compares it with "2.1".
        processUserInput();
    }
    
    /**
     * Builds the two mutually exclusive version buttons, selects one from the stored version, and
     * registers this page as their listener.
     */
    private void initVersionPanel() 
    {
        _ejbVersionPanel.setBorder(BorderFactory.createTitledBorder(EJBArb.getString(448)));

        _ejbVersionDescription.setText(EJBArb.getString(565));
        ResourceUtils.resButton(ejbVersion21Btn, EJBArb.getString(570));
        ResourceUtils.resButton(ejbVersion30Btn, EJBArb.getString(571));
            
        // The group lets only one of the two version buttons be selected at a time.
        ButtonGroup ejbVersionGroup = new ButtonGroup();
        ejbVersionGroup.add(ejbVersion21Btn);
        ejbVersionGroup.add(ejbVersion30Btn);

        _ejbVersionPanel.add(_ejbVersionDescription, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
        _ejbVersionPanel.add(ejbVersion21Btn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
        _ejbVersionPanel.add(ejbVersion30Btn, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));

        // Placed in row 0 of the page, above the config panel in row 1.
        add(_ejbVersionPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

        String ejbVersion = getEjbVersion();
        JRadioButton focusComponent;
        // With no stored version, 3.0 is selected and also written to the context, so the panel
        // choice in onEntry then sees "3.0".
        if (ejbVersion == null)
        {
            ejbVersion30Btn.setSelected(true);
            focusComponent = ejbVersion30Btn;
            setEjbVersion();
        }
        else
        {
            // Any stored value other than "2.1" shows the 3.0 button but is not rewritten in the
            // context.
            if ("2.1".equals(ejbVersion))
            {
                ejbVersion21Btn.setSelected(true);
                focusComponent = ejbVersion21Btn;
            }
            else
            {
                ejbVersion30Btn.setSelected(true);
                focusComponent = ejbVersion30Btn;
            }
        }
        
        // Set default focus on EJB Version button on this wizard page
        if (_tc.contains(WizardPageFocusSetter.FOCUS_SETTER_KEY))
        {
            WizardPageFocusSetter focusSetter = 
                (WizardPageFocusSetter)
                _tc.get(WizardPageFocusSetter.FOCUS_SETTER_KEY);

            focusSetter.setDefaultFocusComponent(focusComponent);
        }

        // Both buttons go to actionPerformed, which swaps the option panel and stores the new
        // version.
        ejbVersion21Btn.addActionListener(this);
        ejbVersion30Btn.addActionListener(this);
    }

    /**
     * Builds the EJB 2.1 option panel: a description, the ejb-jar.xml checkbox and the wizard
     * combo, restored from stored values.
     */
    private void init21Panel() 
    {
        _borderText = EJBArb.getString(452);
        _ejb21ConfigPanel.setBorder(BorderFactory.createTitledBorder(_borderText));        
        _ejb21Description.setText(EJBArb.getString(453));        
        ResourceUtils.resButton(_createEjbJarXml21, EJBArb.getString(454));

        // set up the invoke wizard label and combo box
        JLabel invokeWizardLabel = new JLabel();
        // Ties the label to the combo, applying the label text from the resource string.
        ResourceUtils.resLabel(invokeWizardLabel, _ejb21InvokeWizard, EJBArb.getString(463));
        // Refills the combo with its listener removed, so filling it does not write a wizard
        // choice into the context.
        populateInvokeWizardCombo(_ejb21InvokeWizard);

        // Row counter; each ++y places the next component one row lower.
        int y = 0;
        
        // REMAINDER makes the description span both columns used by the label and combo row.
        _ejb21ConfigPanel.add(_ejb21Description, new GridBagConstraints(0, y, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
        
        _ejb21ConfigPanel.add(_createEjbJarXml21, new GridBagConstraints(0, ++y, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));

        // Label in column 0 and combo in column 1 share one row, so y is not advanced for the
        // combo.
        _ejb21ConfigPanel.add(invokeWizardLabel, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
        _ejb21ConfigPanel.add(_ejb21InvokeWizard, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
        
        ejb21VersionPadding.setText("  ");
        // Last row with weighty 1.0 takes the spare height, keeping the rows above at the top of
        // this panel.
        _ejb21ConfigPanel.add(ejb21VersionPadding, new GridBagConstraints(0, ++y, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));

        Boolean ejbJarXml = getEjbJarXml21();
        // For 2.1 the checkbox defaults to checked, and that default is stored at once; the 3.0
        // checkbox defaults to unchecked.
        if (ejbJarXml == null)
        {
            _createEjbJarXml21.setSelected(true);
            setEjbJarXml21();
        }
        else
            _createEjbJarXml21.setSelected(ejbJarXml.booleanValue());
        
        String wiz = getInvokeWizard();
        // A stored wizard name other than the combo's first entry is re-selected; null or the
        // first entry selects the first entry.
        if (wiz != null && wiz.compareTo(EJBArb.getString(472)) != 0)
        {
            _ejb21InvokeWizard.setSelectedItem(wiz);
        }
        else
        {
            _ejb21InvokeWizard.setSelectedItem(EJBArb.getString(472));
        }

        // Listeners are attached only after the stored state is restored, so restoring does not
        // fire a write back to the context.
        _createEjbJarXml21.addActionListener(this);
        _ejb21InvokeWizard.addActionListener(this);
    }
    
    /**
     * Builds the EJB 3.0 option panel: a description, the jndi.properties and ejb-jar.xml
     * checkboxes, the metadata choice and the wizard combo.
     */
    private void init30Panel() 
    {
        _borderText = EJBArb.getString(459);
        _ejb30ConfigPanel.setBorder(BorderFactory.createTitledBorder(_borderText));
        _ejb30Description.setText(EJBArb.getString(460));
        ResourceUtils.resButton(_createJndiProp, EJBArb.getString(462));
        ResourceUtils.resButton(_createEjbJarXml30, EJBArb.getString(454));

        // The group keeps the three metadata choices mutually exclusive.
        ButtonGroup metaDataPrefGroup = new ButtonGroup();
        metaDataPrefGroup.add(_prefAsXml);
        metaDataPrefGroup.add(_prefAsAnnon);
        metaDataPrefGroup.add(_prefAsXmlAnnon);

        _metaDataLabel.setText(EJBArb.getString(455));
        ResourceUtils.resButton(_prefAsXml, EJBArb.getString(456));
        ResourceUtils.resButton(_prefAsAnnon, EJBArb.getString(457));
        ResourceUtils.resButton(_prefAsXmlAnnon, EJBArb.getString(458));

        // set up the invoke wizard label and combo box
        JLabel invokeWizardLabel = new JLabel();
        ResourceUtils.resLabel(invokeWizardLabel, _ejb30InvokeWizard, EJBArb.getString(463));
        populateInvokeWizardCombo(_ejb30InvokeWizard);

        // Rows run from y = 0 for the description to y = 6 for the label and combo pair.
        int y = 0;

        _ejb30ConfigPanel.add(_ejb30Description, new GridBagConstraints(0, y, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));

        _ejb30ConfigPanel.add(_createJndiProp, new GridBagConstraints(0, ++y, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
        
        _ejb30ConfigPanel.add(_createEjbJarXml30, new GridBagConstraints(0, ++y, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));

        _ejb30ConfigPanel.add(_metaDataLabel, new GridBagConstraints(0, ++y, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
        _ejb30ConfigPanel.add(_prefAsAnnon, new GridBagConstraints(0, ++y, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
        _ejb30ConfigPanel.add(_prefAsXmlAnnon, new GridBagConstraints(0, ++y, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));

        _ejb30ConfigPanel.add(invokeWizardLabel, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
        _ejb30ConfigPanel.add(_ejb30InvokeWizard, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));

        Boolean createJndiProp = getJndiProp();
        // Both 3.0 checkboxes default to unchecked when nothing is stored, and each default is
        // written to the context.
        if (createJndiProp == null)
        {
            _createJndiProp.setSelected(false);
            setJndiProp();
        }
        else
            _createJndiProp.setSelected(createJndiProp.booleanValue());
        
        Boolean createEjbJarXml = getEjbJarXml30();
        if (createEjbJarXml == null)
        {
            _createEjbJarXml30.setSelected(false);
            setEjbJarXml30();
        }
        else
            _createEjbJarXml30.setSelected(createEjbJarXml.booleanValue());
        
        String metaDataPrefs = getMetaDataPrefs();
        // With no stored preference, annotations is selected and stored as PREFASANNON.
        if (metaDataPrefs == null)
        {
            _prefAsAnnon.setSelected(true);
            setMetaDataPrefs();
        }
        else
        {
            // "PREFASXMLANNON" and "PREFASANNON" pick their own buttons; any other stored value,
            // such as "PREFASXML", selects _prefAsXml.
            if ("PREFASXMLANNON".compareTo(metaDataPrefs) == 0)
                _prefAsXmlAnnon.setSelected(true);
            else if ("PREFASANNON".compareTo(metaDataPrefs) == 0)
                _prefAsAnnon.setSelected(true);
            else
                _prefAsXml.setSelected(true);
        }
        
        // Both combos read and write the same WIZARDTOINVOKE key, so either panel shows the last
        // choice.
        String wiz = getInvokeWizard();
        if (wiz != null && wiz.compareTo(EJBArb.getString(472)) != 0)
        {
            _ejb30InvokeWizard.setSelectedItem(wiz);
        }
        else
        {
            _ejb30InvokeWizard.setSelectedItem(EJBArb.getString(472));
        }

        // Listeners are attached after restoring state, matching the order used in the 2.1 panel.
        _createEjbJarXml30.addActionListener(this);
        _prefAsAnnon.addActionListener(this);
        _prefAsXmlAnnon.addActionListener(this);
        _createJndiProp.addActionListener(this);
        _ejb30InvokeWizard.addActionListener(this);
    }

    /**
     * Dispatches on the event source, so each control that has this page as its listener gets its
     * own branch.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();
        
        if (obj.equals(ejbVersion21Btn))
        {
            if(ejbVersion21Btn.isSelected())
            {
                // The other panel is removed before the new one goes into row 1, so only one
                // version panel is shown; revalidate and repaint update the layout.
                remove(_ejb30ConfigPanel);
                _ejbConfigPanel = _ejb21ConfigPanel;
                addConfigPanel(_ejbConfigPanel);
                revalidate();
                repaint();
                // Stored after the swap; setEjbVersion reads the button states to write "2.1" or
                // "3.0".
                setEjbVersion();
            }
        }
        else if (obj.equals(ejbVersion30Btn))
        {
            if(ejbVersion30Btn.isSelected())
            {
                remove(_ejb21ConfigPanel);
                _ejbConfigPanel = _ejb30ConfigPanel;
                addConfigPanel(_ejbConfigPanel);
                revalidate();
                repaint();
                setEjbVersion();
            }
        }
        else if (obj.equals(_createEjbJarXml21))
            setEjbJarXml21();
        else if (obj.equals(_createJndiProp))
            setJndiProp();
        else if (obj.equals(_createEjbJarXml30))
        {
            // Keeps the checkbox and metadata choice in step: checking it selects XML plus
            // annotations, unchecking selects annotations only, and both keys are rewritten.
            if (_createEjbJarXml30.isSelected())
                _prefAsXmlAnnon.setSelected(true);
            else
                _prefAsAnnon.setSelected(true);

            setEjbJarXml30();
            setMetaDataPrefs();
        }
        else if (obj.equals(_prefAsAnnon))
        {
            // Choosing annotations only clears the ejb-jar.xml checkbox, e.g. giving METADATAPREFS
            // = PREFASANNON and EJBJARXML30 = false.
            if (_prefAsAnnon.isSelected())
                _createEjbJarXml30.setSelected(false);

            setMetaDataPrefs();
            setEjbJarXml30();
        }
        else if (obj.equals(_prefAsXmlAnnon))
        {
            // Choosing XML plus annotations checks the ejb-jar.xml checkbox, so EJBJARXML30
            // becomes true.
            if (_prefAsXmlAnnon.isSelected())
                _createEjbJarXml30.setSelected(true);

            setMetaDataPrefs();
            setEjbJarXml30();
        }
        else if (obj.equals(_ejb21InvokeWizard))
        {
            // The selected item text itself is stored; invokeEjbWizard later matches it against
            // the same resource strings.
            setInvokeWizard((String)_ejb21InvokeWizard.getSelectedItem());
        }
        else if (obj.equals(_ejb30InvokeWizard))
        {
            setInvokeWizard((String)_ejb30InvokeWizard.getSelectedItem());
        }
    }

    /**
     * Every version panel goes into row 1 with the same constraints, so swapping panels keeps the
     * layout.
     */
    private void addConfigPanel(JPanel configPanel)
    {
        add(configPanel, 
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                                   GridBagConstraints.NORTHWEST, 
                                   GridBagConstraints.BOTH, 
                                   new Insets(0,0,0,0), 1, 1));    
    }
    
    /**
     * Applies the committed choices to the project; EJBVERSION is never null here because
     * commitWizardChanges fills it in when missing.
     */
    protected void processUserInput() 
    {
        // Must run first, because it sets _ejbVersion, which the version test below reads.
        saveEjbVersion();

        addLibraries();

        if ("2.1".compareTo(_ejbVersion) == 0)
           createEjbJarXml21();
        else
        {
            createEjbJarXml30();
            saveMetaDataPrefs();
            // Deferred with invokeLater; both tasks are queued in order, so the jndi file is made
            // before the follow-on wizard opens.
            SwingUtilities.invokeLater( new Runnable()
                            {
                                public void run()
                                {
                                    createJndiPropFile();
                                }
                            }
                        );
        }
       
        // Invoke the selected EJB wizard, if any
        SwingUtilities.invokeLater( new Runnable()
                        {
                            public void run()
                            {
                                invokeEjbWizard();
                            }
                        }
                    );
    }

    /**
     * Builds a scope holding the EJB and TOPLINK keys and hands it to the project's scope
     * configuration.
     */
    private void saveTechnologyScope() 
    {
        TechnologyScope scope = new TechnologyScope();
        scope.setTechnologyKeys(new String[] {"EJB", 
                                              "TOPLINK"});
        
        TechnologyScopeConfiguration.getInstance(_project).setTechnologyScope(scope);
    }

    /**
     * Writes the version into the project's "ejbModuleContainer" properties and caches it for
     * processUserInput.
     */
    private void saveEjbVersion() 
    {        
      String ejbVersion = (String)_namespace.get("EJBVERSION");
      
      HashStructure hs = _project.getProperties().getOrCreateHashStructure("ejbModuleContainer");
      hs.putString("ejbVersion", ejbVersion, true);
      _ejbVersion = ejbVersion;
    }
    
    private void addLibraries() 
    {        
        // Adds the EJB libraries to the new project on both the 2.1 and 3.0 paths.
        EjbUtils.addEjbLibrariesToProject(_project);
    }
    
    /**
     * Creates or finds the 2.1 ejb-jar.xml node for the project only when the user asked for the
     * file.
     */
    private void createEjbJarXml21()
    {
      Boolean createFile = (Boolean)_namespace.get("EJBJARXML21");

      if (createFile)
      {
        // Build default EJB 2.1 ejb-jar.xml file
        EjbAppManager.findOrCreateEjbJarNode(_project, "http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd");
      }
    }
        
    /**
     * Same as the 2.1 case but with the 3.0 schema, driven by EJBJARXML30.
     */
    private void createEjbJarXml30()
    {
      Boolean createFile = (Boolean)_namespace.get("EJBJARXML30");

      if (createFile)
      {
        // Build default EJB 3.0 ejb-jar.xml file
        EjbAppManager.findOrCreateEjbJarNode(_project, "http://java.sun.com/xml/ns/javaee/ejb-jar_3_0.xsd");
      }
    }

    /**
     * Stores the metadata preference next to the version in the project's "ejbModuleContainer"
     * properties; only the 3.0 path calls it.
     */
    private void saveMetaDataPrefs() 
    {
      String metaDataPrefs = (String)_namespace.get("METADATAPREFS");

      HashStructure hs = _project.getProperties().getOrCreateHashStructure("ejbModuleContainer");
      hs.putString("ejbMetaDataPrefs", metaDataPrefs, true);
    }

    /**
     * Makes an empty resources/jndi.properties under the project source directory by opening and
     * closing an output stream.
     */
    private void createJndiPropFile()
    {
      Boolean createFile = (Boolean)_namespace.get("CREATEJNDIPROP");

      if (createFile)
      {
        URL projSrcDirURL = EngineUtils.getProjectSourceDir(_project);
        URL jndiPropFileURL = URLFactory.newURL(projSrcDirURL, "resources/jndi.properties");

        try
        {
          OutputStream os = URLFileSystem.openOutputStream(jndiPropFileURL);
          os.close();
        }
        catch (IOException e)
        {
          System.out.println("### Unable to create jndi.properties file.");
        }
      }
    }
    
    /**
     * Stores the selected version; if neither button is selected, nothing is written.
     */
    private void setEjbVersion() 
    {
        if (ejbVersion30Btn.isSelected())
        {
          _tc.put("EJBVERSION", "3.0");
        }
        else if (ejbVersion21Btn.isSelected())
        {
          _tc.put("EJBVERSION", "2.1");
        }
    }
    
    private String getEjbVersion() 
    {
        return (String)_tc.get("EJBVERSION");
    }
    
    private void setEjbJarXml21() 
    {
      if (_createEjbJarXml21.isSelected())
        _tc.put("EJBJARXML21", TRUE);
      else
        _tc.put("EJBJARXML21", FALSE);
    }
    
    private Boolean getEjbJarXml21() 
    {
      return (Boolean)_tc.get("EJBJARXML21");
    }

    private void setJndiProp() 
    {
      if (_createJndiProp.isSelected())
        _tc.put("CREATEJNDIPROP", Boolean.valueOf(true));
      else
        _tc.put("CREATEJNDIPROP", Boolean.valueOf(false));
    }
    
    private Boolean getJndiProp() 
    {
      return (Boolean)_tc.get("CREATEJNDIPROP");
    }
    
    private void setEjbJarXml30() 
    {
      if (_createEjbJarXml30.isSelected())
        _tc.put("EJBJARXML30", Boolean.valueOf(true));
      else
        _tc.put("EJBJARXML30", Boolean.valueOf(false));
    }
    
    private Boolean getEjbJarXml30() 
    {
      return (Boolean)_tc.get("EJBJARXML30");
    }

    /**
     * Checked in this order; with no button selected, the stored value is left unchanged.
     */
    private void setMetaDataPrefs() 
    {
      if (_prefAsAnnon.isSelected())
        _tc.put("METADATAPREFS", "PREFASANNON");
      else if (_prefAsXmlAnnon.isSelected())
        _tc.put("METADATAPREFS", "PREFASXMLANNON");
      else if (_prefAsXml.isSelected())
        _tc.put("METADATAPREFS", "PREFASXML");
    }
    
    private String getMetaDataPrefs() 
    {
      return (String)_tc.get("METADATAPREFS");
    }
    
    /**
     * Removing this page as listener first stops the first addItem, which selects that item, from
     * firing a write to WIZARDTOINVOKE.
     */
    private void populateInvokeWizardCombo(JComboBox invokeWizard) {
        invokeWizard.removeActionListener(this);
        invokeWizard.removeAllItems();
        invokeWizard.addItem(EJBArb.getString(472));
        invokeWizard.addItem(EJBArb.getString(473));
        invokeWizard.addItem(EJBArb.getString(474));
        invokeWizard.addItem(EJBArb.getString(475));
        invokeWizard.addItem(EJBArb.getString(476));
    }

    private void setInvokeWizard(String wizardName) 
    {
      _tc.put("WIZARDTOINVOKE", wizardName);
    }
    
    private String getInvokeWizard() 
    {
      return (String)_tc.get("WIZARDTOINVOKE");
    }
    
    /**
     * Opens the wizard whose name matches the stored choice; null or the combo's first entry opens
     * nothing.
     */
    private void invokeEjbWizard()
    {
        Context ejbContext = new Context(_workspace, _project);
        String ejbWizToInvoke = (String) _namespace.get("WIZARDTOINVOKE");
        if (ejbWizToInvoke != null && ejbWizToInvoke.compareTo(EJBArb.getString(472)) != 0)
        {
            // The new project is made active before any wizard opens; the context built above also
            // carries the workspace and project.
            _workspace.setActiveProject(_project);
            if (ejbWizToInvoke.compareTo(EJBArb.getString(473)) == 0)
            {
                EntityWizard.showDialog(ejbContext);
            }
            else if (ejbWizToInvoke.compareTo(EJBArb.getString(474)) == 0)
            {
                // This wizard is started through an instance's invoke method, unlike the other
                // three, which use static showDialog calls.
                EntitiesFromTablesWizard entityFromTableWiz = new EntitiesFromTablesWizard();
                entityFromTableWiz.invoke(ejbContext);
            }
            else if (ejbWizToInvoke.compareTo(EJBArb.getString(475)) == 0)
            {
                SessionEjbWizard.showDialog(ejbContext);
            }
            else if (ejbWizToInvoke.compareTo(EJBArb.getString(476)) == 0)
            {
                MessageDrivenEjbWizard.showDialog(ejbContext);
            }
        }
    }
}
