// Stand-in for the IDE's DefaultInstanceAddin: makes sure the integrated server's connection exists (once) among the
// AppServerManager's connections.
package oracle.jdevimpl.adrs;

import java.util.Properties;

import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.server.connection.AppServerManager;

public final class DefaultInstanceAddin {
  private DefaultInstanceAddin() {
  }

  public static void callCreateIntegratedInstances() {
    AdrsInstance def = AdrsInstance.getDefaultInstance();
    AppServerManager mgr = AppServerManager.getInstance();
    if (mgr.getAppServer(def.getServerConnectionName()) == null) {
      Properties p = new Properties();
      p.setProperty("host", def.getHost());
      p.setProperty("port", String.valueOf(def.getPort()));
      p.setProperty("type", "weblogic");
      mgr.addAppServer(def.getServerConnectionName(), p);
    }
  }
}
