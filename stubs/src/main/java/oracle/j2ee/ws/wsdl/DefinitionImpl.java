// Stand-in for the IDE's WSDL DefinitionImpl: a wsdl4j definition that can be bound to the DOM document the IDE
// holds for the WSDL file; the factory's writer brings that document up to date with what it writes.
package oracle.j2ee.ws.wsdl;

import org.w3c.dom.Document;

public class DefinitionImpl extends com.ibm.wsdl.DefinitionImpl {
  private transient Document document;

  public void setDocument(Document document) {
    this.document = document;
  }

  public Document getDocument() {
    return document;
  }
}
