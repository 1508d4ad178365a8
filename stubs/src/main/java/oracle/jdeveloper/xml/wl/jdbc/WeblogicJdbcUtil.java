// Stand-in for the IDE's WeblogicJdbcUtil: fills a WebLogic data source descriptor from a database connection.
package oracle.jdeveloper.xml.wl.jdbc;

import java.io.IOException;

import oracle.jdeveloper.db.adapter.DatabaseProvider;

public final class WeblogicJdbcUtil {
  private WeblogicJdbcUtil() {
  }

  /**
   * Writes the connection into the descriptor: the data source name, the JNDI name "jdbc/<name>DS", the
   * connection URL, the driver class and the user; the edit is left for the caller to commit.
   */
  public static void SyncJdbcConnection(DatabaseProvider provider, WeblogicJdbcNode node, String dataSourceName)
      throws IOException {
    if (provider == null || node == null) {
      return;
    }
    WeblogicJdbc jdbc = node.getWeblogicJdbc();
    jdbc.setName(dataSourceName);
    JdbcDataSourceParams dsParams = jdbc.getOrCreateJdbcDataSourceParams();
    dsParams.setJndiName("jdbc/" + dataSourceName + "DS");
    JdbcDriverParams driver = jdbc.getOrCreateJdbcDriverParams();
    String url;
    try {
      url = provider.getConnectionURL();
    } catch (Exception e) {
      url = null;
    }
    if (url == null) {
      url = provider.getProperty("customUrl");
    }
    if (url != null) {
      driver.setUrl(url);
    }
    String driverClass = provider.getProperty("driver");
    if (driverClass == null) {
      try {
        driverClass = provider.getDriverClassName(); // the registered driver that accepts the URL
      } catch (Exception e) {
        driverClass = null;
      }
    }
    if (driverClass != null) {
      driver.setDriverName(driverClass);
    }
    String user = provider.getProperty("user");
    if (user != null) {
      driver.getOrCreateProperties().setPropertyValue("user", user);
    }
  }
}
