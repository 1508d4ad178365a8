// Stand-in for the IDE's OrionEjbJarNode: the node of an orion-ejb-jar.xml file (OC4J deployment settings of
// the project's beans), read from and written to the file.
package oracle.jdeveloper.xml.oc4j.ejb;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.Project;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.xml.DescriptorNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrionEjbJarNode extends DescriptorNode {
  public static final String FILE_NAME = "orion-ejb-jar.xml";

  public OrionEjbJarNode() {
  }

  /** The model of the root; a file that cannot be read fails with IOException. */
  public OrionEjbJar getOrionEjbJar() throws IOException, DeployException {
    return getRootModel(OrionEjbJar::new);
  }

  /** A new descriptor of the OC4J 10.1.3 schema (no namespace); version "1.1" gives the old DTD form. */
  @Override
  protected Document createDocument(String version) throws IOException {
    Document doc;
    if ("1.1".equals(version) || "2.0".equals(version)) {
      doc = newDtdDocument("orion-ejb-jar", "-//Evermind//DTD Enterprise JavaBeans 1.1 runtime//EN",
                           "http://xmlns.oracle.com/ias/dtds/orion-ejb-jar.dtd");
    } else {
      doc = newSchemaDocument(null, "orion-ejb-jar", "http://xmlns.oracle.com/oracleas/schema/orion-ejb-jar-10_0.xsd",
                              null);
      doc.getDocumentElement().setAttribute("schema-major-version", "10");
      doc.getDocumentElement().setAttribute("schema-minor-version", "0");
    }
    Element root = doc.getDocumentElement();
    root.appendChild(doc.createElementNS(null, "enterprise-beans"));
    return doc;
  }

  public static URL urlFor(Project project) {
    return urlIn(project, "orionEjbJarNodeURL", FILE_NAME);
  }

  /** The project's orion-ejb-jar.xml node, or null when the project has none. */
  public static OrionEjbJarNode findInElement(Project project) {
    return findAt(OrionEjbJarNode.class, urlFor(project));
  }
}
