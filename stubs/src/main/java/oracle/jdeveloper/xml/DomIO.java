// Stand-in support for the IDE's DOM readers and writers (URLDomIO, StreamDomIO): parse a document from
// bytes and write a document back, keeping its DOCTYPE.
package oracle.jdeveloper.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.bali.xml.addin.XMLSourceNode;

import org.w3c.dom.Document;

public abstract class DomIO {
  protected DomIO() {
  }

  public abstract Document load() throws IOException;

  public abstract void save(Document document) throws IOException;

  protected static Document read(InputStream in) throws IOException {
    return asParserDocument(XMLSourceNode.parse(in.readAllBytes()));
  }

  protected static void write(Document document, OutputStream out) throws IOException {
    out.write(XMLSourceNode.serialize(document));
    out.flush();
  }

  /**
   * The IDE's parser hands out its own document class (oracle.xml.parser.v2.XMLDocument), which callers cast
   * to; when the stand-in of that class is present and can wrap a DOM document, the document is handed out as one.
   */
  private static Document asParserDocument(Document doc) {
    try {
      Class<?> type = Class.forName("oracle.xml.parser.v2.XMLDocument");
      if (type.isInstance(doc)) {
        return doc;
      }
      return (Document) type.getConstructor(Document.class).newInstance(doc);
    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
      return doc;
    }
  }
}
