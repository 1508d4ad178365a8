// Stand-in for the IDE's ProgressException: the work run under a progress dialog failed.
package oracle.ide.dialogs;

public class ProgressException extends Exception {
  public ProgressException(Throwable cause) {
    super(cause == null ? null : cause.getMessage(), cause);
  }
}
