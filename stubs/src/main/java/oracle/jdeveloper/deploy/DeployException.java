// Stand-in for the IDE's DeployException: a deployment or descriptor-writing step failed.
package oracle.jdeveloper.deploy;

public class DeployException extends Exception {
  private static final long serialVersionUID = 1L;

  public DeployException() {
  }

  public DeployException(String message) {
    super(message);
  }

  public DeployException(Throwable cause) {
    super(cause);
  }

  public DeployException(String message, Throwable cause) {
    super(message, cause);
  }
}
