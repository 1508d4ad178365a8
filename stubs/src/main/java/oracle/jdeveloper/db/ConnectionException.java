// Stand-in for the IDE's ConnectionException: a named database connection is unknown or cannot be opened.
package oracle.jdeveloper.db;

public class ConnectionException extends Exception {
  public ConnectionException(String message) {
    super(message);
  }

  public ConnectionException(String message, Throwable cause) {
    super(message, cause);
  }
}
