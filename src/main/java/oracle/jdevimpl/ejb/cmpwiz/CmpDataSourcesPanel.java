/*
 * Lets the user pick an application server connection and one of its JDBC data sources, then enter
 * a username and password, and turns that choice into a JDBC connection. populateDataSources reads
 * the data source names from the WebLogic domain configuration through an MBean presentation. It
 * fills the combo and records each source's first JNDI name in dataSourceMap, keyed by the
 * qualified name. getSelectedDataSourceConn looks that JNDI name up and opens a pooled connection
 * only to learn the driver name and URL. It then connects again with a driver instance and the
 * typed credentials. Selecting another server connection reloads the list, and selecting another
 * data source clears the credentials.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.ide.Ide;
import oracle.ide.controls.GridBagConstraints2;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.server.connection.AppServer;
import oracle.jdeveloper.server.connection.AppServerManager;
import oracle.jdeveloper.server.dt.panels.AppServerConnectionsPanel;
import oracle.rc.asadapter.connection.AppServerConnection;
import oracle.rc.asadapter.connection.ConnectionException;
import oracle.rc.asadapter.connection.Presentation;
import oracle.rc.asadapter.connection.PresentationType;
import oracle.rc.asadapter.weblogic.connection.WeblogicPresentationType;
import oracle.rc.asadapter.weblogic.mbean.WeblogicServerMBeanModel;

import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.JDBCSystemResourceMBean;
import weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean;

public class CmpDataSourcesPanel extends JPanel {
    /**
     * The connection name selected here drives both the data source list and the key prefix used
     * by getQualifiedDataSourceName.
     */
    private final AppServerConnectionsPanel _appServerConnPanel = new AppServerConnectionsPanel(AppServerManager.getInstance());
    private JPanel subPanel = new JPanel();
    private JLabel dataSourceLabel = new JLabel();
    private JComboBox dataSourceCombo = new JComboBox();
    private GridBagLayout detailsLayout = new GridBagLayout();
    private JPanel connDetailsPanel = new JPanel();
    private JLabel usernameLabel = new JLabel();
    private JTextField usernameField = new JTextField();
    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordField = new JPasswordField();
    /**
     * Maps a qualified name to a JNDI name, for example connection "AS1" with data source "HR"
     * gives key "AS1_HR". Entries are only added when the key is absent, so the first JNDI name
     * recorded for a key is kept across later repopulations.
     */
    private HashMap dataSourceMap = new HashMap();

    /**
     * Property keys handed to Driver.connect along with the typed credentials.
     */
    private static final String USERNAME = "user";
    private static final String PASSWORD = "password";

    /**
     * Any exception thrown while building the components is caught and discarded here.
     */
    public CmpDataSourcesPanel() {
        try {
            jbInit();
        } catch(Exception e) {
        }
    }
    
    private void jbInit() throws Exception {
        Insets insets5555 = new Insets(3,3,3,3);

        // The 25-pixel vertical gap separates the server connection panel (north), the data source
        // row (center) and the credentials box (south).
        setLayout(new BorderLayout(0,25));
        _appServerConnPanel.setConnectionPrompt(EJBArb.getString(699));

        subPanel.setLayout(new GridBagLayout());
        
        ResourceUtils.resLabel(dataSourceLabel, dataSourceCombo, EJBArb.getString(700));
        subPanel.add(dataSourceLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets5555, 0, 0));
        subPanel.add(dataSourceCombo, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));
  
        ResourceUtils.resLabel(usernameLabel, usernameField, EJBArb.getString(701));
        ResourceUtils.resLabel(passwordLabel, passwordField, EJBArb.getString(702));

        connDetailsPanel.setBorder(BorderFactory.createEtchedBorder());
        connDetailsPanel.setLayout(detailsLayout);
        connDetailsPanel.add(usernameLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));
        connDetailsPanel.add(usernameField, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));    
        connDetailsPanel.add(passwordLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));    
        connDetailsPanel.add(passwordField, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));
        
        add(_appServerConnPanel, BorderLayout.NORTH);
        add(subPanel, BorderLayout.CENTER);
        add(connDetailsPanel, BorderLayout.SOUTH);

        // Filling the combo before the listeners below are attached means this first fill triggers
        // neither of them.
        populateDataSources();

        // Only SELECTED events act, so the deselect event of the previous connection does not
        // cause a second reload.
        _appServerConnPanel.getConnectionsCombo().addItemListener(
          new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {   
              if (e.getStateChange() == ItemEvent.SELECTED) {
                  clearConnDetailsPanel();
                  populateDataSources();
                  dataSourceCombo.setEnabled(true);
              }
            }
          }
        );

        // Credentials typed for one data source are wiped when another is chosen. Once this
        // listener is attached, the selection changes made by populateDataSources also fire it.
        dataSourceCombo.addItemListener(
          new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {   
              if (e.getStateChange() == ItemEvent.SELECTED) {
                  clearConnDetailsPanel();
              }
            }
          }
        );
    }

    /**
     * Rebuilds the combo for the current server connection. The combo is emptied first, so when no
     * connection is selected or a ConnectionException occurs, it stays empty. Any other exception
     * is shown in a dialog over the IDE main window.
     */
    private void populateDataSources() {
      AppServerConnection _asConn = null;
      Presentation<WeblogicServerMBeanModel> _presentation = null;

      try {
  
          // Clear the old elements from the dataSourceCombo
          dataSourceCombo.removeAllItems();
          
          String appServerConn = _appServerConnPanel.getConnectionName();
  
          if ( appServerConn != null ) {
              AppServer as = AppServerManager.getInstance().getAppServer(appServerConn);
              _asConn = as.getConnection();
              _presentation =
                  _asConn.getPresentation(WeblogicPresentationType.SERVER_MBEAN_MODEL);
              WeblogicServerMBeanModel mconn = _presentation.get();
              DomainRuntimeServiceMBean drs = mconn.getDomainRuntimeService();
              DomainMBean domainConfig = drs.getDomainConfiguration();
              JDBCSystemResourceMBean[] jdbcSystemResources =
                  domainConfig.getJDBCSystemResources();
              ArrayList<String> dsNames = new ArrayList<String>(); 

              // Names are gathered first and added to the combo only after the loop, so a failure
              // inside the loop leaves the combo empty.
              for ( int j = 0; j < jdbcSystemResources.length; j++ ) {
                  String dsName = jdbcSystemResources[j].getName();

                  dsNames.add(dsName);

                  String jndiName[] =
                      jdbcSystemResources[j].getJDBCResource()
                          .getJDBCDataSourceParams().getJNDINames();
                  // The name is passed explicitly because the combo is being rebuilt and its
                  // selection cannot be used to build the key.
                  String dsKey = getQualifiedDataSourceName(dsName);
                  if ( dataSourceMap.get(dsKey) == null ) {
                  dataSourceMap.put(dsKey, jndiName[0]);
                  }
              }
              // Names are sorted alphabetically and the first one is selected. With no JDBC
              // resources the combo has no selection, and getSelectedDataSourceConn then returns
              // null.
              if ( !dsNames.isEmpty() ) {
                  String[] dsNames2 = new String[dsNames.size()];
                  dsNames2 = dsNames.toArray(dsNames2);
                  Arrays.sort(dsNames2);
                  for(int i=0;i<dsNames2.length;i++) {
                    dataSourceCombo.addItem(dsNames2[i]);
                  }
                  dataSourceCombo.setSelectedIndex(0);
              }
          }
      }
      catch ( ConnectionException e ) {
          // Do nothing
      }
      catch ( Exception e ) {
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),e);
      } finally {
        // Runs whether or not the lookup failed, so the MBean presentation is returned to the
        // connection each time it was obtained.
        if ( _asConn != null && _presentation != null ) {
          _asConn.releasePresentation(_presentation);
        }          
      }
    }


    /**
     * Return the data source connection that corresponds to the selected data 
     * source
     *
     * @return Connection - Connection to the selected data source
     */
    public Connection getSelectedDataSourceConn() throws TraversalException {
      // Returns null when no data source is selected, the server connection is not found, or no
      // JNDI name is recorded for the selection.
      InitialContext context = null;
      AppServerConnection _asConn = null;
      Connection connection = null;
      Presentation<InitialContext> jndiPresentation = null;
      try {
            String dsName = (String)dataSourceCombo.getSelectedItem();
            if ( dsName != null ) {
                  String jndiName = getDataSourceJNDIName(); 

                  AppServerManager mgr = AppServerManager.getInstance();
                  AppServer appServer = mgr.getAppServer(_appServerConnPanel.getConnectionName());
                  if ( appServer != null ) {

                  if ( ModelUtil.hasLength(jndiName) ) {
                      AppServerConnection appServerConnection = appServer.getConnection();
                      DataSource dataSource = null;
                      try {
                              jndiPresentation = appServerConnection.getPresentation(PresentationType.JNDI);
                            context = jndiPresentation.get();

                            // This pooled connection is used only to read the driver name and URL,
                            // and is closed right afterwards in the finally block.
                            dataSource = (DataSource)context.lookup(jndiName);
                            connection = dataSource.getConnection();
                            String driverName;
                            String url;
                            try {
                              DatabaseMetaData metaData = connection.getMetaData();
                              driverName = metaData.getDriverName();
                              url = metaData.getURL();
                            }
                            finally {
                              connection.close();
                            }
  
                            // Cleared so that, if the direct connect below throws, no closed
                            // connection is returned.
                            connection = null;
                            // The user's own credentials are used rather than those the server's
                            // data source was configured with.
                            Properties props = new Properties();
                            props.put(USERNAME, getUserName());
                            props.put(PASSWORD, getPassword());

                            // getDriverClass maps the reported driver name to a class name, which
                            // is loaded and instantiated reflectively. That class must be on the
                            // IDE's classpath.
                            Driver dr = (Driver)Class.forName(getDriverClass(driverName)).newInstance();
                            try {
                              connection = dr.connect(url, props);
                            }
                            catch (SQLException e ) {
                              // The password is cleared so the user must retype it. The
                              // SQLException is rethrown and wrapped at the outer catch.
                              passwordField.setText("");
                              throw e;
                            }
                      }
                      finally {
                        if ( jndiPresentation != null) {
                          appServerConnection.releasePresentation(jndiPresentation);
                        }
                      }
                  }
                  }
            }
      } catch (Exception e )  {
              // Every failure, whether JNDI lookup, class loading or connecting, reaches the
              // wizard as a TraversalException.
              throw new TraversalException(e);
      } finally {
        if ( _asConn != null && jndiPresentation != null) {
          _asConn.releasePresentation(jndiPresentation);
        }
      }

      return connection;
    }

    /**
     * Return the qualified name for the data source 
     *
     * @return qualified name for selected data source.
     */
    public String getQualifiedDataSourceName(String dsName) {
      // A null argument means the currently selected combo item is used. getDataSourceJNDIName
      // relies on this.
      if ( dsName == null ) {
        dsName = (String)dataSourceCombo.getSelectedItem();
      }

      if ( dsName != null ) {
                  AppServerManager mgr = AppServerManager.getInstance();
            AppServer appServerConn = mgr.getAppServer(_appServerConnPanel.getConnectionName());

            if ( appServerConn != null ) {
                  // The key is the server connection name, then "_", then the data source name,
                  // for example "AS1" and "HR" give "AS1_HR".
                  StringBuffer sb = new StringBuffer(appServerConn.getName());
                  sb.append("_");
                  sb.append(dsName);
                  return sb.toString();
            }
      }

      // Reached when no data source is available or the server connection name does not resolve.
      return null;
    }

    /**
     * Return the JNDI name corresponding to the qualified data source name.
     * This is the key to the dataSourceMap and is derived by concatenating
     * the name of the app server connection with the selected 
     * data source. 
     */
    public String getDataSourceJNDIName() {

      // The value is null if the key is null or was never recorded by populateDataSources.
      String dsKey = getQualifiedDataSourceName(null);
      String jndiName = (String)dataSourceMap.get(dsKey);

      return jndiName;
    }

    /**
     * Return the appServerConnectionsPanel to the caller 
     *
     * @return Panel that displays existing app server connections.
     */
    public AppServerConnectionsPanel getAppServerConnPanel() {
      return _appServerConnPanel;
    }

    /**
     * Return the dataSourceCombo to the caller 
     *
     * @return Combo box that lists the data sources.
     */
    public JComboBox getDataSourceCombo() {
      return dataSourceCombo;
    }

    public String getUserName() {
      return usernameField.getText();
    }

    public String getPassword() {
      // The char array from the password field is turned into a String so it can go into the
      // Properties passed to the driver.
      return new String(passwordField.getPassword());
    }

    public void clearConnDetailsPanel() {
        usernameField.setText("");
        passwordField.setText("");
    }

    /**
     * Matches case-insensitive substrings in a fixed order, and the first match wins. For example,
     * "Oracle JDBC driver" yields oracle.jdbc.OracleDriver. A name matching none of the tests is
     * returned unchanged and is then treated as a class name.
     */
    private String getDriverClass(String driverName) {
      if ( driverName.toLowerCase().contains("oracle") ) {
        return "oracle.jdbc.OracleDriver";
      }
      else if ( driverName.toLowerCase().contains("db2") ) {
        return "com.ibm.db2.jcc.DB2Driver";
      }
      else if ( driverName.toLowerCase().contains("informix") ) {
        return "com.informix.jdbc.IfxDriver";
      }
      else if ( driverName.toLowerCase().contains("sybase") ) {
        return "com.sybase.jdbc3.jdbc.SybDriver";
      }
      else if ( driverName.toLowerCase().contains("sql server") ) {
        return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
      }
      else if ( driverName.toLowerCase().contains("mysql") ) {
        return "com.mysql.jdbc.Driver";
      }
      else {
        return driverName;
      }
    } 
}
