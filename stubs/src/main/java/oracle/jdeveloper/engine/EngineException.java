// Stand-in for the IDE's EngineException: the checked error an engine raises when a validation or an edit fails.
package oracle.jdeveloper.engine;

public class EngineException extends Exception {
  public EngineException() {
    super();
  }

  public EngineException(String message) {
    super(message);
  }

  public EngineException(Throwable cause) {
    super(cause == null ? null : cause.getMessage(), cause);
  }

  public EngineException(String message, Throwable cause) {
    super(message, cause);
  }
}
