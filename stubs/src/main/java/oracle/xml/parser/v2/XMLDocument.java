// Stand-in for the IDE's XML parser document (oracle.xml.parser.v2.XMLDocument): a DOM Document that hands every call
// on to the wrapped DOM document, and can set the document type (DOCTYPE). DomIO.load() hands documents out as this.
package oracle.xml.parser.v2;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * Unlike the parser's own document class, which is itself the DOM document, this stub wraps
 * another Document and passes each call to it, so nodes it creates or returns belong to the
 * wrapped document: their getOwnerDocument() gives that document, not this wrapper, and
 * isSameNode(this) on the wrapper gives false.
 */
public class XMLDocument implements Document {
  private final Document doc;

  public XMLDocument(Document doc) {
    this.doc = doc;
  }

  /** Sets (or replaces) the DOCTYPE: root element name, system id and public id. */
  public void setDoctype(String rootName, String systemId, String publicId) {
    DocumentType type = doc.getImplementation().createDocumentType(rootName, publicId, systemId);
    DocumentType old = doc.getDoctype();
    if (old != null) {
      doc.replaceChild(type, old);
    } else {
      doc.insertBefore(type, doc.getFirstChild());
    }
  }

  @Override
  public boolean getStrictErrorChecking() {
    return doc.getStrictErrorChecking();
  }

  @Override
  public boolean getXmlStandalone() {
    return doc.getXmlStandalone();
  }

  @Override
  public boolean hasAttributes() {
    return doc.hasAttributes();
  }

  @Override
  public boolean hasChildNodes() {
    return doc.hasChildNodes();
  }

  @Override
  public boolean isDefaultNamespace(java.lang.String a0) {
    return doc.isDefaultNamespace(a0);
  }

  @Override
  public boolean isEqualNode(org.w3c.dom.Node a0) {
    return doc.isEqualNode(a0);
  }

  @Override
  public boolean isSameNode(org.w3c.dom.Node a0) {
    return doc.isSameNode(a0);
  }

  @Override
  public boolean isSupported(java.lang.String a0, java.lang.String a1) {
    return doc.isSupported(a0, a1);
  }

  @Override
  public java.lang.Object getFeature(java.lang.String a0, java.lang.String a1) {
    return doc.getFeature(a0, a1);
  }

  @Override
  public java.lang.Object getUserData(java.lang.String a0) {
    return doc.getUserData(a0);
  }

  @Override
  public java.lang.Object setUserData(java.lang.String a0, java.lang.Object a1, org.w3c.dom.UserDataHandler a2) {
    return doc.setUserData(a0, a1, a2);
  }

  @Override
  public java.lang.String getBaseURI() {
    return doc.getBaseURI();
  }

  @Override
  public java.lang.String getDocumentURI() {
    return doc.getDocumentURI();
  }

  @Override
  public java.lang.String getInputEncoding() {
    return doc.getInputEncoding();
  }

  @Override
  public java.lang.String getLocalName() {
    return doc.getLocalName();
  }

  @Override
  public java.lang.String getNamespaceURI() {
    return doc.getNamespaceURI();
  }

  @Override
  public java.lang.String getNodeName() {
    return doc.getNodeName();
  }

  @Override
  public java.lang.String getNodeValue() throws org.w3c.dom.DOMException {
    return doc.getNodeValue();
  }

  @Override
  public java.lang.String getPrefix() {
    return doc.getPrefix();
  }

  @Override
  public java.lang.String getTextContent() throws org.w3c.dom.DOMException {
    return doc.getTextContent();
  }

  @Override
  public java.lang.String getXmlEncoding() {
    return doc.getXmlEncoding();
  }

  @Override
  public java.lang.String getXmlVersion() {
    return doc.getXmlVersion();
  }

  @Override
  public java.lang.String lookupNamespaceURI(java.lang.String a0) {
    return doc.lookupNamespaceURI(a0);
  }

  @Override
  public java.lang.String lookupPrefix(java.lang.String a0) {
    return doc.lookupPrefix(a0);
  }

  @Override
  public org.w3c.dom.Attr createAttribute(java.lang.String a0) throws org.w3c.dom.DOMException {
    return doc.createAttribute(a0);
  }

  @Override
  public org.w3c.dom.Attr createAttributeNS(java.lang.String a0, java.lang.String a1) throws org.w3c.dom.DOMException {
    return doc.createAttributeNS(a0, a1);
  }

  @Override
  public org.w3c.dom.CDATASection createCDATASection(java.lang.String a0) throws org.w3c.dom.DOMException {
    return doc.createCDATASection(a0);
  }

  @Override
  public org.w3c.dom.Comment createComment(java.lang.String a0) {
    return doc.createComment(a0);
  }

  @Override
  public org.w3c.dom.DOMConfiguration getDomConfig() {
    return doc.getDomConfig();
  }

  @Override
  public org.w3c.dom.DOMImplementation getImplementation() {
    return doc.getImplementation();
  }

  @Override
  public org.w3c.dom.Document getOwnerDocument() {
    return doc.getOwnerDocument();
  }

  @Override
  public org.w3c.dom.DocumentFragment createDocumentFragment() {
    return doc.createDocumentFragment();
  }

  @Override
  public org.w3c.dom.DocumentType getDoctype() {
    return doc.getDoctype();
  }

  @Override
  public org.w3c.dom.Element createElement(java.lang.String a0) throws org.w3c.dom.DOMException {
    return doc.createElement(a0);
  }

  @Override
  public org.w3c.dom.Element createElementNS(java.lang.String a0, java.lang.String a1) throws org.w3c.dom.DOMException {
    return doc.createElementNS(a0, a1);
  }

  @Override
  public org.w3c.dom.Element getDocumentElement() {
    return doc.getDocumentElement();
  }

  @Override
  public org.w3c.dom.Element getElementById(java.lang.String a0) {
    return doc.getElementById(a0);
  }

  @Override
  public org.w3c.dom.EntityReference createEntityReference(java.lang.String a0) throws org.w3c.dom.DOMException {
    return doc.createEntityReference(a0);
  }

  @Override
  public org.w3c.dom.NamedNodeMap getAttributes() {
    return doc.getAttributes();
  }

  @Override
  public org.w3c.dom.Node adoptNode(org.w3c.dom.Node a0) throws org.w3c.dom.DOMException {
    return doc.adoptNode(a0);
  }

  @Override
  public org.w3c.dom.Node appendChild(org.w3c.dom.Node a0) throws org.w3c.dom.DOMException {
    return doc.appendChild(a0);
  }

  @Override
  public org.w3c.dom.Node cloneNode(boolean a0) {
    return doc.cloneNode(a0);
  }

  @Override
  public org.w3c.dom.Node getFirstChild() {
    return doc.getFirstChild();
  }

  @Override
  public org.w3c.dom.Node getLastChild() {
    return doc.getLastChild();
  }

  @Override
  public org.w3c.dom.Node getNextSibling() {
    return doc.getNextSibling();
  }

  @Override
  public org.w3c.dom.Node getParentNode() {
    return doc.getParentNode();
  }

  @Override
  public org.w3c.dom.Node getPreviousSibling() {
    return doc.getPreviousSibling();
  }

  @Override
  public org.w3c.dom.Node importNode(org.w3c.dom.Node a0, boolean a1) throws org.w3c.dom.DOMException {
    return doc.importNode(a0, a1);
  }

  @Override
  public org.w3c.dom.Node insertBefore(org.w3c.dom.Node a0, org.w3c.dom.Node a1) throws org.w3c.dom.DOMException {
    return doc.insertBefore(a0, a1);
  }

  @Override
  public org.w3c.dom.Node removeChild(org.w3c.dom.Node a0) throws org.w3c.dom.DOMException {
    return doc.removeChild(a0);
  }

  @Override
  public org.w3c.dom.Node renameNode(org.w3c.dom.Node a0, java.lang.String a1, java.lang.String a2) throws org.w3c.dom.DOMException {
    return doc.renameNode(a0, a1, a2);
  }

  @Override
  public org.w3c.dom.Node replaceChild(org.w3c.dom.Node a0, org.w3c.dom.Node a1) throws org.w3c.dom.DOMException {
    return doc.replaceChild(a0, a1);
  }

  @Override
  public org.w3c.dom.NodeList getChildNodes() {
    return doc.getChildNodes();
  }

  @Override
  public org.w3c.dom.NodeList getElementsByTagName(java.lang.String a0) {
    return doc.getElementsByTagName(a0);
  }

  @Override
  public org.w3c.dom.NodeList getElementsByTagNameNS(java.lang.String a0, java.lang.String a1) {
    return doc.getElementsByTagNameNS(a0, a1);
  }

  @Override
  public org.w3c.dom.ProcessingInstruction createProcessingInstruction(java.lang.String a0, java.lang.String a1) throws org.w3c.dom.DOMException {
    return doc.createProcessingInstruction(a0, a1);
  }

  @Override
  public org.w3c.dom.Text createTextNode(java.lang.String a0) {
    return doc.createTextNode(a0);
  }

  @Override
  public short compareDocumentPosition(org.w3c.dom.Node a0) throws org.w3c.dom.DOMException {
    return doc.compareDocumentPosition(a0);
  }

  @Override
  public short getNodeType() {
    return doc.getNodeType();
  }

  @Override
  public void normalize() {
    doc.normalize();
  }

  @Override
  public void normalizeDocument() {
    doc.normalizeDocument();
  }

  @Override
  public void setDocumentURI(java.lang.String a0) {
    doc.setDocumentURI(a0);
  }

  @Override
  public void setNodeValue(java.lang.String a0) throws org.w3c.dom.DOMException {
    doc.setNodeValue(a0);
  }

  @Override
  public void setPrefix(java.lang.String a0) throws org.w3c.dom.DOMException {
    doc.setPrefix(a0);
  }

  @Override
  public void setStrictErrorChecking(boolean a0) {
    doc.setStrictErrorChecking(a0);
  }

  @Override
  public void setTextContent(java.lang.String a0) throws org.w3c.dom.DOMException {
    doc.setTextContent(a0);
  }

  @Override
  public void setXmlStandalone(boolean a0) throws org.w3c.dom.DOMException {
    doc.setXmlStandalone(a0);
  }

  @Override
  public void setXmlVersion(java.lang.String a0) throws org.w3c.dom.DOMException {
    doc.setXmlVersion(a0);
  }
}
