// Stand-in for the IDE's DeploymentConstants: the deployment sequences.
package oracle.jdeveloper.deploy;

public final class DeploymentConstants {
  private DeploymentConstants() {
  }

  public static final int DEFAULT_SEQUENCE = 0;
}
