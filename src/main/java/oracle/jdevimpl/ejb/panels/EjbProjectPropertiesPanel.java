/*
 * Lets the user choose a project's EJB version and the settings that go with it. On the first
 * entry it snapshots the current values from the project's module container into the _orig fields,
 * builds a version combo and rebuilds a sub-panel each time the combo fires. While rebuilding, the
 * maybeAdd methods set the _show flags, which later decide what onExit and doApply read back.
 * onExit either offers migration or checks the descriptor URL; apply writes the choices to the
 * module container.
 */
package oracle.jdevimpl.ejb.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.panels.ProjectSettingsTraversablePanel;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.ApplyListener;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.panels.AppDatabaseConnPanel;
import oracle.jdeveloper.ejb.Ejb30Migrator;
import oracle.jdeveloper.ejb.Ejb30Utils;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbDescriptorManager;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdevimpl.ejb.ejbimport.FileSelectionControl;

public class EjbProjectPropertiesPanel extends ProjectSettingsTraversablePanel
  implements EjbConstants, ApplyListener
{

  private static final boolean ENABLE_ESSENTIALS_AGENT_CHECK = false;

  private Project _project;
  private EjbModuleContainer _ejbModuleContainer;
  /**
   * Guards the one-time setup in onProjectPanelEntry and _gatherOriginalValues, so re-entering the
   * panel keeps the user's edits.
   */
  private boolean _initialized;
  /**
   * Set while the sub-panel is rebuilt; true only when the rebuild was for 3.0, and only then are
   * _connPanel's values read.
   */
  private boolean _showDbConnectionCombo;
  private boolean _showUseEssentialsAgentCheck;
  private boolean _showGenGenericCollectionTypeInfo;
  private boolean _showAnnotatedBeanClassList;

  private JPanel _ejbPanel;
  private JComboBox _ejbVersionCombo;
  private FileSelectionControl _ejbJarField;
  private AppDatabaseConnPanel _connPanel;
  private JCheckBox _useEssentialsAgentCheck;
  private JLabel _jndiDSName;
  private JCheckBox _genGenericCollectionTypeInfoCheck;
  private DefaultListModel _annotatedBeanClassModel;
  private JList _annotatedBeanClassList;

  /**
   * Snapshot taken at first entry; compared against the combo to detect a version change and
   * restored into the field on validation failure.
   */
  private int _origEjbVersionId;
  private URL _origEjbJarURL;
  private String _origDbConnection;
  // Set only if this is a 3.0-aware project
  private boolean _origUseEssentialsAgent;
  private boolean _origGenGenericCollectionTypeInfo;

  /**
   * Combo entries; the displayed string is mapped to and from an id with EjbUtils.
   */
  private String[] _ejbVersionItems = {"NOT SPECIFIED", "2.1", "3.0"};

  private final Insets _insets0 = new Insets(0, 0, 0, 0);
  private final Insets _insets5 = new Insets(5, 5, 5, 5);


  public void onProjectPanelEntry(TraversableContext tc) {
    if (!_initialized) {
      if (tc != null && isDefaultProject(tc))
        setHelpID("f1_ejbprojsettingsdpp_html");
      else
        setHelpID("f1_ejbprojsettings_html");
      _gatherOriginalValues(tc);
      _layoutComponents();

      // Selecting an item makes the combo fire its action listener, which runs updateEjbVersion
      // and builds the sub-panel, including _ejbJarField.
      _ejbVersionCombo.setSelectedItem(
        EjbUtils.getEjbVersionNumFromId(_origEjbVersionId));
      if (_origEjbVersionId != -1)
        EjbUtils.getEjbVersionIdFromNum(
          (String) _ejbVersionCombo.getSelectedItem());
      // Only after the rebuild above does _ejbJarField exist to receive the original descriptor
      // URL.
      if (_ejbJarField != null && _origEjbJarURL != null)
        _ejbJarField.setURL(_origEjbJarURL);
      _initialized = true;
    }
  }


  private void updateEjbVersion(int ejbVersionId) {
    GridBagConstraints gbc = gbc(
      0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
      _insets5, 0, 0);

    // Every maybeAdd call advances the shared gbc.gridy, so the sections stack in this order in
    // rows below 0.
    _ejbPanel.removeAll();
    maybeAddDbConnectionCombo(gbc, ejbVersionId);
    maybeAddUseEssentialsAgentCheck(gbc, ejbVersionId);
    maybeAddGenericCollectionTypeCheck(gbc, ejbVersionId);
    maybeAddAnnotatedBeansSection(gbc, ejbVersionId);
    maybeAddEjbJarField(gbc, ejbVersionId);

    // Outside 3.0 nothing stretches vertically, so an empty label with weighty 1 takes the spare
    // height and pushes the rows up; in 3.0 the bean list fills that role.
    if (ejbVersionId != EJB_VERSION_ID_EJB30) {
      gbc.gridy++;
      gbc.weighty = 1;
      _ejbPanel.add(new JLabel(), gbc);
    }
    else // EJB 3.0
      refreshAnnotatedBeans(_project);
    // maybeAddEjbJarField made a new control, so the original URL is reapplied after each rebuild.
    if (_ejbJarField != null && _origEjbJarURL != null)
      _ejbJarField.setURL(_origEjbJarURL);
    _ejbPanel.updateUI();
    updateUI();
  }


  private void _gatherOriginalValues(TraversableContext tc) {
    if (!_initialized) {
      _project = (Project)tc.find("Project");
      _ejbModuleContainer = EjbAppManager.getEjbModuleContainer(_project);
      Node node = EjbDescriptorManager.findEjbJarNode(_project);
      _origEjbVersionId = _ejbModuleContainer.getEjbVersionId();
      _origEjbJarURL = node != null ? node.getURL() : null;
      _origDbConnection = _ejbModuleContainer.getDbConnection();
      _origGenGenericCollectionTypeInfo = _ejbModuleContainer.getGenGenericCollectionTypeInfo();
      // The essentials agent flag is read only when the original id is 4.
      if (_origEjbVersionId == 4)
        _origUseEssentialsAgent = _ejbModuleContainer.getUseEssentialsAgent();
    }
  }


  public void onExit(TraversableContext tc) throws TraversalException {
    int ejbVersionId =
      EjbUtils.getEjbVersionIdFromNum((String)_ejbVersionCombo.getSelectedItem());
    // Migration is offered only when the original id is not -1, the choice changed to 3.0 and
    // hasEJBClass finds beans.
    if (_origEjbVersionId != -1 &&
      _origEjbVersionId != ejbVersionId &&
      ejbVersionId == EJB_VERSION_ID_EJB30 &&
      hasEJBClass()) {
      // The combo is put back to the original version before asking, so the panel leaves with the
      // old version and only the migrator, if confirmed, acts.
      _ejbVersionCombo.setSelectedItem(
                EjbUtils.getEjbVersionNumFromId(_origEjbVersionId));
      int retValue = JOptionPane.showConfirmDialog(this,
                               EJBArb.getString(372),
                               EJBArb.getString(371),
                               JOptionPane.OK_CANCEL_OPTION);
      if (retValue == JOptionPane.OK_OPTION) {
        Ejb30Migrator ejb30Migrator = new Ejb30Migrator(_project);
        ejb30Migrator.invoke();
      }
    }
    else {
      // Same reading of the fields as in doApply, so what is checked here is what apply would
      // store.
      URL ejbJarNodeURL =
        _ejbJarField != null ? _ejbJarField.getURL() : null;
      String dbConnection =
        _showDbConnectionCombo ? _connPanel.getConnectionName() : null;
      if (!ModelUtil.hasLength(dbConnection))
        dbConnection = null;

      validateChanges(ejbJarNodeURL, dbConnection);
    }
  }

  /**
   * Throwing TraversalException keeps the user on the panel; each failure path first restores the
   * original URL into the field.
   */
  private void validateChanges(URL ejbJarNodeURL, String dbConnection)
    throws TraversalException
  {
    boolean valid = true;
    if( ejbJarNodeURL != null )
    {
      try
      {
        // A URL is accepted only when the node it resolves to is an EjbJarNode; instantiation
        // errors count as invalid.
        valid =
          NodeFactory.findOrCreate(ejbJarNodeURL) instanceof EjbJarNode;
      }
      catch( InstantiationException e )
      {
        valid = false;
      }
      catch( IllegalAccessException e )
      {
        valid = false;
      }

      if( !valid )
      {
         // We need to alert the user that invalid info resides on the
         // ui and should be fixed before they leave this panel.
         _ejbJarField.setURL(_origEjbJarURL);
         throw new TraversalException(
           EJBArb.getString(927));
      }
    }
    else
    if( _origEjbJarURL != null && _ejbJarField != null &&
      !MessageDialog.confirm(this, EJBArb.getString(928),
                             EJBArb.getString(929),
                             null)
    )
    {
      _ejbJarField.setURL(_origEjbJarURL);
      throw new TraversalException(
          EJBArb.getString(930));
    }
  }


  /**
   * For an original id of 4 the project counts as having beans when annotated EJB URLs exist; for
   * 3, when the module container has children; any other id gives false.
   */
  private boolean hasEJBClass(){
    boolean bRet = false;
    if (_origEjbVersionId == 4){
      Set<URL> urlSet = Ejb30Utils.getAnnotatedEjbUrls(_project);
      if (urlSet != null && !urlSet.isEmpty())
        bRet = true;
    }
    else if (_origEjbVersionId == 3){
      Iterator iter = _ejbModuleContainer.getChildren();
      if (iter != null && iter.hasNext())
        bRet = true;
    }
    return bRet;
  }

  private void convertEjbJarXml(int ejbVersionId){
    // Runs only when moving from an original id of 3 to 3.0 and the file named in the field
    // exists.
    if (_origEjbVersionId == 3 &&
        ejbVersionId == EJB_VERSION_ID_EJB30 &&
        URLFileSystem.exists(_ejbJarField.getURL())){
      EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(_project);
      // The old container is dropped and a fresh one fetched, so the new descriptor is attached to
      // a new container.
      EjbAppManager.removeEjbModuleContainer (emc);
      emc = EjbAppManager.getEjbModuleContainer(_project);
      // remove ejb-jar.xml
      try{
        // The existing descriptor file is deleted before a new EjbJarNode for the chosen version
        // is created and registered.
        URLFileSystem.delete(_ejbJarField.getURL());
        String ejbVersion = EjbUtils.getEjbVersion(ejbVersionId);
        EjbJarNode ejbJarNode =
          EjbJarNode.newInstance(_project,
                                 ejbVersion, true, false);
        emc.setEjbJarNode(ejbJarNode);
        EjbAppManager.findOrCreateEjbJarNode(_project, ejbVersion);
        }
      catch (Exception ex){
      }
    }
  }

  private void refreshAnnotatedBeans(Project project){
      _annotatedBeanClassModel.clear();
      // A placeholder row shows while the worker searches off the event thread.
      _annotatedBeanClassModel.addElement(EJBArb.getString(936));
      SwingWorker
          swingWorker =
        new SwingWorker(EJBArb.getString(937)) {
          public Object construct() {
            return Ejb30Utils.getAnnotatedEjbUrls(project);
          }
          public void finished() {
            // finished reads the field when it completes, so after a later rebuild it fills the
            // newest model, not the one cleared above.
            if (_annotatedBeanClassModel != null) {
              _annotatedBeanClassModel.clear();
              Set<URL> sortedSet = (Set<URL>) get();
              // Each URL is shown as a platform path name, in the set's iteration order.
              for (URL url : sortedSet)
                _annotatedBeanClassModel.addElement(URLFileSystem.getPlatformPathName(url));
            }
          }
        };
      swingWorker.start();
    }

  private void _layoutComponents() {
    this.setLayout(new GridBagLayout());
    JLabel ejbVersionLabel = new JLabel();
    _ejbVersionCombo = new JComboBox();
    _ejbVersionCombo.setModel(new DefaultComboBoxModel(_ejbVersionItems));
    ResourceUtils.resLabel(ejbVersionLabel, _ejbVersionCombo, EJBArb.getString(931));
    _ejbVersionCombo.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int ejbVersionId =
          EjbUtils.getEjbVersionIdFromNum(
                       (String)_ejbVersionCombo.getSelectedItem());
        updateEjbVersion(ejbVersionId);
      }
    });


    // Row 0 holds the label and combo; row 1 holds _ejbPanel across both columns with weights of
    // 1, so it takes all remaining space.
    this.add(ejbVersionLabel, gbc(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, _insets5, 0, 0));

    this.add(_ejbVersionCombo, gbc(1, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, _insets5, 0, 0));

    _ejbPanel = new JPanel(new GridBagLayout());
    this.add(_ejbPanel, gbc(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                            GridBagConstraints.BOTH, _insets0, 0, 0));
  }


  // Version 3.0 only
  private void maybeAddDbConnectionCombo(GridBagConstraints gbc, int ejbVersionId) {
    // The assignment records whether the connection widgets exist, for use by onExit and doApply.
    if (_showDbConnectionCombo = (ejbVersionId == EJB_VERSION_ID_EJB30)) {
      // Makes sure a saved connection name resolves for the application: look it up, else copy it
      // into application resources, else add it with no properties; failures at the last step are
      // ignored.
      if (ModelUtil.hasLength(_origDbConnection)) {
        Context context = Context.newIdeContext();
        DatabaseConnections dbConns =
          AppDatabaseConnections.getAppDatabaseConnections(context);
        try {
          dbConns.getConnection(_origDbConnection);
        } catch (ConnectionException ex) {
          try {
            AppDatabaseConnections.copyToApplicationResources(_origDbConnection, context);
          } catch (ConnectionException ex1) {
              try {
                dbConns.addConnection(_origDbConnection, null);
              } catch (ConnectionException ex2) {}
          }
        }
      }
      _jndiDSName = new JLabel();
      _connPanel = new AppDatabaseConnPanel(false);
      // Keeps the data source label in step with the selected connection.
      _connPanel.addItemListener(
         new ItemListener() {
           public void itemStateChanged(ItemEvent e) {
             assignJndiDSName(_connPanel.getConnectionName());
           }
         }
      );
      if (ModelUtil.hasLength(_origDbConnection)) {
        _connPanel.setConnectionName(_origDbConnection);
        assignJndiDSName(_origDbConnection);
      }
      // Two rows: the connection panel, then the data source label beneath it.
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.gridwidth = 1;
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.NONE;
      _ejbPanel.add(_connPanel, gbc);
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.weightx = 1.0;
      _ejbPanel.add(_jndiDSName, gbc);
    }
  }


  // The essentials agent check is disabled
  private void maybeAddUseEssentialsAgentCheck(GridBagConstraints gbc, int ejbVersionId) {
  }


  // Currently never shown
  private void maybeAddGenericCollectionTypeCheck(GridBagConstraints gbc, int ejbVersionId) {
    // Because the flag is forced false here, doApply never writes the generic collection setting
    // either.
    _showGenGenericCollectionTypeInfo = false;
    if (_showGenGenericCollectionTypeInfo) {
      _genGenericCollectionTypeInfoCheck = new JCheckBox();
      _genGenericCollectionTypeInfoCheck.setSelected(_origGenGenericCollectionTypeInfo);
      ResourceUtils.resButton(_genGenericCollectionTypeInfoCheck, EJBArb.getString(922));
      _genGenericCollectionTypeInfoCheck.setSelected(_ejbModuleContainer.getGenGenericCollectionTypeInfo());
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.gridwidth = 3;
      _ejbPanel.add(_genGenericCollectionTypeInfoCheck, gbc);
    }
  }

  // Version 3.0 only
  private void maybeAddAnnotatedBeansSection(GridBagConstraints gbc, int ejbVersionId) {
    // The assignment records whether the list exists, which doApply checks before resetting bean
    // class URLs.
    if (_showAnnotatedBeanClassList = (ejbVersionId == EJB_VERSION_ID_EJB30)) {
      JLabel annotatedBeanClassLabel = new JLabel();
      // A new model each rebuild; refreshAnnotatedBeans fills whichever model this field holds.
      _annotatedBeanClassModel = new DefaultListModel();
      _annotatedBeanClassList = new JList(_annotatedBeanClassModel);
      JScrollPane annotatedBeanClassScroll = new JScrollPane(_annotatedBeanClassList);
      ResourceUtils.resLabel(annotatedBeanClassLabel, annotatedBeanClassScroll, EJBArb.getString(924));
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.gridwidth = 2;
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      _ejbPanel.add(annotatedBeanClassLabel, gbc);
      // The scroll pane gets weighty 1 so the list takes the spare height below the label row.
      gbc.anchor = GridBagConstraints.EAST;
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.gridwidth = 3;
      gbc.fill = GridBagConstraints.BOTH;
      _ejbPanel.add(annotatedBeanClassScroll, gbc);
    }
  }

  private void maybeAddEjbJarField(GridBagConstraints gbc, int ejbVersionId) {
    // Any version except unknown gets a fresh descriptor chooser, added as the last row.
    if (ejbVersionId != EJB_VERSION_ID_UNKNOWN) {
      _ejbJarField = new FileSelectionControl(
        0, null, null);
      _ejbJarField.layoutComponents(
        EJBArb.getString(925),
        EJBArb.getString(926),
        true, true, true, 0, 0);
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.gridwidth = 3;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // Resets the insets on the shared constraints, so this row has no padding.
      gbc.insets = _insets0;
      _ejbPanel.add(_ejbJarField, gbc);
    }
  }

  public String getDataKey() {
    return null;
  }

  private static final String[] PROPERTY_KEYS = {
    "ejbVersion",
    "ejbJarNodeURL",
    "genGenericCollectionTypeInfo",
    "dbConnection",
    "ejb21IdToEjbNameMap",
    "ejb30IdToEjbUrlMap",
    "ejbSrcDirUrl"
  };

  /**
   * Returns the shared static array itself.
   */
  public String[] getPropertyKeys() {
    return PROPERTY_KEYS;
  }


  public void apply(ApplyEvent e) {
    doApply(e.getTraversableContext());
  }


  /**
   * Reads the combo as it stands when OK is pressed, not the snapshot.
   */
  private void doApply(TraversableContext tc) {
    String ejbVersionNum = (String)_ejbVersionCombo.getSelectedItem();
    int ejbVersionId = EjbUtils.getEjbVersionIdFromNum(ejbVersionNum);
    // An original id of -1 with no version chosen leaves the project unchanged.
    if (_origEjbVersionId == -1 && ejbVersionId == EJB_VERSION_ID_UNKNOWN)
      return;

    _project = getProject(tc);
    // A 2.1 descriptor replaced for 3.0 is deleted and recreated only now, on OK, so that Cancel
    // leaves it as it was.
    convertEjbJarXml(ejbVersionId);

    // The container is fetched only after conversion, since convertEjbJarXml may have replaced it.
    _ejbModuleContainer = EjbAppManager.getEjbModuleContainer(_project);
    _ejbModuleContainer.setEjbVersionId(ejbVersionId);
    if (EJB_VERSION_ID_UNKNOWN != ejbVersionId) {
      URL ejbJarNodeURL = _ejbJarField != null ? _ejbJarField.getURL() : null;
      String dbConnection =
        _showDbConnectionCombo ? _connPanel.getConnectionName() : null;
      if (!ModelUtil.hasLength(dbConnection))
        dbConnection = null;

      // The descriptor link is touched only when there was one or one is now given; an empty field
      // with a prior descriptor clears the link.
      if (_origEjbJarURL != null || ejbJarNodeURL != null)
        if (ejbJarNodeURL != null) {
          // findOrCreateOrFail resolves the URL to an EjbJarNode node.
          EjbJarNode ejbJarNode = (EjbJarNode)
           NodeFactory.findOrCreateOrFail(oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode.class, ejbJarNodeURL);
          _ejbModuleContainer.setEjbJarNode(ejbJarNode);
        }
        else
          // Need to clear out old ejb-jar.xml ref
          _ejbModuleContainer.setEjbJarNode(null);

      // Each setting is written only when its control was built by the last rebuild.
      if (_showDbConnectionCombo)
        _ejbModuleContainer.setDbConnection(dbConnection);
      if (_showUseEssentialsAgentCheck)
        _ejbModuleContainer.setUseEssentialsAgent(
          _useEssentialsAgentCheck.isSelected());
      if (_showGenGenericCollectionTypeInfo)
        _ejbModuleContainer.setGenGenericCollectionTypeInfo(
          _genGenericCollectionTypeInfoCheck.isSelected());

      // Reset the 3.0 bean class URLs when the annotated beans list was shown
      if (ejbVersionId == EJB_VERSION_ID_EJB30 && _showAnnotatedBeanClassList)
        _ejbModuleContainer.resetEjb30BeanClassUrls();
    }
  }


  /**
   * Settings reach the module container only in doApply, so Cancel has no pending panel values to
   * undo.
   */
  public void cancel(ApplyEvent e) {
    // Nothing to do
  }


  /**
   * For connection "hr" the label reads (default-data-source="jdbc/hrDS"); a null or empty name
   * shows ??? instead.
   */
  private void assignJndiDSName(String connName) {
    String text;
    if (ModelUtil.hasLength(connName))
      text = "(default-data-source=\"jdbc/" + connName + "DS\")";
    else
      text = "(default-data-source=???)";
    _jndiDSName.setText(text);
    _jndiDSName.setToolTipText(text);
  }
}
