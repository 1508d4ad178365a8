// Stand-in for the IDE's StreamDomIO: reads an XML document from an input stream and writes one to an output
// stream (either may be null when only the other direction is used; the streams stay open).
package oracle.jdeveloper.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

public class StreamDomIO extends DomIO {
  private final InputStream in;
  private final OutputStream out;

  public StreamDomIO(InputStream in, OutputStream out) {
    this.in = in;
    this.out = out;
  }

  @Override
  public Document load() throws IOException {
    if (in == null) {
      throw new IOException("no input stream to read from");
    }
    return read(in);
  }

  @Override
  public void save(Document document) throws IOException {
    if (out == null) {
      throw new IOException("no output stream to write to");
    }
    write(document, out);
  }
}
