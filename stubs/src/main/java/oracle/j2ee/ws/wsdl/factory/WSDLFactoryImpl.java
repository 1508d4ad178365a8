// Stand-in for the IDE's WSDLFactoryImpl: wsdl4j's factory, whose definitions are oracle.j2ee.ws.wsdl.DefinitionImpl
// and whose writer, after writing a definition bound to a DOM document, puts the written WSDL into that document.
package oracle.j2ee.ws.wsdl.factory;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.j2ee.ws.wsdl.DefinitionImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WSDLFactoryImpl extends com.ibm.wsdl.factory.WSDLFactoryImpl {
  @Override
  public Definition newDefinition() {
    Definition def = new DefinitionImpl();
    def.setExtensionRegistry(newPopulatedExtensionRegistry());
    return def;
  }

  @Override
  public WSDLWriter newWSDLWriter() {
    return new BindingWriter(super.newWSDLWriter());
  }

  /** Writes through wsdl4j's writer; a bound document is then given the written content. */
  private static final class BindingWriter implements WSDLWriter {
    private final WSDLWriter writer;

    BindingWriter(WSDLWriter writer) {
      this.writer = writer;
    }

    @Override
    public void setFeature(String name, boolean value) throws IllegalArgumentException {
      writer.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws IllegalArgumentException {
      return writer.getFeature(name);
    }

    @Override
    public Document getDocument(Definition def) throws WSDLException {
      return writer.getDocument(def);
    }

    @Override
    public void writeWSDL(Definition def, Writer sink) throws WSDLException {
      StringWriter text = new StringWriter();
      writer.writeWSDL(def, text);
      try {
        sink.write(text.toString());
        sink.flush();
      } catch (java.io.IOException e) {
        throw new WSDLException(WSDLException.OTHER_ERROR, e.getMessage(), e);
      }
      if (def instanceof DefinitionImpl && ((DefinitionImpl) def).getDocument() != null) {
        replaceContent(((DefinitionImpl) def).getDocument(), text.toString());
      }
    }

    @Override
    public void writeWSDL(Definition def, OutputStream sink) throws WSDLException {
      Writer w = new OutputStreamWriter(sink, StandardCharsets.UTF_8);
      writeWSDL(def, w);
    }

    private static void replaceContent(Document target, String text) throws WSDLException {
      try {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document written = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        while (target.getFirstChild() != null) {
          target.removeChild(target.getFirstChild());
        }
        for (Node n = written.getFirstChild(); n != null; n = n.getNextSibling()) {
          if (n.getNodeType() != Node.DOCUMENT_TYPE_NODE) {
            target.appendChild(target.importNode(n, true));
          }
        }
      } catch (Exception e) {
        throw new WSDLException(WSDLException.OTHER_ERROR, "cannot bind the written WSDL to its document", e);
      }
    }
  }
}
