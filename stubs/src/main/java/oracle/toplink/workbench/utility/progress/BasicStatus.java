// Stand-in for the TopLink workbench's BasicStatus: a single outcome.
package oracle.toplink.workbench.utility.progress;

public class BasicStatus implements Status {
  public static final Status OK_STATUS = new BasicStatus(OK, 0, null, "OK");

  private final int severity;
  private final int code;
  private final Throwable exception;
  private final String message;

  public BasicStatus(int severity, int code, Throwable exception, String message) {
    this.severity = severity;
    this.code = code;
    this.exception = exception;
    this.message = message;
  }

  @Override
  public int getSeverity() {
    return severity;
  }

  @Override
  public int getCode() {
    return code;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public Throwable getException() {
    return exception;
  }

  @Override
  public boolean isOK() {
    return severity == OK;
  }

  @Override
  public String toString() {
    return message;
  }
}
