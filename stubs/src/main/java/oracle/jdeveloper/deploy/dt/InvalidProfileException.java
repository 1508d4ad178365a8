// Stand-in for the IDE's InvalidProfileException: a deployment profile could not be made (bad name or profile class).
package oracle.jdeveloper.deploy.dt;

public class InvalidProfileException extends Exception {
  private static final long serialVersionUID = 1L;

  public InvalidProfileException(String message) {
    super(message);
  }

  public InvalidProfileException(String message, Throwable cause) {
    super(message, cause);
  }
}
