// Stand-in for the IDE's WebAppNode: the node of a project's web.xml (public_html/WEB-INF/web.xml, the IDE's
// web root), read from and written to the file.
package oracle.jdeveloper.xml.j2ee.war;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.xml.DescriptorNode;

import org.w3c.dom.Document;

public class WebAppNode extends DescriptorNode {
  public WebAppNode() {
  }

  public WebApp getWebApp() throws IOException {
    return getRootModel(WebApp::new);
  }

  @Override
  protected Document createDocument(String version) throws IOException {
    if ("2.4".equals(version)) {
      return newSchemaDocument("http://java.sun.com/xml/ns/j2ee", "web-app",
                               "http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd", "2.4");
    }
    return newSchemaDocument("http://java.sun.com/xml/ns/javaee", "web-app",
                             "http://java.sun.com/xml/ns/javaee/web-app_2_5.xsd", "2.5");
  }

  public static URL urlFor(Project project) {
    return URLFactory.newURL(baseDirectory(project), "public_html/WEB-INF/web.xml");
  }

  /** The project's web.xml node, or null when the project has none. */
  public static WebAppNode findInElement(Project project) {
    return findAt(WebAppNode.class, urlFor(project));
  }
}
