// Stand-in for the IDE's LocalhostConstants: the host name web-service endpoints on this machine use by default.
package oracle.jdeveloper.webservices;

public final class LocalhostConstants {
  /** The default host name (the IDE's constant is spelled so). */
  public static final String DEAULT = "localhost";

  private LocalhostConstants() {
  }
}
