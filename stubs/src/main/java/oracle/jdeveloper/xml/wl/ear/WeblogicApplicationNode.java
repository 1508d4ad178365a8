// Stand-in for the IDE's WeblogicApplicationNode: the node of an application's weblogic-application.xml
// (src/META-INF of the workspace folder), read from and written to the file.
package oracle.jdeveloper.xml.wl.ear;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.Workspace;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.xml.DescriptorNode;

import org.w3c.dom.Document;

public class WeblogicApplicationNode extends DescriptorNode {
  public static final String FILE_NAME = "weblogic-application.xml";
  public static final String NS = "http://www.bea.com/ns/weblogic/weblogic-application";

  public WeblogicApplicationNode() {
  }

  public WeblogicApplication getWeblogicApplication() throws IOException {
    return getRootModel(WeblogicApplication::new);
  }

  @Override
  protected Document createDocument(String version) throws IOException {
    return newSchemaDocument(NS, "weblogic-application",
                             "http://www.bea.com/ns/weblogic/weblogic-application/1.0/weblogic-application.xsd", null);
  }

  public static URL urlFor(Workspace workspace) {
    return defaultURL(workspace, FILE_NAME);
  }

  /** The workspace's weblogic-application.xml node, a new descriptor (of the version, null: the default) if none. */
  public static WeblogicApplicationNode findOrCreateIn(Workspace workspace, String version, boolean ignoreLoadException,
                                                       boolean ignoreCommitException) throws DeployException {
    return findOrCreateAt(WeblogicApplicationNode.class, urlFor(workspace), version, ignoreLoadException);
  }
}
