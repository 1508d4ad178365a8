// Stand-in for the IDE's XMLWriter: the character sink that schema serializers write XML text to.
package oracle.j2ee.ws.wsdl.util;

import java.io.PrintWriter;
import java.io.Writer;

public class XMLWriter extends PrintWriter {
  public XMLWriter(Writer out) {
    super(out);
  }
}
