/*
 * Wizard page that decides where CMP entities get their database from, choosing one of three modes
 * by the connection type in the TraversableContext. For the offline type the step is skipped on
 * entry and onExit returns at once. For the online type the page shows an AppDatabaseConnPanel;
 * for any other type it shows a CmpDataSourcesPanel, and layoutComponents swaps between the two
 * when the type changes between entries. On exit with direction 1 the choice becomes a
 * DBObjectProvider in the context and in CmpProperties, createDefaultOfflineDatabase builds an
 * offline provider from it, and JpaOptions receive a data source name. Listeners on both selectors
 * clear the stored provider whenever the choice changes, so a provider from an earlier selection
 * is dropped.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JPanel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.model.ContentSet;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBObjectProviderFactory;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdeveloper.db.panels.AppDatabaseConnPanel;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.offlinedb.OfflineDBUtil;
import oracle.jdeveloper.offlinedb.browser.ProviderNode;
import oracle.jdeveloper.offlinedb.model.DataTypeSettings;
import oracle.jdeveloper.offlinedb.model.OfflineDBProjectSettings;
import oracle.jdeveloper.offlinedb.model.ProviderSettings;
import oracle.jdeveloper.offlinedb.transfer.OfflineTransferHelper;
import oracle.jdeveloper.panels.SelectDatabaseObjectsPanel;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;

/**
 *  This panel contains all the components displayed on the CMP Wizard Connection
 *  panel.
 */
public class CmpConnection30Panel extends DefaultTraversablePanel {
    private WizardCallbacks _wizardCallbacks;
    private AppDatabaseConnPanel _connPanel = new AppDatabaseConnPanel();
    private CmpDataSourcesPanel _dataSourcesPanel = new CmpDataSourcesPanel();
    /**
     * Set after the first layoutComponents call on entry, even if that call throws; before that,
     * subPanel has not been given its GridBagLayout.
     */
    private boolean _initialized;
    /**
     * Written by the progress task in establishConnection and read in onExit right after that
     * call; null or empty means no DBException was reported.
     */
    private String _cmExceptionText;
    /**
     * True for the online connection type. It chooses the sub-panel shown, the listener added, the
     * Next rule in setNextEnabled and the branch onExit takes.
     */
    private boolean showDBPanel;
    /**
     * Both flags record which sub-panel is attached, so layoutComponents removes or adds each
     * panel only on a mode change.
     */
    private boolean dbPanelAdded;
    private boolean dsPanelAdded;
    /**
     * Empty placeholder shared by both arrangements. It is removed and re-added on every swap so
     * it gets constraints matching the new layout manager.
     */
    private JPanel subPanel = new JPanel();

    public CmpConnection30Panel() {
        super();
        HelpUtils.setHelpID(this, "f1_ejb_cmpwiz_connection_html");
    }

    /**
     * Perform basic initialization, populate controls with default values.
     */
    @Override
    public void onEntry( final TraversableContext tc ) {
        _wizardCallbacks = tc.getWizardCallbacks( );
        // The offline type skips this page entirely, before super.onEntry or any layout runs.
        if (EjbWizUtils.getConnectionType(tc).equals("_offlineDatabaseConnection"))
        {
        	_wizardCallbacks.wizardSkipCurrentStep();
        	return;
        }

        super.onEntry(tc);
        boolean isOnline = EjbWizUtils.getConnectionType(tc).equals("_onlineDatabaseConnection");
        // Layout is rebuilt on the first entry with direction 1, or when the type has switched
        // between online and non-online since the last rebuild; entries with other directions keep
        // the current arrangement.
        if (tc.getDirection() == 1) {
            if (!_initialized || showDBPanel != isOnline)
            {
              showDBPanel = isOnline;
              try
              {
                // Exceptions from layoutComponents are discarded and _initialized is set anyway,
                // so the next rebuild happens only when the mode changes.
                layoutComponents(tc);
              }
              catch (Exception ex)
              {
              }
                _initialized = true;
            }

            if (showDBPanel)
            {
              _connPanel.onEntry(tc);
            }
            else
            {
              // In data-source mode the app server connection settings are reloaded on each entry
              // with direction 1.
              _dataSourcesPanel.getAppServerConnPanel().loadSettings();

            }

            setNextEnabled();
        }
        // Runs on every entry that is not skipped, whatever the direction, so the data-source
        // panel's default component also gets focus on entries with other directions.
        if(!showDBPanel )
    			_wizardCallbacks.wizardSetInitialFocus( _dataSourcesPanel.getAppServerConnPanel().getDefaultFocusComponent());

    }
    /**
     * Adds the database connection panel for an online connection,
     * otherwise the data source panel.
       * @param tc the traversable context
     */
    private void layoutComponents(final TraversableContext tc)
    {
      Insets labelInsets = new Insets(0, 0, 0, 0);

  		// subPanel's GridBagLayout is set only once; later swaps reuse it.
  		if(!_initialized)
  			subPanel.setLayout( new GridBagLayout());

  		if(showDBPanel)
  		{

        // Both children of the data-source arrangement are removed before the layout manager is
        // replaced, so subPanel can be re-added below with GridBagConstraints instead of its old
        // BorderLayout position.
        if (dsPanelAdded)
        {
          remove(_dataSourcesPanel);
          remove(subPanel);
          dsPanelAdded = false;
        }
        if (!dbPanelAdded)
        {
          setLayout(new GridBagLayout());
          add(_connPanel
              , new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER
                                       , GridBagConstraints.BOTH
                                       , new Insets(0, 0, 0, 0), 0, 0));
          // Both rows have weighty 1.0, so the connection panel and the empty subPanel split extra
          // height evenly.
          add(subPanel
              , new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER
                                       , GridBagConstraints.BOTH
                                       , new Insets(0, 0, 0, 0), 0, 0));

          // An item change in the connection panel clears the current connection name and the
          // DBObjectProvider in both the context and CmpProperties. The Next button is then
          // re-evaluated. The listener is added only when the panel is attached.
          _connPanel.addItemListener(new ItemListener()
          {

            @Override
            public void itemStateChanged(ItemEvent e)
            {
              SelectDatabaseObjectsPanel.setCurrConnName(null, tc);
              tc.put("DBObjectProvider", null);
              CmpProperties.setDBObjectProvider(tc, null);

              setNextEnabled();

            }
          });
          dbPanelAdded = true;

        }
  		}
      else
      {
        if (dbPanelAdded)
        {
          remove(_connPanel);
          remove(subPanel);


          dbPanelAdded = false;
        }
        if (!dsPanelAdded)
        {

		      // BorderLayout pins the data-source panel to the top and subPanel to the bottom,
		      // each at its preferred height.
		      setLayout(new BorderLayout());
		      add( _dataSourcesPanel, BorderLayout.NORTH);

			    add( subPanel, BorderLayout.SOUTH);

		      // Picking another data source drops the stored provider and the JPA data source, so
		      // onExit must build them again from the new selection.
		      _dataSourcesPanel.getDataSourceCombo().addActionListener(new ActionListener()
		        {
		          @Override
		          public void actionPerformed(ActionEvent e)
		          {

               tc.put("DBObjectProvider", null );
               CmpProperties.setDBObjectProvider(tc, null);
               JpaOptions.setDataSource(tc,null);
 		        	  setNextEnabled();
		          }
         });
        dsPanelAdded = true;
      }

    }
    }
    /**
     * Transfer content of this panel to the <code>TraversableContext</code>
     * whose reference is passed.
     */
    @Override
    public void onExit(final TraversableContext tc)
        throws TraversalException {
      // Matches the skipped entry: the offline type leaves before super.onExit.
      if (EjbWizUtils.getConnectionType(tc).equals("_offlineDatabaseConnection"))
      {
         return;
      }

        if (tc.getDirection() == 1) {
            if (showDBPanel)
            {
              // The connection panel's own onExit runs first. The provider and name are then read
              // from the context under DBObjectProvider and CHOSEN_DB_CONN_NAME and copied into
              // CmpProperties.
              _connPanel.onExit(tc);
              DBObjectProvider db = (DBObjectProvider)tc.get("DBObjectProvider");
              CmpProperties.setDBObjectProvider(tc, db);
              String currConn = (String)tc.get("CHOSEN_DB_CONN_NAME");
              CmpProperties.setCurrConnName(tc, currConn);
              Project p = (Project)tc.get("PROJECT");
              try
              {
                // The offline database is named after the chosen connection, and that same name
                // becomes the JPA data source. Any failure is reported with resource message 1391
                // and the page is not left.
                OfflineDBObjectProvider pro = createDefaultOfflineDatabase(p, db, currConn);
                CmpProperties.setOfflineDBObjectProvider(tc, pro);
                JpaOptions.setDataSource(tc, currConn);
              }
              catch (Exception e)
              {
                throw new TraversalException(EJBArb.getString(1391));

              }

            }
            else
            {
              // Both user name and password must have length; if either is empty, traversal stops
              // before any connection work.
              if(!ModelUtil.hasLength(_dataSourcesPanel.getUserName()) || !ModelUtil.hasLength(_dataSourcesPanel.getPassword()))
                throw new TraversalException("Username/Password cannot be empty");

               // A null connection skips the attempt here and is reported further down, after the
               // offline database step.
               final Connection currConn = _dataSourcesPanel.getSelectedDataSourceConn();

 		          if (currConn != null)
 		          {
 		            _cmExceptionText = null; // Clear out any previous error

 		            // The java.sql.Connection overload is the one called. Its task writes
 		            // _cmExceptionText, which is checked as soon as the call returns.
 		            establishConnection(currConn, tc);
 		            if (ModelUtil.hasLength(_cmExceptionText))
 		            {
 		              _dataSourcesPanel.clearConnDetailsPanel();
 		              throw new TraversalException(_cmExceptionText);
 		            }
 		          }

 		          // Without a provider the connection details are cleared but traversal goes on,
 		          // and createDefaultOfflineDatabase gets whatever CmpProperties holds.
 		          if (tc.get("DBObjectProvider") == null) {
 		            _dataSourcesPanel.clearConnDetailsPanel();

 		          }
 		          if (!showDBPanel )
 	 		        _dataSourcesPanel.getAppServerConnPanel().saveSettings();
 	 		      String currConnName = _dataSourcesPanel.getQualifiedDataSourceName(null);
 	 	         Project p = (Project)tc.get("PROJECT");
 	 	        try
 	 	        {
 	 	          DBObjectProvider db = CmpProperties.getDBObjectProvider(tc);
 	 	          OfflineDBObjectProvider pro = createDefaultOfflineDatabase(p, db, currConnName);
 	 	          CmpProperties.setOfflineDBObjectProvider(tc, pro);
 	 	          // Unlike the online branch, the JPA data source here is the name the created
 	 	          // offline provider reports, not the connection name.
 	 	          JpaOptions.setDataSource(tc, pro.getName());
 	 	        }
 	 	        catch (Exception e)
 	 	        {
 	 	          throw new TraversalException(EJBArb.getString(1391));
 	 	        }
 	 	   			// A missing connection is reported before currConn is dereferenced.
 	 	   			if (currConn == null)
 	 	   			  throw new TraversalException(EJBArb.getString(1391));
 	 	   			try {
 	 	   				// The live connection's URL and the entered credentials become
 	 	   				// DatabaseProvider properties. On SQLException no provider is set and
 	 	   				// traversal still proceeds.
 	 	   				DatabaseMetaData metaData = currConn.getMetaData();
 	 	    			Properties props = new java.util.Properties();
 	 	    			props.setProperty("user", _dataSourcesPanel.getUserName());
 	 	    			props.setProperty("password", _dataSourcesPanel.getPassword());
 	 	    			props.setProperty("customUrl", metaData.getURL());
 	 	    			props.setProperty("subtype", "oraJDBC");
 	 	    			JpaOptions.setDatabaseProvider(tc, new DatabaseProvider(props));
 	 					} catch (SQLException e) {
 	 						// Ignore exception
 	 					}
            }
        }
        // super.onExit runs for every direction once the online or data-source handling is done.
        super.onExit(tc);
    }
    /**
     * Builds or reuses an offline database under the project's first content root. The provider
     * URL is derived from that root and the name, and its ProviderNode receives settings with the
     * name and a data type source taken from db. The provider is then found or created for the
     * same URL, and the node is saved before the provider is returned. Any failing step throws,
     * and both onExit branches turn that into a TraversalException.
     */
    private OfflineDBObjectProvider  createDefaultOfflineDatabase(Project p
                                                                  , DBObjectProvider db
                                                                  , String name) throws Exception
      {
      //create a temp oo database url and node
         OfflineDBProjectSettings projSettings =
             OfflineDBProjectSettings.getDatabaseSettings(p);
         ContentSet cs = projSettings.getContentSet();
         URL baseURL = (URL)cs.getAllRootDirs().getFirstEntry();
         URL url = OfflineDBUtil.getProviderURL(baseURL, name);

         ProviderNode node = (ProviderNode)NodeFactory.findOrCreate(ProviderNode.class, url);

         ProviderSettings s = new ProviderSettings();
         s.setName(name);
         DataTypeSettings dt = s.getDataTypeSettings();
         dt.setSource(OfflineTransferHelper.getDBClass(db));

         //copy the settings into node
         s.copyTo(node.getSettings());

          //create the offlinedatabase from url
         OfflineDBObjectProvider pro = (OfflineDBObjectProvider)
                                       DBObjectProviderFactory.
                                       findOrCreateProvider(url);
         node.save();
         return pro;
      }
    /**
     * Tries to establish a connection to the currConn that was passed as the
     * parameter. It checks if the connection is successful. Only if it is
     * successful, does it store the JDBC databse in DB_OBJECT_PROVIDER for later
     * use.
     *
     * @param tc               The traversable context
     * @param currConn         Name of OOPS connection
     */
    private void establishConnection(final String currConn
                                   , final TraversableContext tc ) {

        // On success doWork puts the provider into the context and CmpProperties. On DBException
        // it keeps only the message and returns null. finish does nothing.
        ProgressRunnable runner = new ProgressRunnable() {
            @Override
            protected Object doWork() {
              _cmExceptionText = null;
                try {
                    DBObjectProvider db = DBObjectProviderFactory.findOrCreateProvider(currConn);
                    tc.put("DBObjectProvider", db);
                    CmpProperties.setDBObjectProvider(tc, db);
                    return db;
                } catch (DBException e) {
                  _cmExceptionText = e.getMessage();
                  return null;
                }
            }

            @Override
            protected void finish(Object result) {
            }
        };

        runner.setTitle("Database Connection");
        runner.setMessage("Connecting to " + currConn);

        try {
            // A ProgressException is dropped, leaving _cmExceptionText as doWork left it, or null
            // if doWork never ran, so the caller sees no error in that case.
            runner.start(true);
        } catch (ProgressException ex) {
          /* intentionally ignored */
        }
    }
    /**
     * Same task as the String overload, but the provider comes from an already open JDBC
     * connection through DatabaseFactory.findOrCreateDatabase with a null first argument.
     */
    private void establishConnection(final java.sql.Connection currConn
                                     , final TraversableContext tc ) {

          ProgressRunnable runner = new ProgressRunnable() {
              @Override
              protected Object doWork() {
                _cmExceptionText = null;
                  try {
                     DBObjectProvider db = DatabaseFactory.findOrCreateDatabase( null, currConn );

                      tc.put("DBObjectProvider", db);
                      CmpProperties.setDBObjectProvider(tc, db);
                      return db;
                  } catch (DBException e) {
                    _cmExceptionText = e.getMessage();
                    return null;
                  }
              }

              @Override
              protected void finish(Object result) {
              }
          };

          runner.setTitle("Database Connection");
          // The progress message shows the Connection object's toString rather than a connection
          // name.
          runner.setMessage("Connecting to " + currConn);

          try {
              runner.start(true);
          } catch (ProgressException ex) {
            /* intentionally ignored */
          }
      }
    private void setNextEnabled()
    {
    	if(showDBPanel)
	      _connPanel.checkWizardButtons();
	    else
      {
       // In data-source mode Next depends only on the combo box having at least one entry; for
       // example, an empty list gives FALSE. null and FALSE are passed for the other two
       // arguments.
       Boolean next = _dataSourcesPanel.getDataSourceCombo().getItemCount() > 0?Boolean.TRUE:Boolean.FALSE;
       _wizardCallbacks.wizardEnableButtons(null, next, Boolean.FALSE);
      }
    }
    /**
     * Returns the same instance this page lays out, so callers see its current selection.
     */
    public CmpDataSourcesPanel getDataSourcesPanel() {
      return _dataSourcesPanel;
    }
}
