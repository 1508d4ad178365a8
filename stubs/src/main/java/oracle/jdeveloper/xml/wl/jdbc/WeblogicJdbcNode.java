// Stand-in for the IDE's WeblogicJdbcNode: the node of a WebLogic data source descriptor "<name>-jdbc.xml" of an
// application (src/META-INF of the workspace folder), read from and written to the file.
package oracle.jdeveloper.xml.wl.jdbc;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.xml.DescriptorNode;

import org.w3c.dom.Document;

public class WeblogicJdbcNode extends DescriptorNode {
  public static final String NS = "http://www.bea.com/ns/weblogic/jdbc-data-source";
  public static final String SUFFIX = "-jdbc.xml";

  public WeblogicJdbcNode() {
  }

  public WeblogicJdbc getWeblogicJdbc() throws IOException {
    return getRootModel(WeblogicJdbc::new);
  }

  /** A new data source descriptor; the "version" is the schema location to point at (null: the 1.0 schema). */
  @Override
  protected Document createDocument(String schemaLocation) throws IOException {
    return newSchemaDocument(NS, "jdbc-data-source", schemaLocation != null ? schemaLocation
                             : "http://www.bea.com/ns/weblogic/jdbc-data-source/1.0/jdbc-data-source.xsd", null);
  }

  /**
   * The workspace's data source descriptor of the file name, started (pointing at the schema location given)
   * when there is none; a file that cannot be read fails with IOException unless ignoreLoadException.
   */
  public static WeblogicJdbcNode findOrCreateIn(Workspace workspace, String fileName, String schemaLocation,
                                                boolean ignoreLoadException, boolean ignoreCommitException)
      throws IOException {
    URL url = defaultURL(workspace, fileName);
    try {
      // The schema location goes where a new document's version would go: it is what a new file starts with.
      return findOrCreateAt(WeblogicJdbcNode.class, url, schemaLocation, ignoreLoadException);
    } catch (DeployException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /** The nodes of the given type among the descriptors in the workspace's src/META-INF folder ("*-jdbc.xml"). */
  public static Node[] findAllNodesInWorkspace(Workspace workspace, Class type) {
    List<Node> nodes = new ArrayList<>();
    URL dir = URLFactory.newURL(baseDirectory(workspace), "src/META-INF/");
    File folder = new File(URLFileSystem.getPlatformPathName(dir));
    String[] names = folder.list((d, name) -> name.endsWith(SUFFIX));
    if (names != null && WeblogicJdbcNode.class.isAssignableFrom(type)) {
      Arrays.sort(names);
      for (String name : names) {
        Node node = findAt(WeblogicJdbcNode.class, URLFactory.newURL(dir, name));
        if (node != null) {
          nodes.add(node);
        }
      }
    }
    return nodes.toArray((Node[]) Array.newInstance(type, 0));
  }
}
