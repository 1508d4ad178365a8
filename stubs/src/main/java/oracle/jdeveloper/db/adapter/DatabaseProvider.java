// Stand-in for the IDE's DatabaseProvider: the description of one database connection (URL, user,
// password, driver) as properties, able to open a JDBC connection.
package oracle.jdeveloper.db.adapter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DatabaseProvider {
  /** Property keys: the connection name, the JDBC URL, the driver class, user and password. */
  public static final String NAME = "ConnectionName";
  public static final String URL = "customUrl";
  public static final String DRIVER = "driver";
  public static final String USER = "user";
  public static final String PASSWORD = "password";

  private final Properties props;

  public DatabaseProvider(Properties props) {
    this.props = props == null ? new Properties() : props;
  }

  /** The properties themselves; changes show in this provider. */
  public Properties getProperties() {
    return props;
  }

  public String getProperty(String key) {
    return props.getProperty(key);
  }

  public void setProperty(String key, String value) {
    if (value == null) {
      props.remove(key);
    } else {
      props.setProperty(key, value);
    }
  }

  public String getName() {
    return props.getProperty(NAME);
  }

  /**
   * The JDBC URL: the customUrl property, else a thin-driver URL made from hostname, port and sid.
   */
  public String getConnectionURL() throws SQLException {
    String url = props.getProperty(URL);
    if (url != null && !url.isEmpty()) {
      return url;
    }
    String host = props.getProperty("hostname");
    String port = props.getProperty("port");
    String sid = props.getProperty("sid");
    if (host != null && port != null && sid != null) {
      return "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
    }
    throw new SQLException("No JDBC URL for connection " + getName());
  }

  /** The driver property, else the class of the registered driver that accepts the URL. */
  public String getDriverClassName() throws SQLException {
    String driver = props.getProperty(DRIVER);
    if (driver != null && !driver.isEmpty()) {
      return driver;
    }
    return DriverManager.getDriver(getConnectionURL()).getClass().getName();
  }

  /** Opens a new JDBC connection with the URL, user and password. */
  public Connection getConnection() throws SQLException {
    String driver = props.getProperty(DRIVER);
    if (driver != null && !driver.isEmpty()) {
      try {
        Class.forName(driver);
      } catch (ClassNotFoundException e) {
        // the driver may still be registered through the service loader
      }
    }
    Properties info = new Properties();
    if (props.getProperty(USER) != null) {
      info.setProperty("user", props.getProperty(USER));
    }
    if (props.getProperty(PASSWORD) != null) {
      info.setProperty("password", props.getProperty(PASSWORD));
    }
    return DriverManager.getConnection(getConnectionURL(), info);
  }

  @Override
  public String toString() {
    return String.valueOf(getName());
  }
}
