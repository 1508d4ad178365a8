/*
 * Shows a dialog where the user picks a client project, a class name and an application server
 * connection, then asks the EJB engine to generate a sample Java client. invoke() fills the
 * project list, proposes a default class name and shows the dialog. On OK it makes the chosen
 * project depend on the bean's project, then generates the client. Each edit of the class-name
 * field runs canEnableOK, which turns the OK button on or off through the callbacks captured in
 * onEntry. Picking a project, or creating one with the button, replaces the class name with a
 * default for that project.
 */
package oracle.jdevimpl.ejb.panels;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Dependable;
import oracle.ide.model.DependencyConfiguration;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.DialogCallbacks;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbContainer;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.model.ProjectDependencyFactory;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.server.connection.AppServer;
import oracle.jdeveloper.server.connection.AppServerManager;
import oracle.jdevimpl.adrs.DefaultInstanceAddin;
import oracle.jdevimpl.wizard.project.NewEmptyProjectWizard;

/**
 * The panel is its own listener for the project combo, the new-project button and the class-name
 * document; actionPerformed tells the two action sources apart by comparing the event source.
 */
public final class EjbClientPanel 
      extends DefaultTraversablePanel 
      implements ActionListener, EjbConstants, DocumentListener 
{

  /**
   * Holds the server names, loaded once by initConnDescs in the constructor; while it is enabled
   * and empty, canEnableOK keeps OK disabled.
   */
  private JComboBox _cbConnections = new JComboBox();
  private JTextField _tfAppClient = new JTextField();

  /**
   * Lists the children of the active workspace; populateProjectsModel rebuilds it on each invoke
   * and after a project is created.
   */
  final DefaultComboBoxModel _projModel = new DefaultComboBoxModel();
  final JComboBox _projCombo = new JComboBox(_projModel);
  final JButton   _projButton = new JButton();

  /**
   * Red warning made visible by isClassUnique when the entered name already exists as a source
   * class in the selected project.
   */
  private JLabel _lblClassExists;  
  /**
   * The warning and the blank padding label share grid cell (0,0) of this panel, and their
   * visibility decides which one shows.
   */
  private JPanel _errorPanel = null;
  private JLabel _lblErrorPanelPadding = new JLabel(" ");

  private final int   _ejbVersionId;
  private Context     _context;
  /**
   * Set by populateProjectsModel; newProject and getLastCreatedProject read it, and the
   * new-project button is enabled only when it is non-null.
   */
  private Workspace _workspace;
  private EjbEngine   _ejbEngine;
  private String      _prevAppName  = null;
  private String      _prevConnName = null;
  
  /**
   * Stays null until onEntry runs, and updateOKButton does nothing while it is null.
   */
  private DialogCallbacks _dialogCallbacks;

/* JDeveloper help topic      */
  public static final String HELP_ID = "f1_ejb_sampleclientdialog_html";

  /**
   * Delegates with the container's engine, so both constructors share one setup path.
   */
  public EjbClientPanel(
  final Context       context, 
  final EjbContainer ejbContainer) {
    
    this(context, ejbContainer.getEjbEngine());
  }

  public EjbClientPanel(
  final Context    context, 
  final EjbEngine  ejbEngine) {
    
    _context        = context;
    _ejbEngine      = ejbEngine;
    // Computed once from the engine's EJB version and fixed for the panel's lifetime.
    _ejbVersionId   = EjbUtils.getEjbVersionId(_ejbEngine.getEjbVersion());

/*----------------------------------------------
 * Set layout and constraints 
 *---------------------------------------------*/
 setLayout(new GridBagLayout());

    // Each resLabel call binds a label's text and mnemonic to the field it describes.
    JLabel label = new JLabel();
    ResourceUtils.resLabel(label, _cbConnections, EJBArb.getString(910));    
    JLabel label3 = new JLabel();
    ResourceUtils.resLabel(label3, _tfAppClient, EJBArb.getString(917));
    
    JLabel label5 = new JLabel();
    ResourceUtils.resLabel(label5, _projCombo, EJBArb.getString(918));
    ResourceUtils.resButton(_projButton, EJBArb.getString(989)); 
  
    _lblClassExists = new JLabel(EJBArb.getString(920));
    _lblClassExists.setForeground(Color.RED);
    
    // Fills the connection combo before layout, so the combo is populated when it is added.
    initConnDescs();
    
    Insets insets = new Insets(5,5,5,5);

    _errorPanel = new JPanel(new GridBagLayout());

    _errorPanel.add(_lblClassExists, gbc(0,0,5,1,0.0,0.0,GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,insets,0,0));
    _errorPanel.add(_lblErrorPanelPadding, gbc(0,0,5,1,0.0,0.0,GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,insets,0,0));

    // Grid rows are the project combo with its button, then the class name, then the connection,
    // then the error panel spanning four columns.
    int y = 0;
    add(label5, gbc(0,y,1,1,0.0,0.0,GridBagConstraints.WEST,
                    GridBagConstraints.NONE,insets,0,0));
    add(_projCombo, gbc(1,y,2,1,1.0,0.0,GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,insets,0,0));
    add(_projButton, gbc(3,y,1,1,0.0,0.0,GridBagConstraints.EAST,
                    GridBagConstraints.NONE,insets,0,0));
    y++;

    add(label3, gbc(0,y,1,1,0.0,0.0,GridBagConstraints.WEST,
                    GridBagConstraints.NONE,insets,0,0));
    add(_tfAppClient, gbc(1,y,3,1,0.0,0.0,GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,insets,0,0));
    y++;

    add(label, gbc(0,y,1,1,0.0,0.0,GridBagConstraints.WEST,
                    GridBagConstraints.NONE,insets,0,0));
    add(_cbConnections, gbc(1,y,3,1,1.0,0.0,GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,insets,0,0));
    add(_errorPanel, gbc(0,++y,4,1,1.0,0.0,GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,insets,0,0));
    
    _projCombo.addActionListener(this);
        
    _projButton.addActionListener(this);

    _tfAppClient.getDocument().addDocumentListener(this);
        
    setHelpID(HELP_ID);
  }
  
  public void onEntry(TraversableContext tc) {
      _dialogCallbacks = tc.getDialogCallbacks();
  }
  
  private  void updateOKButton(boolean ok)
  {
      if (_dialogCallbacks != null)
      {
        _dialogCallbacks.enableOKButton(ok);
      }
  }
  
  /**
   * Blocks OK for an empty but enabled connection list, a blank name, an invalid class name, or an
   * existing class. Because || short-circuits, isClassUnique and its label update run only when
   * the earlier checks pass.
   */
  private boolean canEnableOK()
  {
      String tfAppClient = _tfAppClient.getText();
      if ( ((_cbConnections.isEnabled() && _cbConnections.getItemCount() == 0 ) ||
           (tfAppClient.trim().length() <= 0) ||
           (!EngineUtils.isValidClassName(tfAppClient))) ||
             !isClassUnique() )  {
          return false;
      }       
      return true;
  
  }
  
  /**
   * Insertions and removals both change the text, so both recompute the OK state; changedUpdate
   * ignores attribute-only changes.
   */
  public void insertUpdate(final DocumentEvent e) {  
    if (canEnableOK())
    {
        updateOKButton(true);
    }
    else
    {
        updateOKButton(false);
    }
  }
  
  public void removeUpdate(final DocumentEvent e) {  
      if (canEnableOK())
    {
        updateOKButton(true);
    }
    else
    {
        updateOKButton(false);
    }
  } 
  
  public void changedUpdate(final DocumentEvent e) {
    //unused
  }
      
  /**
   * The order matters here. The project model must be filled before the default name is built from
   * the selected project, and the bean project is selected after that.
   */
  public void invoke()  
  {
  
 //Configure the dialog and launch it.

    TDialogLauncher launcher = new TDialogLauncher(Ide.getMainWindow(), getDialogTitle(), this, null);
    launcher.setPackDialog(true);
    DialogHeader header = new DialogHeader();
    header.setHeaderImage(OracleIcons.toImage(OracleIcons.getIcon("header/java.png")));
    header.setHeaderDescription(EJBArb.getString(919));
    launcher.setDialogHeader(header);

    populateProjectsModel();
    
    // The default name comes from the short name of the engine's remote value plus resource string
    // 520, in the selected project's default package.
    String remote = _ejbEngine.getRemote();
    _tfAppClient.setText(
                       EjbUtils.generateDefaultName((Project)_projCombo.getSelectedItem(),
                                               JavaProject.getInstance((Project)_projCombo.getSelectedItem()).getDefaultPackage(),
                                               EngineUtils.getShortName(remote),
                                               EJBArb.getString(520), 
                                               true)
                      );
    Project beanProject = _context.getProject();
    // Selecting the bean's project fires actionPerformed, which regenerates the default name for
    // that project.
    if (beanProject != null) {
       _projCombo.setSelectedItem(beanProject);
    }
    Insets insets = new Insets(5,5,5,5);
    
    // Hides any warning left over from an earlier check before the dialog shows.
    _lblClassExists.setVisible(false);
    _errorPanel.add(_lblErrorPanelPadding, gbc(0,0,5,1,0.0,0.0,GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL,insets,0,0));
        
    launcher.initDialog();
    
    // The setText calls above fire document events, but updateOKButton ignores them while
    // _dialogCallbacks is still null, so the OK state is set again here.
    if (canEnableOK())
    {
        updateOKButton(true);
    }
    else
    {
        updateOKButton(false);
    }  
    
    boolean result = launcher.showDialog();    
        
    // A dependency is added only when the context has a project; addProjectDependency skips it
    // when the short labels match.
    if (result) {     
        Project clientProject = (Project)_projCombo.getSelectedItem();
        if (beanProject != null) {
           addProjectDependency(clientProject, beanProject);
        }
        _ejbEngine.generateSampleJavaClient(_context, 
                                            clientProject, 
                                            getConnectionProperties(), 
                                            _tfAppClient.getText(), 
                                            getUseDependencyInjection());
    }    
 }

 private String getDialogTitle() {
    return  EJBArb.getString(911);
 }
 

  /*
   * Checks to see if the client Java class is unique.  
   * @return boolean Whether the Java class is unique.
   */
  private boolean isClassUnique() {
    Project clientProject = (Project)_projCombo.getSelectedItem();
    if (clientProject != null) {
       JavaManager javaManager = JavaManager.getJavaManager(clientProject);    
       String ejbClientName = _tfAppClient.getText();
       Insets insets = new Insets(5,5,5,5);
       // The lookup uses the text exactly as typed, untrimmed.
       if (javaManager.getSourceClass(ejbClientName) != null) {
           _lblClassExists.setVisible(true);
           _errorPanel.add(_lblClassExists, gbc(0,0,5,1,0.0,0.0,GridBagConstraints.WEST, 
                                                GridBagConstraints.HORIZONTAL,insets,0,0));
           return false; 
       }
       _lblClassExists.setVisible(false);
       _errorPanel.add(_lblErrorPanelPadding, gbc(0,0,5,1,0.0,0.0,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,insets,0,0));
    }
    return true;
  }


 private void initConnDescs() {

    // Creates the integrated server instances before listing, so they appear among the
    // connections.
    DefaultInstanceAddin.callCreateIntegratedInstances();
    List<String> serverNames = AppServerManager.getInstance().list();

    Collections.sort(serverNames, String.CASE_INSENSITIVE_ORDER);
    
    _cbConnections.setModel(new DefaultComboBoxModel(serverNames.toArray()));
 }

 /**
  * Returns the provider properties of the server whose name matches the selection, or null when
  * nothing or an empty name is selected or the name is no longer listed.
  */
 private Properties getConnectionProperties() {

    String connDescName = (String) _cbConnections.getSelectedItem();

    if (connDescName != null && connDescName.length() > 0) {
       List<String> serverNames = AppServerManager.getInstance().list();
       Iterator<String> appServerNames = serverNames.iterator();
       String serverName;

       while (appServerNames.hasNext()) {
          serverName = appServerNames.next();

          if (serverName.equals(connDescName)) {
             AppServer server =
                AppServerManager.getInstance().getAppServer(serverName);
             return server.getAppServerProvider().getProperties();
         }
       }
    }
    return null;
 }

 /**
  * Fixed at false, so generation is always asked not to use dependency injection.
  */
 private boolean getUseDependencyInjection() {
   return false;
 }
 
 public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();

    // After the wizard, the list is rebuilt and the workspace's last child is selected; if the
    // wizard made nothing, that is simply the existing last project.
    if (src.equals(_projButton)) {
       newProject();
       populateProjectsModel();
       Project prj = getLastCreatedProject();
       if (prj != null) {
          _projCombo.setSelectedItem(prj);
       }      
    }      
    else if (src.equals(_projCombo)) {
       String remote = _ejbEngine.getRemote();
       Project prj = (Project)_projCombo.getSelectedItem();
       if (prj != null) {
          _tfAppClient.setText(EjbUtils.generateDefaultName(prj, 
                                               JavaProject.getInstance(prj)
                                                          .getDefaultPackage(),
                                               EngineUtils.getShortName(remote),
                                               EJBArb.getString(520),
                                               true));
       }
    }    
 }

 /**
  * Clears the model first, so a missing workspace leaves the combo empty and the button disabled.
  */
 private void populateProjectsModel() {
    _workspace = Ide.getActiveWorkspace();
    _projModel.removeAllElements();
    if (_workspace != null) {      
       _projButton.setEnabled(true);
       Project project = null;
       
       Iterator iter = _workspace.getChildren();
       if (iter != null) {

          while (iter.hasNext()) {
             project = (Project)iter.next();
             _projModel.addElement(project);
          }
       }
       
    }
    else {
        _projButton.setEnabled(false);
    }   
    
 }

 /**
  * Setting the current workspace on the context makes the wizard create the project in it.
  */
 private void newProject() {
     NewEmptyProjectWizard wiz = new NewEmptyProjectWizard();
     Context c = new Context();
     if (_workspace != null) {
        c.setWorkspace(_workspace);
     }
     wiz.invoke(c);
 }

 /**
  * Returns null when the workspace has no children or no iterator.
  */
 private Project getLastCreatedProject() {
    Iterator iter = _workspace.getChildren();
    Project lastCreatedProject = null;
    if (iter != null) { 
       while (iter.hasNext()) {
         lastCreatedProject = (Project)iter.next();
       }
    }
    return lastCreatedProject;
 }

 /**
  * Comparing short labels means two different projects with the same label get no dependency.
  * Otherwise the bean project and each dependency it reports are added. The two reflection
  * exceptions are swallowed, so generation goes on without the dependency.
  */
 private void addProjectDependency(Project project, Project dependency) {
    // Create the dependency if the name doesn't equal that of the project
    if (project.getShortLabel().compareTo(dependency.getShortLabel()) != 0) {
       try {
          Dependable dep =
             ProjectDependencyFactory.findOrCreate(dependency, 
                                                   Ide.getActiveWorkspace());
          if (dep != null) {
             DependencyConfiguration.getInstance(project).addDependency(dep);
             Iterator iter = dep.getDependencies();
             if (iter != null) {
                while(iter.hasNext()) {
                   DependencyConfiguration.getInstance(project).addDependency((Dependable)iter.next());
                }
             }
          }
       }
       catch (IllegalAccessException e) {
       }
       catch (InstantiationException e) {
       }
    
    }
 }
}
