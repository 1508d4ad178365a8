// Stand-in for XMLBeans' XmlException: an XML document could not be parsed into its typed model.
package com.bea.xml;

public class XmlException extends Exception {
  private static final long serialVersionUID = 1L;

  public XmlException(String message, Throwable cause) {
    super(message, cause);
  }
}
