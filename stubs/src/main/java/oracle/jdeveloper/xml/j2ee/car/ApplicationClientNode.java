// Stand-in for the IDE's ApplicationClientNode: the node of a project's application-client.xml
// (src/META-INF/application-client.xml), read from and written to the file.
package oracle.jdeveloper.xml.j2ee.car;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.Project;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.xml.DescriptorNode;

import org.w3c.dom.Document;

public class ApplicationClientNode extends DescriptorNode {
  public static final String FILE_NAME = "application-client.xml";

  public ApplicationClientNode() {
  }

  public ApplicationClient getApplicationClient() throws IOException {
    return getRootModel(ApplicationClient::new);
  }

  @Override
  protected Document createDocument(String version) throws IOException {
    if ("1.4".equals(version)) {
      return newSchemaDocument("http://java.sun.com/xml/ns/j2ee", "application-client",
                               "http://java.sun.com/xml/ns/j2ee/application-client_1_4.xsd", "1.4");
    }
    return newSchemaDocument("http://java.sun.com/xml/ns/javaee", "application-client",
                             "http://java.sun.com/xml/ns/javaee/application-client_5.xsd", "5");
  }

  public static URL urlFor(Project project) {
    return defaultURL(project, FILE_NAME);
  }

  /** The project's application-client.xml node, a new descriptor when the project has none. */
  public static ApplicationClientNode findOrCreateIn(Project project, boolean ignoreLoadException,
                                                     boolean ignoreCommitException) throws DeployException {
    return findOrCreateAt(ApplicationClientNode.class, urlFor(project), null, ignoreLoadException);
  }
}
