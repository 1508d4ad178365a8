// Stand-in for the IDE's IncludeSchemaElement: an xsd:include element of a schema, attached to its parent on creation.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

public class IncludeSchemaElement extends SchemaElement {
  public IncludeSchemaElement(SchemaSchemaElement schema, SchemaElement parent) {
    super("include", schema, parent);
  }

  public void setSchemaLocation(String location) {
    setAttributeValue("schemaLocation", location);
  }
}
