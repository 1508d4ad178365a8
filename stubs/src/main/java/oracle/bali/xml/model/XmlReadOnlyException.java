// Stand-in for the IDE's XmlReadOnlyException: an edit was tried on an XML model whose file is read-only.
package oracle.bali.xml.model;

public class XmlReadOnlyException extends XmlCommitException {
  private static final long serialVersionUID = 1L;

  public XmlReadOnlyException(String message) {
    super(message);
  }
}
