/*
 * Adds a new persistence-unit entry to a project's persistence.xml, and creates that file under
 * the first Java source root when the project has none. invoke shows the panel in a dialog.
 * onEntry fills in the defaults once. After that, the Swing listeners keep the read-only XML
 * preview and the OK button in step with the name field, the connection combo and the radio
 * buttons. onExit writes the unit in one XML model transaction and hands a PersistenceUnitWrapper
 * to the session facade options. The preview and the writer share cached state (_connDesc,
 * _entities, _persistenceUnitNames), and a file created by this panel is deleted again if the
 * dialog is cancelled.
 */
package oracle.jdevimpl.ejb.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.dom.position.DomPositionFactory;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlCommitException;
import oracle.bali.xml.model.XmlModel;
import oracle.bali.xml.model.task.FixedNameTransactionTask;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.DialogCallbacks;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdeveloper.db.panels.AppConnectionPanelUI;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.Entity30Helper;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;

import org.eclipse.persistence.internal.security.SecurableObjectHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The panel is its own listener for every control, so each user change ends up in
 * updatePreviewArea, enableOKButton or both.
 */
public final class PersistenceUnitPanel extends DefaultTraversablePanel implements 
                                                                    ActionListener,
                                                                    DocumentListener,
                                                                    ItemListener,
                                                                    EjbConstants {
  
  private final JTextField            _persistenceUnitNameField = new JTextField();
  private final AppConnectionPanelUI  _connPanelUI              = new AppConnectionPanelUI(false);
  private final JRadioButton          _outsideContainerRadio    = new JRadioButton();
  private final JRadioButton          _insideContainerRadio     = new JRadioButton();
  private       JComboBox             _platformCombo            = new JComboBox();
  private       JRadioButton          _noTablesRadio            = new JRadioButton();
  private       JRadioButton          _createTablesRadio        = new JRadioButton();
  private       JRadioButton          _dropAndCreateTablesRadio = new JRadioButton();
  private       JTextArea             _previewArea              = new JTextArea();
      
  private       JPanel                _errorPanel               = null;
  
  /**
   * Shows the duplicate-name message in red; only validatePersistenceUnitName sets or clears it.
   */
  private       JLabel                _unitExistsLabel;
  
  private       Context               _context;
  /**
   * Guards onEntry so the defaults are applied on the first entry only and user edits survive
   * re-entry.
   */
  private       boolean               _initialized;
  /**
   * Null until onEntry runs; enableOKButton does nothing while it is null.
   */
  private       DialogCallbacks       _dialogCallbacks;
  private       XMLSourceNode         _persistenceXmlNode;
  /**
   * True when the name field passed validation or was set by the default naming in onEntry;
   * together with a resolvable connection it gates the OK button and onExit.
   */
  private       boolean               _persistenceUnitValid;
  /**
   * Names of the persistence units already in the project, gathered once in onEntry and used for
   * default naming and duplicate checks.
   */
  private       Collection            _persistenceUnitNames;
  /**
   * Filled lazily by getEntities and never reset, so beans added after the first call are not
   * picked up.
   */
  private       String[]              _entities;
  /**
   * Cached connection provider for the selected connection name; itemStateChanged clears it so the
   * next getConnDesc call looks it up again.
   */
  private       DatabaseProvider      _connDesc;
  /**
   * True when onEntry created persistence.xml itself; invoke relies on it to delete that file if
   * the dialog is cancelled.
   */
  private       boolean               _createdNow;

  /**
   * Copied from the namespace in invoke before the dialog shows; onEntry compares it with the
   * wizard marker to lock the container choice.
   */
  private       String                _dialogInvokedFrom = null;

  /**
   * Builds a two-column grid. Labels sit in column 0 with no horizontal weight, and controls sit
   * in column 1 and take the spare width. The preview spans both columns, and the error row comes
   * last. Listeners are attached only after every component exists.
   */
  public PersistenceUnitPanel(Context context) {      
    
    super();

    _context = context;

    setLayout(new GridBagLayout());

    JLabel persistenceUnitLabel = new JLabel();
    ResourceUtils.resLabel(persistenceUnitLabel, _persistenceUnitNameField, "Persistence &Unit:");
    
    JLabel connPanelLabel = new JLabel();
    ResourceUtils.resLabel(connPanelLabel, _connPanelUI, "&JDBC Connection:");
    // The connection panel's own caption is suppressed because connPanelLabel already labels it in
    // column 0.
    _connPanelUI.setConnectionLabel(null);
    
    JLabel configLabel = new JLabel("Configure to run:");
    ButtonGroup configGroup = new ButtonGroup();
    configGroup.add(_outsideContainerRadio);
    configGroup.add(_insideContainerRadio);
    ResourceUtils.resButton(_outsideContainerRadio, "&Outside Java EE container");
    ResourceUtils.resButton(_insideContainerRadio, "&Inside Java EE container");

    JLabel platformLabel = new JLabel();
    ResourceUtils.resLabel(platformLabel, _platformCombo, "Persistence Plat&form:");
    
    JLabel tableCreationLabel = new JLabel("Table Creation:");
    ButtonGroup tableCreationGroup = new ButtonGroup();
    tableCreationGroup.add(_noTablesRadio);
    tableCreationGroup.add(_createTablesRadio);
    tableCreationGroup.add(_dropAndCreateTablesRadio);
    ResourceUtils.resButton(_noTablesRadio, "&None");
    ResourceUtils.resButton(_createTablesRadio, "&Create Only");
    ResourceUtils.resButton(_dropAndCreateTablesRadio, "&Drop and Create");

    _previewArea.setEditable(false);

    JLabel previewLabel = new JLabel("XML Preview:");
    JPanel previewPanel = new JPanel(new GridBagLayout());
    JScrollPane previewScroll = new JScrollPane(_previewArea);
    
    _unitExistsLabel = new JLabel();
    _unitExistsLabel.setForeground(Color.RED);


    Insets insets0 = new Insets(0, 0, 0, 0);
    Insets insets5 = new Insets(5, 5, 5, 5);


    _errorPanel = new JPanel(new GridBagLayout());
    _errorPanel.add(_unitExistsLabel, gbc(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets0, 0, 0));
    
    int y = 0;
    add(persistenceUnitLabel, gbc(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, insets5, 0, 0));
    add(_persistenceUnitNameField, gbc(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets5, 0, 0));
    y++;
    add(connPanelLabel, gbc(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets5, 0, 0));
    add(_connPanelUI, gbc(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets0, 0, 0));
    y++;
    add(configLabel, gbc(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, insets5, 0, 0));
    JPanel configPanel = new JPanel(new GridBagLayout());
    configPanel.add(_outsideContainerRadio, gbc(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets5, 0, 0));
    configPanel.add(_insideContainerRadio, gbc(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets5, 0, 0));
    add(configPanel, gbc(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets0, 0, 0));

                                                
    y++;
    add(platformLabel, gbc(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, insets5, 0, 0));
    add(_platformCombo, gbc(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, insets5, 0, 0));
    JPanel tableCreationPanel = new JPanel(new GridBagLayout());
    y++;
    add(tableCreationLabel, gbc(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, insets5, 0, 0));
    tableCreationPanel.add(_noTablesRadio, gbc(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets5, 0, 0));
    tableCreationPanel.add(_createTablesRadio, gbc(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets5, 0, 0));
    tableCreationPanel.add(_dropAndCreateTablesRadio, gbc(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets5, 0, 0));
    add(tableCreationPanel, gbc(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                                 GridBagConstraints.HORIZONTAL, insets0, 0, 0));

                                                
    y++;
    add(previewLabel, gbc(0, y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets5, 0, 0));
    previewPanel.add(previewScroll, gbc(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH, insets0, 0, 0));
    y++;
    // Only this row has vertical weight 1, so the preview absorbs all extra height when the dialog
    // is resized.
    add(previewPanel, gbc(0, y, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH, insets5, 0, 0));
    y++;
    // The error row has no vertical weight and stays one label high beneath the preview.
    add(_errorPanel, gbc(0, y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL, insets0, 0, 0));

    // Initialize listeners
    _persistenceUnitNameField.getDocument().addDocumentListener(this);
    _connPanelUI.addComboListener(this);
    _outsideContainerRadio.addActionListener(this);
    _insideContainerRadio.addActionListener(this);
    _noTablesRadio.addActionListener(this);
    _createTablesRadio.addActionListener(this);
    // Every radio button routes to actionPerformed, which only refreshes the preview; the selected
    // buttons are read again when the XML is written.
    _dropAndCreateTablesRadio.addActionListener(this);

    // HELP_ID is the static topic id declared at the end of the class.
    setHelpID(HELP_ID);
  }
  
  /**
   * Runs on each entry into the panel. The dialog callbacks are refreshed every time, but the
   * persistence.xml lookup, default values and preview are set up only on the first entry.
   */
  public void onEntry(TraversableContext tc) {
    // Stored before the defaults are applied so that the enableOKButton calls made later in this
    // method reach the dialog.
    _dialogCallbacks = tc.getDialogCallbacks();

    Project project = _context.getProject();

    // If we haven't initialized ourselves yet...
    if (!_initialized) {
      TopLinkContextManager manager = TopLinkAddin.getAddin().getContextManager();
      // When the project has several persistence configurations, only the first one the iterator
      // returns is used.
      Iterator<TopLinkPersistenceConfigurationContext> configContexts = manager.persistenceConfigurationContexts(_context.getProject());
      
      // Grab existing persistence.xml or create one if necessary
      TopLinkPersistenceConfigurationContext configContext;
      if (configContexts.hasNext()) {
        _createdNow = false;
        configContext = configContexts.next();
      } 
      else {
        // No persistence.xml, so create one
        _createdNow = true;
        // The new file goes under the first root of the Java content set, at
        // META-INF/persistence.xml relative to that root.
        URL srcPath = PathsConfiguration.getInstance(_context.getProject()).getJavaContentSet().getAllRootDirs().getFirstEntry();
        URL pLocation = URLFactory.newURL(srcPath, "META-INF/persistence.xml");
        // The file exists from this point on, before the user confirms anything, which is why
        // _createdNow is recorded.
        configContext = manager.createPersistenceConfiguration(pLocation, _context);
      }
      
      _persistenceXmlNode = configContext.getNode();
      // Filled before the name field is set below, because setText fires insertUpdate, and the
      // validation there checks against this collection.
      _persistenceUnitNames = new ArrayList();
      Iterator iter = Entity30Helper.getPersistenceUnitWrappers(project,null).iterator();
      while (iter.hasNext()) {
        _persistenceUnitNames.add(((PersistenceUnitWrapper) iter.next()).getName());
      }
      
      // Strip file-type suffix from project name
      String defaultName = _context.getProject().getShortLabel();
      // Everything from the first '.' on is dropped, so "Model.jpr" gives "Model".
      // A label with no '.' made indexOf return -1 and substring
      // throw StringIndexOutOfBoundsException, so the dialog could not open; such a label is kept
      // whole.
      if (defaultName.indexOf('.') >= 0)
        defaultName = defaultName.substring(0, defaultName.indexOf('.'));
      // Create PU names based on project name, ensuring uniqueness
      String baseName;
      // Worked example: if the project label gives "Model" and units "Model" and "Model-1" exist,
      // the loop tries "Model-1", then "Model-2", and stops. Each suffix is appended to baseName,
      // never to the previous candidate.
      int i = 0;
      baseName = defaultName;
      while (_persistenceUnitNames.contains(defaultName))
        defaultName = baseName + '-' + (++i);
      _persistenceUnitNameField.setText(defaultName);
      // Overrides whatever the listener set during setText; the loop above has already made the
      // name distinct from every existing unit.
      _persistenceUnitValid = true;
      
      // Defaults are outside the container with no table generation.
      _outsideContainerRadio.setSelected(true);
      _noTablesRadio.setSelected(true);

      // When invoked from the wizard, only the outside container option is allowed
      if (_dialogInvokedFrom != null &&
          _dialogInvokedFrom.compareTo("PU_DIALOG_INVOKED_FROM_WIZARD") == 0) {
        _outsideContainerRadio.setSelected(true);
        _insideContainerRadio.setEnabled(false); 
      }
      // Platform, preview and OK state are computed only after all defaults are in place, since
      // each reads the controls set above.
      populatePlatformCombo();
      updatePreviewArea();
      enableOKButton();
      
      _initialized = true;
    }
  }
  
  /**
   * Refuses to leave when the name is invalid or no connection provider resolves. enableOKButton
   * runs first so the button reflects the same test; the message names only the connection, but a
   * bad name also stops traversal here.
   */
  public void onExit(TraversableContext tc) throws TraversalException {
    // Are we OK to exit?
    if (!_persistenceUnitValid || getConnDesc() == null) {
      enableOKButton();
      throw new TraversalException("A JDBC Connection must be specified");
    }
    // Create the persistence-unit entry
    createPersistenceUnit();

    // store namespace keys
    PersistenceUnitWrapper wrapper = 
      new PersistenceUnitWrapper(_persistenceUnitNameField.getText(), _persistenceXmlNode.getURL(), _context.getProject(), null);
    // Publishes the new unit's name, file URL and project in the traversable context for the
    // session facade code generation options.
    SessionFacade30Options.setPersistenceUnitWrapper(tc, wrapper);
  }
  
  /**
   * All edits run inside a single FixedNameTransactionTask on the project's XML model for
   * persistence.xml, under the one name given below.
   */
  private void createPersistenceUnit() {
    XmlModel model = _persistenceXmlNode.getModel(_context.getProject());
    new FixedNameTransactionTask("Add persistence-unit to persistence.xml") {
 	   protected void performTask(AbstractModel model) throws XmlCommitException {
       Document doc = model.getDocument();
       Element rootElem = doc.getDocumentElement();
       // The unit element is inserted first so that the children added below have a parent inside
       // the document.
       Element persistenceUnitElem = addPersistenceUnit(model, doc, rootElem);
       // Inside a container the unit gets a provider, a JTA data source named after the
       // connection, and only table-generation properties. Outside, it gets the provider, one
       // class entry per entity bean, and direct JDBC properties.
       if (_insideContainerRadio.isSelected()) {
         addProvider(model, doc, persistenceUnitElem);
         addJtaDataSource(model, doc, persistenceUnitElem);
         addJeeProperties(doc, persistenceUnitElem);
       }
       else {
         addProvider(model, doc, persistenceUnitElem);
         addClasses(model, doc, persistenceUnitElem);
         addJseProperties(doc, persistenceUnitElem);
       }
 	   }
 	  }.run(model);
  }

  /**
   * Builds a properties element in this order: the JDBC driver, URL, user, encrypted password and
   * logging level from the selected connection, then any table-generation setting and a fixed
   * target-server value. It is appended to the unit last.
   */
  private void addJseProperties(Document doc, Element persistenceUnitElem) throws XmlCommitException {
    Element propertiesElem = doc.createElementNS("http://java.sun.com/xml/ns/persistence", "properties");
    if (getConnDesc() != null) {
      // Driver and URL share one try block, so a SQLException from the driver lookup also skips
      // the URL entry; the user entry below is added either way.
      try {
        addProperty(doc, propertiesElem, "eclipselink.jdbc.driver", _connDesc.getDriverClassName());
        addProperty(doc, propertiesElem, "eclipselink.jdbc.url", _connDesc.getConnectionURL());
      }
      catch (SQLException e) { }
      addProperty(doc, propertiesElem, "eclipselink.jdbc.user", _connDesc.getProperty("user"));
      try {
        // If encryption fails, only the password property is left out. encryptPassword wraps every
        // failure as a TraversalException, which this catch absorbs.
        addProperty(doc, propertiesElem, "eclipselink.jdbc.password", encryptPassword(_connDesc.getProperty("password")));
      }
      catch (Exception e) { }
      addProperty(doc, propertiesElem, "eclipselink.logging.level", "FINER");
    }
    // None adds no ddl-generation entry; the button group allows only one of the other two to be
    // selected.
    if (_createTablesRadio.isSelected()) {
      addProperty(doc, propertiesElem, "eclipselink.ddl-generation", "create-tables");
    }
    else if (_dropAndCreateTablesRadio.isSelected()) {
      addProperty(doc, propertiesElem, "eclipselink.ddl-generation", "drop-and-create-tables");
    }
    // The target-server property is written for every outside-container unit, with or without a
    // connection, so this properties element always has at least one child.
    addProperty(doc, propertiesElem, "eclipselink.target-server", "WebLogic_10");
    persistenceUnitElem.appendChild(propertiesElem);
  }

  /**
   * A properties element is written only when table generation is selected, so choosing None
   * leaves no empty properties element under the unit.
   */
  private void addJeeProperties(Document doc, Element persistenceUnitElem) throws XmlCommitException {
    if (_noTablesRadio.isSelected()) {
      return;
    }
    Element propertiesElem = doc.createElementNS("http://java.sun.com/xml/ns/persistence", "properties");
    if (_createTablesRadio.isSelected()) 
      addProperty(doc, propertiesElem, "eclipselink.ddl-generation", "create-tables");
    else if (_dropAndCreateTablesRadio.isSelected()) 
      addProperty(doc, propertiesElem, "eclipselink.ddl-generation", "drop-and-create-tables");
    persistenceUnitElem.appendChild(propertiesElem);
  }

  /**
   * Appends one property element with name and value attributes; callers fill the whole properties
   * element before attaching it to the unit.
   */
  private void addProperty(Document doc, Element propertiesElem, String name, String value) throws XmlCommitException {
    Element propertyElem = doc.createElementNS("http://java.sun.com/xml/ns/persistence", "property");
    propertyElem.setAttribute("name", name);
    propertyElem.setAttribute("value", value);
    propertiesElem.appendChild(propertyElem);
  }

  /**
   * Inserts the EclipseLink provider element only when the unit has no provider descendant yet, or
   * when the first match is not an Element.
   */
  private void addProvider(AbstractModel model, Document doc, Element persistenceUnitElem) throws XmlCommitException {
    NodeList providerElems = persistenceUnitElem.getElementsByTagNameNS("http://java.sun.com/xml/ns/persistence", "provider");
    Element providerElem = null;
    if ((providerElems == null) || (providerElems.getLength() == 0) || !(providerElems.item(0) instanceof Element)) {
      providerElem = doc.createElementNS("http://java.sun.com/xml/ns/persistence", "provider");
      Text text = doc.createTextNode("org.eclipse.persistence.jpa.PersistenceProvider");
      providerElem.appendChild(text);
      model.insertNode(providerElem, DomPositionFactory.inside(persistenceUnitElem));
    }
  }

  /**
   * Inserts one class element per entity bean, in the order getEntities collected them, each
   * placed inside the unit through the model.
   */
  private void addClasses(AbstractModel model, Document doc, Element persistenceUnitElem) throws XmlCommitException {
    getEntities();
    for (int i = 0; i < _entities.length; i++) {
      Element classElem = doc.createElementNS("http://java.sun.com/xml/ns/persistence", "class");
      Text text = doc.createTextNode(_entities[i]);
      classElem.appendChild(text);
      model.insertNode(classElem, DomPositionFactory.inside(persistenceUnitElem));
    }
  }

  /**
   * The data source name is derived from the connection name: a connection named HR gives
   * jdbc/HRDS. onExit proceeds here only after a connection provider has resolved.
   */
  private void addJtaDataSource(AbstractModel model, Document doc, Element persistenceUnitElem) throws XmlCommitException {
    Element jtaDataSourceElem = doc.createElementNS("http://java.sun.com/xml/ns/persistence", "jta-data-source");
    Text text = doc.createTextNode("jdbc/" + _connPanelUI.getConnectionName() + "DS");
    jtaDataSourceElem.appendChild(text);
    model.insertNode(jtaDataSourceElem, DomPositionFactory.inside(persistenceUnitElem));
  }

  /**
   * Creates the persistence-unit element carrying the name from the text field, inserts it inside
   * the document root through the model, and returns it so the caller can add children.
   */
  private Element addPersistenceUnit(AbstractModel model, Document doc, Element rootElem) throws XmlCommitException {
    Element persistenceUnitElem = doc.createElementNS("http://java.sun.com/xml/ns/persistence", "persistence-unit");
    persistenceUnitElem.setAttributeNS(null, "name", _persistenceUnitNameField.getText());
    model.insertNode(persistenceUnitElem, DomPositionFactory.inside(rootElem));
    return persistenceUnitElem;
  }

  /**
   * Shows the panel through a TDialogLauncher with a header image and description, and returns the
   * launcher's result.
   */
  public boolean invoke(Namespace namespace) {
    // Read before showDialog because onEntry consults it when the panel is first entered.
    _dialogInvokedFrom = (String) namespace.get("PU_DIALOG_INVOKED_FROM");
    TDialogLauncher launcher = 
      new TDialogLauncher(Ide.getMainWindow(),  getDialogTitle(), this, namespace);
    launcher.setInitialSize(new Dimension(100, 100));
    launcher.setPackDialog(true);
    launcher.setInitialSize(100, 100);
    

    DialogHeader header = new DialogHeader();

    header.setHeaderImage(OracleIcons.toImage(OracleIcons.getIcon("header/xml.png")));

    header.setHeaderDescription("This dialog creates a new persistence unit, for use either inside or outside a Java EE container.");

    launcher.setDialogHeader(header);
    

    
    boolean dialogReturnValue = launcher.showDialog();
    // If we created a new persistence.xml, but then the user hit cancel, back out...
    if (!dialogReturnValue && _createdNow && _persistenceXmlNode != null) {
      Node persistenceNode = NodeFactory.find(_persistenceXmlNode.getURL());
      persistenceNode.delete();    
    }
    return dialogReturnValue;
  }

  private String getDialogTitle() {
    return EJBArb.getString(1423);
  }
  
  /* Events from the radio buttons */
  public void actionPerformed(ActionEvent e) {
    // Radio buttons affect only the preview at this point; their state is read again at write
    // time.
    updatePreviewArea();
  }
  
  /**
   * Rebuilds the preview text from scratch on each change, listing the unit's class, data source
   * and property entries for the chosen mode. An invalid name shows as ??? instead of the field
   * text.
   */
  private void updatePreviewArea() {
    StringBuffer sb = new StringBuffer();
    sb.append("<persistence-unit name=\"");
    if (_persistenceUnitValid)
      sb.append(_persistenceUnitNameField.getText());
    else
      sb.append("???");
    sb.append("\">");
    if (_outsideContainerRadio.isSelected()) {
      // Called for its side effect of filling _entities, which the loop below then reads.
      getEntities();
      for (int i = 0; i < _entities.length; i++) {
        sb.append("\n  <class>");
        sb.append(_entities[i]);
        sb.append("</class>");
      }
      sb.append("\n  <properties>");
      // Connection-dependent lines appear only once a provider resolves. A failing driver or URL
      // lookup shows ??? in place of that value.
      if (getConnDesc() != null) {
        sb.append("\n    <property name=\"eclipselink.jdbc.driver\" value=\"");
        try {
          sb.append(_connDesc.getDriverClassName());
        }
        catch (SQLException e) {
          sb.append("???");
        }
        sb.append("\"/>");
        sb.append("\n    <property name=\"eclipselink.jdbc.url\"");
        sb.append("\n              value=\"");
        try {
          sb.append(_connDesc.getConnectionURL());
        }
        catch (SQLException e) {
          sb.append("???");
        }
        sb.append("\"/>");
        sb.append("\n    <property name=\"eclipselink.jdbc.user\" value=\"");
        sb.append(_connDesc.getProperty("user"));
        sb.append("\"/>");
        sb.append("\n    <property name=\"eclipselink.jdbc.password\" value=\"");
        // A failed encryption leaves the password value empty in the preview.
        try {
          sb.append(encryptPassword(_connDesc.getProperty("password")));
        }
        catch (Exception e) { }
        sb.append("\"/>");
        sb.append("\n    <property name=\"eclipselink.logging.level\" value=\"FINER\"/>");
      }
      if (_createTablesRadio.isSelected()) {
        sb.append("\n    <property name=\"eclipselink.ddl-generation\" value=\"create-tables\"/>");
      }
      else if (_dropAndCreateTablesRadio.isSelected()) {
        sb.append("\n    <property name=\"eclipselink.ddl-generation\" value=\"drop-and-create-tables\"/>");
      }
      sb.append("\n  </properties>");
    }
    else {
      // In inside-container mode the data source line is skipped until a connection name is
      // chosen, and the properties block is skipped when None is selected, as in addJeeProperties.
      String jdbcConn = _connPanelUI.getConnectionName(); 
      if (ModelUtil.hasLength(jdbcConn)) {
        sb.append("\n  <jta-data-source>jdbc/");
        sb.append(jdbcConn);
        sb.append("DS</jta-data-source>");
      }
      if (!_noTablesRadio.isSelected()) {
        sb.append("\n  <properties>");
        if (_createTablesRadio.isSelected()) {
          sb.append("\n    <property name=\"eclipselink.ddl-generation\" value=\"create-tables\"/>");
        }
        else if (_dropAndCreateTablesRadio.isSelected()) {
          sb.append("\n    <property name=\"eclipselink.ddl-generation\" value=\"drop-and-create-tables\"/>");
        }
        sb.append("\n  </properties>");
      }
    }
    sb.append("\n</persistence-unit>");
    _previewArea.setText(sb.toString());
    updateUI();     
  }
  
  /* Events from the PersistenceUnit text field */
  public void changedUpdate(DocumentEvent e) { }
  /**
   * Both insertions and removals revalidate the name and refresh the preview; changedUpdate stays
   * empty because plain text documents report only attribute changes there.
   */
  public void insertUpdate(DocumentEvent e) {
    validatePersistenceUnitName();
    updatePreviewArea();
  }
  public void removeUpdate(DocumentEvent e) {
    validatePersistenceUnitName();
    updatePreviewArea();
  }

  /**
   * Has three outcomes. An empty name is invalid with no message; a name already in
   * _persistenceUnitNames is invalid with a red message; anything else is valid. The check uses
   * String equality, so "model" passes when only "Model" exists.
   */
  private void validatePersistenceUnitName() {
    String unitName = _persistenceUnitNameField.getText();
    if (!ModelUtil.hasLength(unitName)) {
      _unitExistsLabel.setText("");
      _persistenceUnitValid = false;
    }
    else if (_persistenceUnitNames.contains(unitName)) {
      _unitExistsLabel.setText("Persistence unit \"" + unitName + "\" already exists!");
      _persistenceUnitValid = false;    
    }    
    else {
      _unitExistsLabel.setText("");
      _persistenceUnitValid = true;
    }
    enableOKButton();
  }
  
  /**
   * Offers EclipseLink as the only choice, matching the provider class and eclipselink property
   * names written elsewhere; onEntry calls it once under the _initialized guard, so the item is
   * not added twice.
   */
  private void populatePlatformCombo() {
    _platformCombo.addItem("EclipseLink");
    _platformCombo.setSelectedItem("EclipseLink");
  }
    
  /**
   * On the first call, collects the bean of every EJB engine whose getEjbType is 2 into _entities.
   * Later calls return the cached array, which may be empty.
   */
  private String[] getEntities() {
    if (_entities == null) {
      List entityList = new ArrayList();
      EjbModuleEngine eme = EjbAppManager.getEjbModuleEngine(_context.getProject());
      Iterator iter = eme.getEjbEngines().iterator();
      while (iter.hasNext()) {
        EjbEngine ejbEngine = (EjbEngine)iter.next();
        // Entity beans only
        if (ejbEngine.getEjbType() == 2) {
          entityList.add(ejbEngine.getBean());
        }
      }
      _entities = new String[entityList.size()];
      entityList.toArray(_entities);
    }
    return _entities;
  }

  /**
   * Get (and cache) the DatabaseProvider for the selected Java EE datasource
   * @return the DatabaseProvider for the selected Java EE datasource
   */
  private DatabaseProvider getConnDesc() {
    // Looks the provider up only when nothing is cached. An empty connection name or a
    // ConnectionException leaves the cache null, so the next call tries again.
    if (_connDesc == null) {
      String connName = _connPanelUI.getConnectionName();
      if (ModelUtil.hasLength(connName)) {
        try {
          DatabaseConnections dbconns = AppDatabaseConnections.getAppDatabaseConnections(_context);
          _connDesc = (DatabaseProvider) dbconns.getReferenceable(connName);
        }
        catch (ConnectionException ce) { }
      }
    }
    return _connDesc;  
  }

  /* Events from the connection combo box */
  public void itemStateChanged(ItemEvent e) {
    // Only SELECTED events are handled, so a selection change that also fires a DESELECTED event
    // clears the cache and rebuilds the preview just once.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // Contents of the connections combo changed - clear existing connection to force recalc
      _connDesc = null;
      updatePreviewArea();
      enableOKButton();
    }
  }

  /**
   * Enables OK only when the name is valid and a connection provider resolves; getConnDesc may
   * perform the lookup as a side effect.
   */
  private void enableOKButton() {
    if (_dialogCallbacks != null) {
      boolean enable = _persistenceUnitValid && getConnDesc() != null;
      _dialogCallbacks.enableOKButton(enable);
    }
  }
  
  /**
   * Encrypts with the securable object obtained from EclipseLink's SecurableObjectHolder. Any
   * failure is rethrown as a TraversalException carrying a resource string, and both callers catch
   * and drop it.
   */
  private String encryptPassword(String password) throws Exception {
    try {
      return new SecurableObjectHolder().getSecurableObject().encryptPassword(password);
    }
    catch (Exception e) {
      throw new TraversalException(EJBArb.getString(1424));
    }
  }

  /**
   * Help topic id that the constructor registers through setHelpID.
   */
  public static String HELP_ID = "f1_persistence_unit_dialog_html";
}
