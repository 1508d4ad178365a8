// Stand-in for the IDE's WeblogicRdbmsJarNode: the node of a weblogic-cmp-rdbms-jar.xml file (next to the
// project's weblogic-ejb-jar.xml), read from and written to the file.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.Project;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.xml.DescriptorNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;

import org.w3c.dom.Document;

public class WeblogicRdbmsJarNode extends DescriptorNode {
  public static final String FILE_NAME = "weblogic-cmp-rdbms-jar.xml";
  public static final String NS = "http://www.bea.com/ns/weblogic/weblogic-rdbms-jar";

  public WeblogicRdbmsJarNode() {
  }

  public WeblogicRdbmsJar getWeblogicRdbmsJar() throws IOException {
    return getRootModel(WeblogicRdbmsJar::new);
  }

  @Override
  protected Document createDocument(String version) throws IOException {
    return newSchemaDocument(NS, "weblogic-rdbms-jar",
                             "http://www.bea.com/ns/weblogic/weblogic-rdbms-jar/1.0/weblogic-rdbms20-persistence.xsd", null);
  }

  public static URL urlFor(Project project) {
    return sibling(WeblogicEjbJarNode.urlFor(project), FILE_NAME);
  }

  /** The project's weblogic-cmp-rdbms-jar.xml node, or null when the project has none. */
  public static WeblogicRdbmsJarNode findInElement(Project project) {
    return findAt(WeblogicRdbmsJarNode.class, urlFor(project));
  }

  public static WeblogicRdbmsJarNode findOrCreateIn(Project project, boolean ignoreLoadException,
                                                    boolean ignoreCommitException) throws DeployException {
    return findOrCreateAt(WeblogicRdbmsJarNode.class, urlFor(project), null, ignoreLoadException);
  }
}
