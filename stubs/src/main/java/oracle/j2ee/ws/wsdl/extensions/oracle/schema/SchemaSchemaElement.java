// Stand-in for the IDE's SchemaSchemaElement: an xsd:schema element that can sit in a WSDL types section (an
// extensibility element) or be written as a schema file by SchemaSerializer.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class SchemaSchemaElement extends SchemaElement implements ExtensibilityElement {
  private final String namespaceURI;
  private final Map<String, String> namespaceDecls = new LinkedHashMap<>();
  private QName elementType = SchemaExtension.Q_ELEM_SCHEMA;
  private Boolean required;

  /**
   * A schema for the content of the given namespace. The namespace is not written out: the schema has a
   * targetNamespace attribute only when setTargetNamespaceURI sets one.
   */
  public SchemaSchemaElement(String namespaceURI) {
    super("schema", null, null);
    this.namespaceURI = namespaceURI;
  }

  public void setTargetNamespaceURI(String uri) {
    setAttributeValue("targetNamespace", uri);
  }

  public String getTargetNamespaceURI() {
    return getAttributeValue("targetNamespace");
  }

  /** Declares a namespace prefix on the schema element; "" declares the default namespace. */
  public void addNamespaceDecl(String prefix, String uri) {
    namespaceDecls.put(prefix == null ? "" : prefix, uri);
  }

  public Map<String, String> getNamespaceDecls() {
    return Collections.unmodifiableMap(namespaceDecls);
  }

  @Override
  public void setElementType(QName elementType) {
    this.elementType = elementType;
  }

  @Override
  public QName getElementType() {
    return elementType;
  }

  @Override
  public void setRequired(Boolean required) {
    this.required = required;
  }

  @Override
  public Boolean getRequired() {
    return required;
  }
}
