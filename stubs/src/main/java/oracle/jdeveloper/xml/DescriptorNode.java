// Stand-in support for the IDE's deployment-descriptor nodes (EjbJarNode, WebAppNode, WeblogicEjbJarNode, ...):
// an XMLSourceNode for one descriptor file, with its version, its place in a project and its root model.
package oracle.jdeveloper.xml;

import java.io.IOException;
import java.net.URL;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.deploy.DeployException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public abstract class DescriptorNode extends XMLSourceNode {
  public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

  private String newVersion;
  private Document rootDocument;
  private Object rootModel;

  protected DescriptorNode() {
  }

  /** The document a new descriptor of the version starts with (null version: the newest). */
  protected abstract Document createDocument(String version) throws IOException;

  /** The version of a descriptor that tells none itself. */
  protected String versionFromDocument(Document doc) {
    return null;
  }

  @Override
  protected Document newDocument() throws IOException {
    return createDocument(newVersion);
  }

  /** The version a new file gets when the node is opened and there is no file. */
  public void setNewDocumentVersion(String version) {
    newVersion = version;
  }

  /** Replaces the content by a new, empty descriptor of the version. */
  public void reset(String version) throws IOException {
    newVersion = version;
    setDocument(createDocument(version));
  }

  /** The descriptor's version: the root's version attribute, else what the DOCTYPE or namespace tells. */
  public String getDescriptorVersion() {
    try {
      Document doc = getDocument();
      Element root = doc.getDocumentElement();
      if (root != null && root.hasAttribute("version")) {
        return root.getAttribute("version").trim();
      }
      return versionFromDocument(doc);
    } catch (IOException e) {
      return null;
    }
  }

  /** The model object of the root element, the same object as long as the document is the same. */
  @SuppressWarnings("unchecked")
  protected <T> T getRootModel(Function<Element, T> wrap) throws IOException {
    Document doc = getDocument();
    if (doc != rootDocument || rootModel == null) {
      rootDocument = doc;
      rootModel = doc.getDocumentElement() == null ? null : wrap.apply(doc.getDocumentElement());
    }
    return (T) rootModel;
  }

  // ---- new documents ------------------------------------------------------------------------------

  /** A document whose root is in the namespace, pointing at its schema, with a version attribute if given. */
  protected static Document newSchemaDocument(String ns, String rootName, String schemaLocation, String version)
      throws IOException {
    DocumentBuilder b = newDocumentBuilder();
    Document doc = b.newDocument();
    Element root = doc.createElementNS(ns, rootName);
    if (ns != null) {
      root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", ns);
    }
    root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsi", XSI);
    if (schemaLocation != null) {
      if (ns != null) {
        root.setAttributeNS(XSI, "xsi:schemaLocation", ns + " " + schemaLocation);
      } else {
        root.setAttributeNS(XSI, "xsi:noNamespaceSchemaLocation", schemaLocation);
      }
    }
    if (version != null) {
      root.setAttribute("version", version);
    }
    doc.appendChild(root);
    return doc;
  }

  /** A document with a DOCTYPE and a root in no namespace. */
  protected static Document newDtdDocument(String rootName, String publicId, String systemId) throws IOException {
    DocumentBuilder b = newDocumentBuilder();
    DocumentType type = b.getDOMImplementation().createDocumentType(rootName, publicId, systemId);
    Document doc = b.getDOMImplementation().createDocument(null, rootName, type);
    return doc;
  }

  /** The public id of the document's DOCTYPE, or null. */
  protected static String publicId(Document doc) {
    return doc.getDoctype() == null ? null : doc.getDoctype().getPublicId();
  }

  // ---- places -------------------------------------------------------------------------------------

  /** The folder of the project (or workspace) file. */
  public static URL baseDirectory(Node projectOrWorkspace) {
    return URLFileSystem.getParent(projectOrWorkspace.getURL());
  }

  /** Where a descriptor of the name lives by default: the META-INF folder of the source root. */
  public static URL defaultURL(Node projectOrWorkspace, String fileName) {
    return URLFactory.newURL(baseDirectory(projectOrWorkspace), "src/META-INF/" + fileName);
  }

  /** The URL the project's EJB settings hold under the key, or null. */
  public static URL projectURL(Project project, String key) {
    if (project == null) {
      return null;
    }
    HashStructure hash = project.getProperties().getHashStructure("ejbModuleContainer");
    return hash == null ? null : hash.getURL(key);
  }

  /** The node of the URL when its file exists or the node is already in memory, else null. */
  protected static <T extends DescriptorNode> T findAt(Class<T> type, URL url) {
    if (url == null) {
      return null;
    }
    Node cached = NodeFactory.find(url);
    if (type.isInstance(cached) && (cached.isOpen() || URLFileSystem.exists(url))) {
      return type.cast(cached);
    }
    if (!URLFileSystem.exists(url)) {
      return null;
    }
    forgetOtherType(type, url);
    return type.cast(NodeFactory.findOrCreateOrFail(type, url));
  }

  /** The node of the URL, read from its file or started new; a file that cannot be read fails unless ignored. */
  protected static <T extends DescriptorNode> T findOrCreateAt(Class<T> type, URL url, String version,
                                                              boolean ignoreLoadException) throws DeployException {
    T node;
    forgetOtherType(type, url);
    try {
      node = type.cast(NodeFactory.findOrCreate(type, url));
    } catch (IllegalAccessException | InstantiationException e) {
      throw new DeployException("cannot create " + url + ": " + e);
    }
    if (version != null && !node.isOpen()) {
      node.setNewDocumentVersion(version);
    }
    try {
      node.ensureOpen();
    } catch (IOException e) {
      if (!ignoreLoadException) {
        throw new DeployException("cannot read " + url + ": " + e.getMessage());
      }
    }
    return node;
  }

  /** A plain node made for the URL before its type was known gives way to a node of the right type. */
  private static void forgetOtherType(Class<?> type, URL url) {
    Node cached = NodeFactory.find(url);
    if (cached != null && !type.isInstance(cached)) {
      NodeFactory.uncache(url);
    }
  }

  /** The URL of a descriptor of the project: the one its EJB settings name, else the default place. */
  protected static URL urlIn(Project project, String key, String fileName) {
    URL url = key == null ? null : projectURL(project, key);
    return url != null ? url : defaultURL(project, fileName);
  }

  /** The folder of a descriptor file, to put a companion descriptor next to it. */
  protected static URL sibling(URL url, String fileName) {
    return URLFactory.newURL(URLFileSystem.getParent(url), fileName);
  }
}
