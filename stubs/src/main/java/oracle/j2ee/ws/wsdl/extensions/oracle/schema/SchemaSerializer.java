// Stand-in for the IDE's SchemaSerializer: writes a SchemaSchemaElement and its children as XML Schema text (no XML
// declaration, so it serves for a schema file and inside a WSDL alike); other schema extensions go to wsdl4j's
// serializer.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

public class SchemaSerializer implements ExtensionSerializer, Serializable {
  private static final long serialVersionUID = 1L;

  @Override
  public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw,
                       Definition def, ExtensionRegistry extReg) throws WSDLException {
    if (!(extension instanceof SchemaSchemaElement)) {
      new com.ibm.wsdl.extensions.schema.SchemaSerializer().marshall(parentType, elementType, extension, pw, def, extReg);
      return;
    }
    SchemaSchemaElement schema = (SchemaSchemaElement) extension;
    String prefix = null;
    for (Map.Entry<String, String> e : schema.getNamespaceDecls().entrySet()) {
      if (SchemaExtension.NS_URI_XSD.equals(e.getValue())) {
        prefix = e.getKey();
        break;
      }
    }
    boolean declare = prefix == null;
    if (declare) {
      prefix = "xsd";
    }
    String qualifier = prefix.isEmpty() ? "" : prefix + ":";
    int indent = parentType == null ? 0 : 4;
    StringBuilder sb = new StringBuilder();
    write(schema, qualifier, declare ? prefix : null, indent, sb);
    pw.print(sb);
    pw.flush();
  }

  private void write(SchemaElement element, String qualifier, String declarePrefix, int indent, StringBuilder sb) {
    pad(sb, indent);
    sb.append('<').append(qualifier).append(element.getLocalName());
    if (element instanceof SchemaSchemaElement) {
      if (declarePrefix != null) {
        attribute(sb, "xmlns:" + declarePrefix, SchemaExtension.NS_URI_XSD);
      }
      for (Map.Entry<String, String> e : ((SchemaSchemaElement) element).getNamespaceDecls().entrySet()) {
        attribute(sb, e.getKey().isEmpty() ? "xmlns" : "xmlns:" + e.getKey(), e.getValue());
      }
    }
    for (Map.Entry<String, String> e : element.getAttributes().entrySet()) {
      attribute(sb, e.getKey(), e.getValue());
    }
    if (element.getChildren().isEmpty()) {
      sb.append("/>\n");
      return;
    }
    sb.append(">\n");
    for (SchemaElement child : element.getChildren()) {
      write(child, qualifier, null, indent + 2, sb);
    }
    pad(sb, indent);
    sb.append("</").append(qualifier).append(element.getLocalName()).append(">\n");
  }

  private static void pad(StringBuilder sb, int indent) {
    for (int i = 0; i < indent; i++) {
      sb.append(' ');
    }
  }

  private static void attribute(StringBuilder sb, String name, String value) {
    sb.append(' ').append(name).append("=\"");
    for (char c : value.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    sb.append('"');
  }
}
