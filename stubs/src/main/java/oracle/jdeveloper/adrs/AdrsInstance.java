// Stand-in for the IDE's AdrsInstance: the integrated WebLogic server the IDE runs applications on (its connection
// name and start-up preferences).
package oracle.jdeveloper.adrs;

public class AdrsInstance {
  private static final AdrsInstance DEFAULT = new AdrsInstance("IntegratedWebLogicServer", new AdrsStartupPreferences(7101));

  private final String serverConnectionName;
  private final AdrsStartupPreferences preferences;

  public AdrsInstance(String serverConnectionName, AdrsStartupPreferences preferences) {
    this.serverConnectionName = serverConnectionName;
    this.preferences = preferences;
  }

  public static AdrsInstance getDefaultInstance() {
    return DEFAULT;
  }

  public String getServerConnectionName() {
    return serverConnectionName;
  }

  public AdrsStartupPreferences getStartupPreferences() {
    return preferences;
  }

  /** The host the server listens on (the integrated server runs on this machine). */
  public String getHost() {
    return "localhost";
  }

  public int getPort() {
    return preferences.getHttpPort();
  }
}
