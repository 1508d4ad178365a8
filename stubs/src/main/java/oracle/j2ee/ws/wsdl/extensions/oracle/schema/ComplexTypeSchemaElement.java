// Stand-in for the IDE's ComplexTypeSchemaElement: an xsd:complexType element of a schema, attached to its parent on creation.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

public class ComplexTypeSchemaElement extends SchemaElement {
  public ComplexTypeSchemaElement(SchemaSchemaElement schema, SchemaElement parent) {
    super("complexType", schema, parent);
  }
}
