// Stand-in for the IDE's AppServer: a named application-server connection, with the provider that holds its
// connection properties and its connection (servers are not rebuilt: the connection cannot reach them).
package oracle.jdeveloper.server.connection;

import java.util.Properties;

import oracle.rc.asadapter.connection.AppServerConnection;

public class AppServer {
  /** The provider of a connection's settings. */
  public static final class Provider {
    private final Properties properties;

    Provider(Properties properties) {
      this.properties = properties;
    }

    public Properties getProperties() {
      return properties;
    }
  }

  private final String name;
  private final Provider provider;

  public AppServer(String name, Properties properties) {
    this.name = name;
    this.provider = new Provider(properties);
  }

  public String getName() {
    return name;
  }

  public Provider getAppServerProvider() {
    return provider;
  }

  /** The connection to the server (the servers are not rebuilt: it cannot reach it, see AppServerConnection). */
  public AppServerConnection getConnection() {
    return new AppServerConnection(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
