// Stand-in for the javatools ExpiredTextBufferException: a text buffer was changed under a reader or writer.
package oracle.javatools.buffer;

public class ExpiredTextBufferException extends RuntimeException {
  public ExpiredTextBufferException() {
  }

  public ExpiredTextBufferException(String message) {
    super(message);
  }
}
