// Stand-in for the TopLink workbench's Status: the outcome of an operation, with a severity.
package oracle.toplink.workbench.utility.progress;

public interface Status {
  int OK = 0;
  int INFO = 1;
  int WARNING = 2;
  int ERROR = 4;

  int getSeverity();

  int getCode();

  String getMessage();

  Throwable getException();

  boolean isOK();
}
