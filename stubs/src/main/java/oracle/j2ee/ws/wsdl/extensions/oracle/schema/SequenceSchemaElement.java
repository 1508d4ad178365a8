// Stand-in for the IDE's SequenceSchemaElement: an xsd:sequence element of a schema, attached to its parent on creation.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

public class SequenceSchemaElement extends SchemaElement {
  public SequenceSchemaElement(SchemaSchemaElement schema, SchemaElement parent) {
    super("sequence", schema, parent);
  }
}
