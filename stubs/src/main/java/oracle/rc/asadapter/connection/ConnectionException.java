// Stand-in for the IDE's ConnectionException: a connection to an application server could not be used.
package oracle.rc.asadapter.connection;

public class ConnectionException extends Exception {
  private static final long serialVersionUID = 1L;

  public ConnectionException(String message) {
    super(message);
  }
}
