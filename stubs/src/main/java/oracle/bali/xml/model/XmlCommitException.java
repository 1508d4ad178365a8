// Stand-in for the IDE's XmlCommitException: an edit of an XML model could not be made or committed.
package oracle.bali.xml.model;

public class XmlCommitException extends Exception {
  private static final long serialVersionUID = 1L;

  public XmlCommitException(String message) {
    super(message);
  }

  public XmlCommitException(String message, Throwable cause) {
    super(message, cause);
  }
}
