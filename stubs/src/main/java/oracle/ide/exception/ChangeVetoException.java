// Stand-in for the IDE's ChangeVetoException: thrown by a listener or model to refuse a change (a rename, a removal).
package oracle.ide.exception;

public class ChangeVetoException extends Exception {
  private static final long serialVersionUID = 1L;

  public ChangeVetoException() {
  }

  public ChangeVetoException(String message) {
    super(message);
  }

  public ChangeVetoException(String message, Throwable cause) {
    super(message, cause);
  }
}
