// Stand-in for the IDE's ElementSchemaElement: an xsd:element element of a schema, attached to its parent on creation.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

public class ElementSchemaElement extends SchemaElement {
  public ElementSchemaElement(SchemaSchemaElement schema, SchemaElement parent) {
    super("element", schema, parent);
  }

  public void setName(String name) {
    setAttributeValue("name", name);
  }

  /** The type as a qualified name, such as "tns:OrderSDO" or "string". */
  public void setType(String type) {
    setAttributeValue("type", type);
  }
}
