// Stand-in for the IDE's AdrsStartupPreferences: how the integrated server starts (its HTTP port).
package oracle.jdeveloper.adrs;

public class AdrsStartupPreferences {
  private int httpPort;

  public AdrsStartupPreferences(int httpPort) {
    this.httpPort = httpPort;
  }

  public int getHttpPort() {
    return httpPort;
  }
}
