// Stand-in for the IDE's SchemaExtension: registers the writer of SchemaSchemaElement for xsd:schema in a WSDL
// types section (reading keeps wsdl4j's own schema reader).
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

public final class SchemaExtension {
  public static final String NS_URI_XSD = "http://www.w3.org/2001/XMLSchema";
  public static final QName Q_ELEM_SCHEMA = new QName(NS_URI_XSD, "schema");

  private SchemaExtension() {
  }

  public static void registerSerializersAndTypes(ExtensionRegistry registry) {
    registry.registerSerializer(Types.class, Q_ELEM_SCHEMA, new SchemaSerializer());
  }
}
