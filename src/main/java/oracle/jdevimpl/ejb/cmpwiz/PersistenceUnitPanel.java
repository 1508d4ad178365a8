/*
 * Wizard step that lets the user pick or create the JPA persistence unit for the new entities. On
 * leaving, the step turns that unit's data source into a database object provider for later steps.
 * onEntry stores the traversable context and builds the UI once, and populatePersistenceUnits
 * fills the combo from the project's persistence configurations or shows a disabled default name
 * when there are none. The New button opens the TopLink new-persistence-unit dialog through a
 * wrapped workbench context and adds the created unit to the combo. onExit stores the chosen unit
 * via JpaOptions, and getExitTransition resolves the unit's data source, either an offline
 * database or a WebLogic JDBC descriptor in the workspace, and stores the provider under
 * "DBObjectProvider". Across these methods, a disabled combo is the shared signal that no real
 * unit exists yet.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.wl.jdbc.JdbcDriverParams;
import oracle.jdeveloper.xml.wl.jdbc.Property;
import oracle.jdeveloper.xml.wl.jdbc.WeblogicJdbc;
import oracle.jdeveloper.xml.wl.jdbc.WeblogicJdbcNode;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.TopLinkUserInterfaceHelper;
import oracle.toplink.workbench.addin.application.TopLinkContext;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkContextManagerWrapper;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceProjectContext;
import oracle.toplink.workbench.addin.model.stateobject.jpa.persistence.PersistenceConfigurationStateObject;
import oracle.toplink.workbench.addin.model.stateobject.jpa.persistence.PersistenceUnitStateObject;
import oracle.toplink.workbench.addin.ui.utility.UtilityResourceBundle;
import oracle.toplink.workbench.framework.UserInterfaceHelper;
import oracle.toplink.workbench.framework.context.ApplicationContext;
import oracle.toplink.workbench.framework.context.ApplicationContextWrapper;
import oracle.toplink.workbench.framework.context.WorkbenchContext;
import oracle.toplink.workbench.framework.context.WorkbenchContextWrapper;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConnectionPolicy;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;
import oracle.toplink.workbench.mappingsplugin.MappingsPlugin;
import oracle.toplink.workbench.mappingsplugin.ui.jpa.persistence.NewPersistenceUnitDialog;
import oracle.toplink.workbench.uitools.PostExecution;
import oracle.toplink.workbench.utility.node.NodeModel;
import oracle.toplink.workbench.utility.preferences.Preferences;

/*=======================================================================
 * The PersistenceUnitPanel class is the persistence unit step in the entity wizard
 * TopLink extension
 *========================================================================
 */


public class PersistenceUnitPanel extends DefaultTraversablePanel
                                  implements ActionListener , EjbConstants {
  /**
   * Guards initComponents so the layout and combo are built only on the first entry; later entries
   * reuse them and never repopulate the combo.
   */
  private boolean       _initialized;
  /**
   * Set by onEntry and read later by populatePersistenceUnits, actionPerformed and
   * getExitTransition, so onEntry must run before any of them.
   */
  private TraversableContext    _tc;


  /**
   * Holds PersistenceUnitWrapper items, or a single String default name while disabled.
   */
  private JComboBox     _persistenceUnitCombo;
  private JButton       _newPersistenceUnitButton;
  /**
   * Set only by onExit when the step was bypassed; it makes getExitTransition return null without
   * reading the combo.
   */
  private boolean skipped = false;

  /**
   * Runs populatePersistenceUnits before the button exists, and that method reads _tc, so onEntry
   * must have stored the context first.
   */
  private void initComponents() {
    if (_initialized) {
      return;
    }
    _initialized = true;
    setLayout(new java.awt.GridBagLayout());
    JWrappedLabel        desc = new JWrappedLabel(EJBArb.getString(440));
    JLabel         persistenceUnitLabel = new JLabel();
    _persistenceUnitCombo = new JComboBox();
    ResourceUtils.resLabel(persistenceUnitLabel, _persistenceUnitCombo, EJBArb.getString(439));
    populatePersistenceUnits();
    _newPersistenceUnitButton = new JButton();
    ResourceUtils.resButton(_newPersistenceUnitButton, EJBArb.getString(263));
    Insets insets0 = new Insets(0,0,0,0);
    Insets insets5 = new Insets(5,5,5,5);
    JPanel persistenceUnitPanel = new JPanel(new GridBagLayout());
    // Row counter: the description takes row 0 across three columns, and the label, combo and
    // button share row 1.
    int y = -1;
    y++;
    persistenceUnitPanel.add(desc, gbc(0, y, 3, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets5, 0, 0));
    y++;
    persistenceUnitPanel.add(persistenceUnitLabel, gbc(0, y, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets5, 0, 0));
    persistenceUnitPanel.add(_persistenceUnitCombo   , gbc(1, y, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets5, 0, 0));
    persistenceUnitPanel.add(_newPersistenceUnitButton, gbc(2, y, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets5, 0, 0));

    // The controls panel gets a small vertical weight and the empty label a full one, so the extra
    // height goes below the controls and they stay at the top.
    add(persistenceUnitPanel, gbc(0, 0, 1, 1, 1, .1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets0));
    add(new JLabel()        , gbc(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets0));
    _newPersistenceUnitButton.addActionListener(this);

  }


  public String getTitle() {
     return EJBArb.getString(438);
  }

  public Component getInitialFocus() {
     return _persistenceUnitCombo;
  }

  /**
   * Stores the context before anything else because initComponents reads it; when the modeler
   * already supplied a unit, the step is skipped before any UI is built.
   */
  public void onEntry(TraversableContext tc) {
     _tc = tc;
     if(tc.get("ENTITY_WIZARD_INVOKED_FROM") == "ENTITY_WIZARD_INVOKED_FROM_MODELER" &&
       tc.get("EJBDIAGRAM_PERSISTENCEUNIT") != null)
     {
         //invoked from the modeler with a persistence unit already given: skip this step
         tc.getWizardCallbacks().wizardSkipCurrentStep();
         return;
     }
     initComponents();
     tc.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
     tc.getWizardCallbacks().wizardSetInitialFocus(getInitialFocus());
 }

   /**
    * Repeats onEntry's modeler test so a bypassed step leaves the given unit untouched and marks
    * itself skipped for getExitTransition.
    */
   public void onExit(TraversableContext tc)
                  throws TraversalException
   {
     if(tc.get("ENTITY_WIZARD_INVOKED_FROM") == "ENTITY_WIZARD_INVOKED_FROM_MODELER" &&
       tc.get("EJBDIAGRAM_PERSISTENCEUNIT") != null)
     {
     	 skipped = true;
         return;
     }

     // A disabled combo holds only the default-name String, which must not be cast to a wrapper;
     // null tells later steps that no unit exists yet.
     if(! _persistenceUnitCombo.isEnabled()){ //there isnt any persistence unit yet.
     	JpaOptions.setMWPersistenceUnit(tc, null);
     	return ;
     }
     // The cast holds here because an enabled combo only ever contains wrappers.
     PersistenceUnitWrapper pUnitWrapper = (PersistenceUnitWrapper) _persistenceUnitCombo.getSelectedItem();
     if(pUnitWrapper != null)
     	JpaOptions.setMWPersistenceUnit(tc, pUnitWrapper._pUnit);
     else
     	JpaOptions.setMWPersistenceUnit(tc, null);
   }

   /**************************************************************************
   * populate _persistenceUnitCombo with the existing persistence unit(s)
   * The persistence unit(s) reside in the persistence.xml in TopLinkWorkbench.
   * Core module doesn't know anything about this.  So, we need to go to the TopLinkContextManager
   *
   * If there isn't any persistence unit yet, the combo-box shows a default
   * name derived from the project and is disabled.
   **************************************************************************/
   private void populatePersistenceUnits() {
   	 Project jProject = EjbWizUtils.getProject(_tc);
     TopLinkContextManager ctxManager = TopLinkAddin.getAddin().getContextManager();
     // Every persistence configuration of the project contributes all of its units in iteration
     // order, so the combo can list units from several configurations.
     Iterator<TopLinkPersistenceConfigurationContext> configCtxs = ctxManager.persistenceConfigurationContexts(jProject);
     while(configCtxs.hasNext()){
     	TopLinkPersistenceConfigurationContext configContext = (TopLinkPersistenceConfigurationContext)configCtxs.next();
     	MWPersistenceConfiguration config = (MWPersistenceConfiguration)configContext.getModelObject();
     	Iterator<MWPersistenceUnit>units = config.persistenceUnits();
     	while(units.hasNext()){
     		MWPersistenceUnit persistenceUnit = units.next();
     		_persistenceUnitCombo.addItem(new PersistenceUnitWrapper(persistenceUnit));
     	}
     }//end of while()


     // When no unit exists, the combo shows a disabled, editable entry holding the project label
     // minus ".jpr". For example, "MyModel.jpr" becomes "MyModel".
     if(_persistenceUnitCombo.getModel().getSize() == 0){  //no persistence unit --> add one
     	// ReplaceFirst(".jpr","") took ".jpr" as a regex matching
     	// anywhere ("HRjpr.jpr" gave "H.jpr"), so the name shown differed from the unit the wizard
     	// creates on finish (EntitiesFromTablesWizard uses "\\.jpr$"); the same pattern is used here.
     	String puName = jProject.getShortLabel().replaceFirst("\\.jpr$","");
     	// Editable so the plain String entry is shown as text, then disabled so onExit and
     	// getExitTransition treat it as no unit.
     	_persistenceUnitCombo.setEditable(true);
     	_persistenceUnitCombo.addItem(puName);//add default pu name
     	_persistenceUnitCombo.setEnabled(false);
     }
  }//end of populatePersistenceUnits()


  /**
   * On OK the dialog's new unit is added to the combo and selected; before the dialog opens, the
   * workbench context is expanded with the utility resource bundle and wrapped for JPA.
   */
  public void actionPerformed(ActionEvent e) {
    //show the new persistence unit dialog

    TopLinkAddin addin = TopLinkAddin.getAddin();
    MappingsPlugin plugin = (MappingsPlugin)addin.getPlugin(TopLinkPersistenceConfigurationContext.class);
    WorkbenchContext workbenchContext = addin.buildWorkbenchContext();
    workbenchContext = workbenchContext.buildExpandedResourceRepositoryContext(UtilityResourceBundle.class);
    workbenchContext = plugin.wrapForJPA(workbenchContext);

    Project project = EjbWizUtils.getProject(_tc);
    TopLinkContextManager contextManager = addin.getContextManager();

    TopLinkPersistenceConfigurationContext ctx = null;

    Iterator<TopLinkPersistenceConfigurationContext>configCtxs = contextManager.persistenceConfigurationContexts(project);
    URL persistenceXmlUrl = null;
    boolean createdNow;

    // When several configuration contexts exist, only the first is used; with none, a
    // configuration is created for the project's persistence.xml and flagged so that a cancel can
    // remove it.
    if(configCtxs.hasNext()){
      ctx = (TopLinkPersistenceConfigurationContext)configCtxs.next();

      createdNow = false;
    }else{//no persistence.xml yet
      // need Jdev context
      Context jdevContext = Context.newIdeContext();
      jdevContext.setProject(project);

      //need URL --> create the persistence configuration for the project's persistence.xml
      EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
      persistenceXmlUrl = emc.getPersistenceXmlURL();
      ctx = contextManager.createPersistenceConfiguration(persistenceXmlUrl, jdevContext);
      createdNow = true;
    }

    // The state object built below wraps this configuration, and the dialog edits it through the
    // wrapped workbench context.
    MWPersistenceConfiguration config = (MWPersistenceConfiguration)ctx.getModelObject();

    //need TopLinkPersistenceProjectContext
    TopLinkPersistenceProjectContext projectContext =
             contextManager.getPersistenceProjectContext(project);

    //need PersistenceConfigurationStateObject
    PersistenceConfigurationStateObject stateObject = new PersistenceConfigurationStateObject(
                                                  projectContext, config, contextManager,false);
    stateObject.buildUnitStateObject();

   //give the workbenchContext a toplinkcontext that knows about the state object
   final URL persistenceURL = persistenceXmlUrl;
   // persistenceURL is non-null only when the configuration was created by this click, so the
   // cancel path deletes only a persistence.xml node made here.
   NewPersistenceUnitDialog dialog = new NewPersistenceUnitDialog(wrapWorkbenchContext(workbenchContext, stateObject), stateObject);
   dialog.showDialog(new PostExecution<NewPersistenceUnitDialog>() {
        public void execute(NewPersistenceUnitDialog dialog) {
            if (dialog.wasCanceled()) {
            	// Cancel undoes a configuration created for this click by deleting its
            	// persistence.xml node; a reused configuration is left as it was.
            	if(createdNow && persistenceURL!= null){
            		Node persistenceNode = NodeFactory.find(persistenceURL);
            		persistenceNode.delete();
            	}
                return ;
            }

            WaitCursor waitCursor = null;
            try {
            	waitCursor = Ide.getWaitCursor();
            	waitCursor.show();

            	PersistenceUnitStateObject stateObject = (PersistenceUnitStateObject) dialog.subject();
        		// Turns the dialog's unit state object into a model unit, which the wrapper then
        		// shows by name in the combo.
        		MWPersistenceUnit persistenceUnit = stateObject.buildPersistenceUnit(null) ;

	            PersistenceUnitWrapper wrapper = new PersistenceUnitWrapper(persistenceUnit);

	            // The first created unit replaces the disabled default-name entry: the combo is
	            // made non-editable and emptied so every item is a wrapper again, then enabled so
	            // onExit and getExitTransition read the selection.
	            if(!_persistenceUnitCombo.isEnabled()){ //replace the default name entry
	                _persistenceUnitCombo.setEditable(false);
	                _persistenceUnitCombo.removeAllItems();
	                _persistenceUnitCombo.setEnabled(true);
	            }
	    		_persistenceUnitCombo.addItem(wrapper);
	    		_persistenceUnitCombo.setSelectedItem(wrapper);
            } finally {
            	// The wait cursor is hidden even if building the unit throws.
            	if (waitCursor != null){
            		waitCursor.hide();
            	}
            }
        }
    });




}//end of actionPerformed()

  /**
   * Returns the selected unit's data source name after putting a matching DBObjectProvider into
   * the wizard context. It returns null when the step was skipped, no unit is chosen, the unit
   * names no data source, no provider or descriptor matches, or the lookup fails.
   */
  public Object getExitTransition() {
   	if(skipped) return null;
        Project jProject = EjbWizUtils.getProject(_tc);
        MWPersistenceUnit pUnit = null;

	    if(! _persistenceUnitCombo.isEnabled()){ //blank persistence unit
	    	return null;
	    }
        PersistenceUnitWrapper pUnitWrapper = (PersistenceUnitWrapper) _persistenceUnitCombo.getSelectedItem();
        if(pUnitWrapper != null)
        	pUnit = pUnitWrapper._pUnit;
        else
        	pUnit = null;

   	   	if(pUnit != null){
	   		MWPersistenceConnectionPolicy policy = pUnit.getConnectionPolicy();
	   		// The JTA data source wins; the non-JTA name is used only when the unit sets no JTA
	   		// name.
	   		String dsName = policy.getJtaDatasourceName();
	   		if(dsName == null)
	   			dsName = policy.getNonJtaDatasourceName();
			if (dsName == null ) return null;

			try{
				int len = dsName.length();

				//if offline database
				if(dsName.startsWith(OFFLINEDBPREFIX)){
					// An offline name is the prefix followed by the database name; for example,
					// "_OfflineDatabase_HR" looks for a provider named "HR", and the first match
					// is stored both in CmpProperties and under "DBObjectProvider".
					String offlinedbname = dsName.substring(OFFLINEDBPREFIX.length());
					Iterator providers = OfflineDBObjectProvider.listDBObjectProviders(jProject).iterator();
					while (providers.hasNext()) {
						OfflineDBObjectProvider pro = (OfflineDBObjectProvider)providers.next();
						if (offlinedbname.equals(pro.getName())) {
							CmpProperties.setOfflineDBObjectProvider(_tc, pro);
							_tc.put ("DBObjectProvider", pro);
							return dsName;
						}
					}

					// An offline name with no matching provider yields null.
					return null;
				}

	            // Drops APPCONTEXT from the front and the last two characters from the end:
	            // "java:/app/jdbc/jdbc/HRDS" gives "HR", which must match a node labelled
	            // "HR-jdbc.xml". A name shorter than the prefix plus two characters throws, and
	            // the exception reaches the catch below.
	            String connName = dsName.substring(APPCONTEXT.length(), len-2);
 	           	WeblogicJdbcNode[] wlsJdbcNode = (WeblogicJdbcNode[]) WeblogicJdbcNode.findAllNodesInWorkspace(
 	           	                                                       EjbWizUtils.getContext(_tc).getWorkspace(),
 	           	                                                       WeblogicJdbcNode.class);
	            DatabaseProvider db = null;

 	           	int i;
 	           	// Only the first node whose label matches is used and the loop breaks there, so i
 	           	// equals the array length exactly when none matched.
 	           	for (i=0; i<wlsJdbcNode.length; i++) {
 	           		if (wlsJdbcNode[i].getShortLabel().equals(connName + "-jdbc.xml")) {
 	           			WeblogicJdbc wlsJdbc = wlsJdbcNode[i].getWeblogicJdbc();
 	           			Properties props = new Properties();
 	           			JdbcDriverParams jdp = wlsJdbc.getJdbcDriverParams();
 	           			oracle.jdeveloper.xml.wl.jdbc.Properties jdpProps = jdp.getProperties();
 	           			ElementList propsList = jdpProps.getProperty();
 	           			Iterator iter = propsList.iterator();
 	           			// Only the first property named user is copied; the password is decrypted
 	           			// from the descriptor, and the URL and driver come from the same driver
 	           			// params.
 	           			while(iter.hasNext())
 	           			{
 	           				Property prop = (Property)iter.next();
 	           				if (prop.getName().equals("user"))
 	           				{
 	           					props.setProperty("user",prop.getValue());
 	           					break;
 	           				}
 	           			}
 	           			props.setProperty("password" , EjbUtils.decryptPassword(jdp.getPasswordEncrypted()));
		            	props.setProperty("customUrl", jdp.getUrl());
 	           			// The subtype is oraJDBC only when the descriptor's driver name is exactly
 	           			// oracle.jdbc.OracleDriver; the driver property maps WebLogic data source
 	           			// classes to vendor JDBC driver classes.
 	           			props.setProperty("subtype", getSubTypeClassRefType(jdp.getDriverName()));
 	           			props.setProperty("driver", WeblogicDriverToOracleDriver(jdp.getDriverName()));
 	           			db = new DatabaseProvider(props);
                        break;
 	           		}
 	           	}
 	           	if( i == wlsJdbcNode.length)
 	           	   return null;

		        // Opening the connection can fail; any exception here or in the descriptor reading
		        // above lands in the catch, which shows an error dialog naming dsName.
		        Connection conn = db.getConnection();
		        DBObjectProvider dbProvider =
               		DatabaseFactory.findOrCreateDatabase(null, conn);
               	_tc.put("DBObjectProvider", dbProvider);
               	CmpProperties.setDBObjectProvider(_tc, dbProvider);


				// Besides the live provider, an offline database whose name equals the connection
				// name is also recorded, if one exists.
				Iterator providers = OfflineDBObjectProvider.listDBObjectProviders(jProject).iterator();
				while (providers.hasNext()) {
					OfflineDBObjectProvider pro = (OfflineDBObjectProvider)providers.next();
					if (connName.equals(pro.getName())) {
						CmpProperties.setOfflineDBObjectProvider(_tc, pro);
						break;
					}
				}


			} catch(Exception e) {
	            // Every failure is reported to the user here, and the transition gets null instead
	            // of the exception.
	            TraversalException te = new TraversalException(EJBArb.format(441, dsName), EJBArb.getString(442));
				te.showMessageDialog(Ide.getMainWindow());
				return null;
			 }

	   	 	return dsName;
        }
        else
        	return null;
  }


  /**
   * Prefix stripped from a data source name to get the WebLogic connection name.
   */
  private String APPCONTEXT = "java:/app/jdbc/jdbc/";
  /**
   * Marks a data source name that refers to an offline database; the remainder is that database's
   * name.
   */
  private String OFFLINEDBPREFIX = "_OfflineDatabase_";
  /**
   * Wraps a unit so the combo displays its name while onExit and getExitTransition can read the
   * unit back.
   */
  private class PersistenceUnitWrapper
  {
  	private MWPersistenceUnit _pUnit;
  	PersistenceUnitWrapper(MWPersistenceUnit pUnit) {
 	     this._pUnit = pUnit;
  	}

  	public String toString() {
  		return _pUnit.getName();
  	}
  }



  /**
   * WebLogic data source class names recognised by WeblogicDriverToOracleDriver.
   */
  private final String WEBLOGIC_DRIVER_ORACLEDB = "weblogic.jdbcx.oracle.OracleDataSource";
  private final String WEBLOGIC_DRIVER_DB2 = "weblogic.jdbcx.db2.DB2DataSource";
  private final String WEBLOGIC_DRIVER_INFORMIX = "weblogic.jdbcx.informix.InformixDataSource";
  private final String WEBLOGIC_DRIVER_SYBASE = "weblogic.jdbcx.sybase.SybaseDataSource";
  private final String WEBLOGIC_DRIVER_SQLSERVER = "weblogic.jdbcx.sqlserver.SQLServerDataSource";




  /**
   * Maps each of the five WebLogic data source classes to its vendor's JDBC driver class; any
   * other name, including null, is returned unchanged.
   */
  private String WeblogicDriverToOracleDriver(String driverName)
  {
  	if(WEBLOGIC_DRIVER_ORACLEDB.equals(driverName))
  		return "oracle.jdbc.OracleDriver";
  	else if(WEBLOGIC_DRIVER_DB2.equals(driverName))
  		return "com.ibm.db2.jcc.DB2Driver";
  	else if(WEBLOGIC_DRIVER_INFORMIX.equals(driverName))
  		return "com.informix.jdbc.IfxDriver";
	else if(WEBLOGIC_DRIVER_SYBASE.equals(driverName))
  		return "com.sybase.jdbc3.jdbc.SybDriver";
  	else if(WEBLOGIC_DRIVER_SQLSERVER.equals(driverName))
  		return "com.microsoft.sqlserver.jdbc.SQLServerDriver";


  	return driverName;
  }



 /**
  * Map driver name to subtype
  *
  * @param driver driver name
  */
  private String getSubTypeClassRefType(String driver)
  {
     // Exact match only, so any other name, including a WebLogic data source class, maps to
     // thirdParty.
     if(driver.equals("oracle.jdbc.OracleDriver"))
       return  "oraJDBC";
     else
       return "thirdParty";
  }



  /**************************************************************************
  * wrap the workbenchContext
  * since the workbenchContext is passed to NewPersistenceUnitDialog, the methods
  * to get the user interface helper, context manager and the appContext will be called
  * The TopLinkContext inside the TopLinkContextManager is looked up by the getContext().
  * returns a wizard TopLinkContext only if the node or one of its parents is the stateObject.
  *
  * Otherwise, it delegates to the wrapped context manager.
  **************************************************************************/
  private WorkbenchContext wrapWorkbenchContext(WorkbenchContext workbenchContext, final PersistenceConfigurationStateObject stateObject) {
    // Overrides only the application context and its user interface helper, each built once per
    // wrapper and then cached; everything else delegates to the wrapped context.
    return new WorkbenchContextWrapper(workbenchContext) {
        private ApplicationContext applicationContext;

        private ApplicationContext buildApplicationContext() {
            return new ApplicationContextWrapper(super.getApplicationContext()) {
                private UserInterfaceHelper userInterfaceHelper;

                private TopLinkContextManager buildContextManager() {
                    TopLinkAddin addin = (TopLinkAddin) getApplication();
                    return new TopLinkContextManagerWrapper(addin.getContextManager()) {
                        // Walks from the node up through its parents; a node at or under the
                        // dialog's state object gets a fresh WizardTopLinkContext, and any other
                        // node gets the wrapped manager's context.
                        public TopLinkContext getContext(oracle.toplink.workbench.utility.node.Node nodeModel) {
                            // look for a JPA application context,
                            // which should be used for this node
                            TopLinkContext topLinkContext = findTopLinkContext(nodeModel);

                            // if nothing was found, fall back on the default behavior
                            if (topLinkContext == null) {
                                topLinkContext = super.getContext(nodeModel);
                            }
                            return topLinkContext;
                        }

                        private TopLinkContext findTopLinkContext(oracle.toplink.workbench.utility.node.Node nodeModel) {
                            if (nodeModel == null) {
                                return null;
                            }

                            // Identity comparison: only this exact state object counts.
                            if (stateObject == nodeModel) {
                                return new WizardTopLinkContext(stateObject);
                            }

                            // recurse up the tree
                            return findTopLinkContext(nodeModel.getParent());
                        }
                    };
                }

                // Builds the helper around the wrapping context manager, so context lookups the
                // helper makes can resolve to the dialog's state object.
                private UserInterfaceHelper buildUserInterfaceHelper() {
                    return new TopLinkUserInterfaceHelper(buildContextManager(), exceptionHandler());
                }

                /**
                 * @see oracle.toplink.workbench.framework.context.ApplicationContext.userInterfaceHelper()
                 */
                public UserInterfaceHelper userInterfaceHelper() {
                    if (userInterfaceHelper == null) {
                        userInterfaceHelper = buildUserInterfaceHelper();
                    }
                    return userInterfaceHelper;
                }
            };
        }

        public ApplicationContext getApplicationContext() {
            if (applicationContext == null) {
                applicationContext = buildApplicationContext();
            }
            return applicationContext;
        }
    };

}



  /**************************************************************************
  * wizard TopLinkContext backed by the persistence configuration state object
  **************************************************************************/
  private class WizardTopLinkContext implements TopLinkContext{
  	 /**
  	  * Sole state of this context: the workspace, project and model object are all read from it.
  	  */
  	 private PersistenceConfigurationStateObject stateObject;

     WizardTopLinkContext(PersistenceConfigurationStateObject stateObject) {
     	this.stateObject = stateObject;
     }

    /**
     * Builds an IDE context from the state object's workspace and project.
     */
    public Context buildContext() {
    	return new Context(getWorkspace(), getJDevProject());
	}

	/**
	 * Every wizard context compares equal to any other TopLinkContext.
	 */
	public int compareTo(TopLinkContext topLinkContext){
		return 0;
	}
	public void dispose(){
	}
	public Project getJDevProject(){
		return stateObject.getProject();
	}
	public NodeModel getModelObject(){
		return stateObject;
	}
	/**
	 * No owner, preferences or preference name are provided; callers get null for each.
	 */
	public TopLinkContextManager getOwner(){
		return null;
	}
	public Preferences getPreferences(){
		return null;
	}
	public Workspace getWorkspace(){
		return stateObject.getWorkspace();
	}
	public String preferenceName(){
		return null;
	}

  }



 }//end of PersistenceUnitPanel
