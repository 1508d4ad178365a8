// Stand-in for the IDE's ProfileOperationException: a deployment profile could not be created or stored.
package oracle.jdeveloper.deploy.dt;

public class ProfileOperationException extends Exception {
  private static final long serialVersionUID = 1L;

  public ProfileOperationException(String message) {
    super(message);
  }

  public ProfileOperationException(String message, Throwable cause) {
    super(message, cause);
  }
}
