// Stand-in for the IDE's EjbJarNode: the node of an ejb-jar.xml file; its DOM is read from and written to the
// file, and getEjbJar() gives the model of its root.
package oracle.jdeveloper.xml.j2ee.ejb;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.xml.DescriptorNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EjbJarNode extends DescriptorNode {
  public static final String FILE_NAME = "ejb-jar.xml";
  public static final String J2EE_NS = "http://java.sun.com/xml/ns/j2ee";
  public static final String JAVAEE_NS = "http://java.sun.com/xml/ns/javaee";

  public EjbJarNode() {
  }

  public EjbJar getEjbJar() throws IOException {
    return getRootModel(EjbJar::new);
  }

  @Override
  protected Document createDocument(String version) throws IOException {
    Document doc;
    if ("1.1".equals(version)) {
      doc = newDtdDocument("ejb-jar", "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN",
                           "http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd");
    } else if ("2.0".equals(version)) {
      doc = newDtdDocument("ejb-jar", "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN",
                           "http://java.sun.com/dtd/ejb-jar_2_0.dtd");
    } else if ("2.1".equals(version)) {
      doc = newSchemaDocument(J2EE_NS, "ejb-jar", "http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd", "2.1");
    } else {
      return newSchemaDocument(JAVAEE_NS, "ejb-jar", "http://java.sun.com/xml/ns/javaee/ejb-jar_3_0.xsd", "3.0");
    }
    // Before EJB 3.0 the schema wants the <enterprise-beans> element.
    Element root = doc.getDocumentElement();
    root.appendChild(doc.createElementNS(root.getNamespaceURI(), "enterprise-beans"));
    return doc;
  }

  @Override
  protected String versionFromDocument(Document doc) {
    String publicId = publicId(doc);
    if (publicId != null) {
      return publicId.contains("2.0") ? "2.0" : publicId.contains("1.1") ? "1.1" : null;
    }
    String ns = doc.getDocumentElement() == null ? null : doc.getDocumentElement().getNamespaceURI();
    return JAVAEE_NS.equals(ns) ? "3.0" : J2EE_NS.equals(ns) ? "2.1" : null;
  }

  /** Where the project keeps its ejb-jar.xml: the URL its EJB settings name, else src/META-INF/ejb-jar.xml. */
  public static URL urlFor(Project project) {
    return urlIn(project, "ejbJarNodeURL", FILE_NAME);
  }

  /** The project's ejb-jar.xml node, or null when the project has none. */
  public static EjbJarNode findInElement(Project project) {
    return findAt(EjbJarNode.class, urlFor(project));
  }

  /** The project's ejb-jar.xml node, started with the project's EJB version when there is no file. */
  public static EjbJarNode findOrCreateIn(Project project, boolean ignoreLoadException, boolean ignoreCommitException)
      throws DeployException {
    return findOrCreateIn(project, projectEjbVersion(project), ignoreLoadException, ignoreCommitException);
  }

  /** The project's ejb-jar.xml node, started with the given version when there is no file. */
  public static EjbJarNode findOrCreateIn(Project project, String version, boolean ignoreLoadException,
                                          boolean ignoreCommitException) throws DeployException {
    return findOrCreateAt(EjbJarNode.class, urlFor(project), version, ignoreLoadException);
  }

  /**
   * A new, empty ejb-jar.xml of the version for the project, in place of any earlier one, written to disk
   * (unless ignoreCommitException allows a failed write to pass).
   */
  public static EjbJarNode newInstance(Project project, String version, boolean ignoreLoadException,
                                       boolean ignoreCommitException) throws DeployException {
    EjbJarNode node = findOrCreateAt(EjbJarNode.class, urlFor(project), version, true);
    try {
      node.reset(version);
      node.save();
    } catch (IOException e) {
      if (!ignoreCommitException) {
        throw new DeployException("cannot write " + node.getURL() + ": " + e.getMessage());
      }
    }
    return node;
  }

  private static String projectEjbVersion(Project project) {
    HashStructure hash = project == null ? null : project.getProperties().getHashStructure("ejbModuleContainer");
    return hash == null ? null : hash.getString("ejbVersion");
  }
}
