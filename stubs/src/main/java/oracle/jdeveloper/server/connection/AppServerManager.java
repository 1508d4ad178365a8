// Stand-in for the IDE's AppServerManager: the application-server connections known to the IDE, by name.
package oracle.jdeveloper.server.connection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class AppServerManager {
  private static final AppServerManager INSTANCE = new AppServerManager();
  private final Map<String, AppServer> servers = new LinkedHashMap<>();

  public static AppServerManager getInstance() {
    return INSTANCE;
  }

  /** The connection names (a new list). */
  public synchronized List<String> list() {
    return new ArrayList<>(servers.keySet());
  }

  public synchronized AppServer getAppServer(String name) {
    return servers.get(name);
  }

  /** Adds (or replaces) a connection. */
  public synchronized AppServer addAppServer(String name, Properties properties) {
    AppServer s = new AppServer(name, properties);
    servers.put(name, s);
    return s;
  }
}
