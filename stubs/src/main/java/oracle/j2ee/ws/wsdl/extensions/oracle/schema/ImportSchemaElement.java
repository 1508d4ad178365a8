// Stand-in for the IDE's ImportSchemaElement: an xsd:import element of a schema, attached to its parent on creation.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

public class ImportSchemaElement extends SchemaElement {
  public ImportSchemaElement(SchemaSchemaElement schema, SchemaElement parent) {
    super("import", schema, parent);
  }

  public void setNamespace(String namespace) {
    setAttributeValue("namespace", namespace);
  }

  public void setSchemaLocation(String location) {
    setAttributeValue("schemaLocation", location);
  }
}
