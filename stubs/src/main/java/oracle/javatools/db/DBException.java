// Stand-in for the IDE's DBException: a database object could not be read, found or reached.
package oracle.javatools.db;

public class DBException extends Exception {
  public DBException(String message) {
    super(message);
  }

  public DBException(String message, Throwable cause) {
    super(message, cause);
  }

  public DBException(Throwable cause) {
    super(cause == null ? null : cause.getMessage(), cause);
  }
}
