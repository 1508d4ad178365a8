// Stand-in for the IDE's URLDomIO: reads the XML document at a URL and writes a document back to it.
package oracle.jdeveloper.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import oracle.ide.net.URLFileSystem;

import org.w3c.dom.Document;

public class URLDomIO extends DomIO {
  private final URL url;

  public URLDomIO(URL url) {
    this.url = url;
  }

  @Override
  public Document load() throws IOException {
    try (InputStream in = URLFileSystem.openInputStream(url)) {
      return read(in);
    }
  }

  @Override
  public void save(Document document) throws IOException {
    try (OutputStream out = URLFileSystem.openOutputStream(url)) {
      write(document, out);
    }
  }
}
