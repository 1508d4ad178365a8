// Stand-in for the IDE's WeblogicEjbJarNode: the node of a weblogic-ejb-jar.xml file, read from and written
// to the file.
package oracle.jdeveloper.xml.wl.ejb;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.Project;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.xml.DescriptorNode;

import org.w3c.dom.Document;

public class WeblogicEjbJarNode extends DescriptorNode {
  public static final String FILE_NAME = "weblogic-ejb-jar.xml";
  public static final String NS = "http://www.bea.com/ns/weblogic/weblogic-ejb-jar";

  public WeblogicEjbJarNode() {
  }

  public WeblogicEjbJar getWeblogicEjbJar() throws IOException {
    return getRootModel(WeblogicEjbJar::new);
  }

  @Override
  protected Document createDocument(String version) throws IOException {
    return newSchemaDocument(NS, "weblogic-ejb-jar", "http://www.bea.com/ns/weblogic/weblogic-ejb-jar/1.0/weblogic-ejb-jar.xsd",
                             null);
  }

  public static URL urlFor(Project project) {
    return urlIn(project, "weblogicEjbJarNodeURL", FILE_NAME);
  }

  /** The project's weblogic-ejb-jar.xml node, or null when the project has none. */
  public static WeblogicEjbJarNode findInElement(Project project) {
    return findAt(WeblogicEjbJarNode.class, urlFor(project));
  }

  public static WeblogicEjbJarNode findOrCreateIn(Project project, boolean ignoreLoadException,
                                                  boolean ignoreCommitException) throws DeployException {
    return findOrCreateAt(WeblogicEjbJarNode.class, urlFor(project), null, ignoreLoadException);
  }
}
