/*
 * Edits the project's persistence.xml as a DOM. The file is found through the project's EJB module
 * container, loaded (or, when adding a class to a missing file, built in memory), changed, and
 * written back only through save. Both public methods share the lookup helpers, which match
 * elements by local name, so documents with or without a namespace prefix are handled alike.
 * Failures are printed and not thrown to the caller.
 */
package oracle.jdevimpl.ejb.migration;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.xml.URLDomIO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Descriptor changes made when an EJB 3.0 project of an older release is migrated: the project's
 * persistence.xml (the module container's persistence.xml URL) lists the migrated entity classes,
 * and its persistence units use RESOURCE_LOCAL transactions.
 */
public final class EjbMigrationHelper {
  static final String PERSISTENCE_NS = "http://java.sun.com/xml/ns/persistence";
  static final String RESOURCE_LOCAL = "RESOURCE_LOCAL";

  private EjbMigrationHelper() {
  }

  /**
   * Adds the class to the first persistence unit of the project's persistence.xml (once). A missing
   * file is created with one unit named after the project, using RESOURCE_LOCAL transactions.
   */
  public static void addClassToPersistenceXmlNode(Project project, String className) {
    URL url = persistenceXmlURL(project);
    if (url == null || className == null) {
      return;
    }
    try {
      // A new document holds only the root element; the null check below then adds its unit.
      Document doc = URLFileSystem.exists(url) ? new URLDomIO(url).load() : newPersistenceXml(project);
      Element unit = firstUnit(doc);
      if (unit == null) {
        unit = addUnit(doc, project);
      }
      // Class names are compared after trimming, so an existing " com.x.Dept " counts as
      // com.x.Dept; on a match the method returns before saving, and the file is left untouched.
      for (Element c : children(unit, "class")) {
        if (className.equals(c.getTextContent().trim())) {
          return;
        }
      }
      // The element takes the unit's namespace and prefix, so under a "p:persistence-unit" it
      // becomes "p:class".
      Element cls = doc.createElementNS(unit.getNamespaceURI(), qualified(unit, "class"));
      cls.setTextContent(className);
      // <class> elements follow provider, jta/non-jta data sources and mapping files, and come
      // before the remaining unit settings.
      Node before = null;
      for (Node n = unit.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element) {
          String name = localName((Element) n);
          if ("exclude-unlisted-classes".equals(name) || "properties".equals(name)) {
            before = n;
            break;
          }
        }
      }
      // When the unit has neither exclude-unlisted-classes nor properties, before stays null and
      // insertBefore appends at the end. For a unit holding provider, class A and properties, the
      // new class goes between A and properties.
      unit.insertBefore(cls, before);
      save(url, doc);
    } catch (Exception e) {
      // Saving is the last step, so a failure while loading or inserting writes nothing.
      e.printStackTrace();
    }
  }

  /** Sets transaction-type="RESOURCE_LOCAL" on every persistence unit of the project's persistence.xml. */
  public static void setTransactionTypeToResourceLocal(Project project) {
    URL url = persistenceXmlURL(project);
    // Unlike addClassToPersistenceXmlNode, a missing file is not created here.
    if (url == null || !URLFileSystem.exists(url)) {
      return;
    }
    try {
      Document doc = new URLDomIO(url).load();
      boolean changed = false;
      for (Element unit : units(doc)) {
        // getAttribute returns an empty string when the attribute is absent, so a unit without
        // transaction-type is also set.
        if (!RESOURCE_LOCAL.equals(unit.getAttribute("transaction-type"))) {
          unit.setAttribute("transaction-type", RESOURCE_LOCAL);
          changed = true;
        }
      }
      // The file is saved only when some unit changed, which skips both the rewrite and the
      // uncache.
      if (changed) {
        save(url, doc);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static URL persistenceXmlURL(Project project) {
    // A null project or a project without a module container yields null, and both callers then
    // return quietly.
    EjbModuleContainer emc = project == null ? null : EjbAppManager.getEjbModuleContainer(project);
    return emc == null ? null : emc.getPersistenceXmlURL();
  }

  private static void save(URL url, Document doc) throws IOException {
    EjbUtils.GuaranteePath(url.getPath());
    new URLDomIO(url).save(doc);
    // a node already loaded for the file is read again on its next use
    NodeFactory.uncache(url);
  }

  private static Document newPersistenceXml(Project project) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().newDocument();
    Element root = doc.createElementNS(PERSISTENCE_NS, "persistence");
    root.setAttribute("version", "1.0");
    doc.appendChild(root);
    return doc;
  }

  private static Element addUnit(Document doc, Project project) {
    Element root = doc.getDocumentElement();
    Element unit = doc.createElementNS(root.getNamespaceURI(), qualified(root, "persistence-unit"));
    // The name is the project's file name without its extension, so "Model.jpr" gives "Model". The
    // test requires the dot after the first character, which keeps a name like ".jpr" whole.
    String name = project.getURL() == null ? "persistenceUnit" : URLFileSystem.getFileName(project.getURL());
    if (name.lastIndexOf('.') > 0) {
      name = name.substring(0, name.lastIndexOf('.'));
    }
    unit.setAttribute("name", name);
    unit.setAttribute("transaction-type", RESOURCE_LOCAL);
    root.appendChild(unit);
    return unit;
  }

  private static java.util.List<Element> units(Document doc) {
    java.util.List<Element> out = new java.util.ArrayList<>();
    // The "*" namespace matches units with any namespace. The fallback covers elements created
    // without namespace awareness, which namespace-based lookup does not find.
    NodeList all = doc.getElementsByTagNameNS("*", "persistence-unit");
    if (all.getLength() == 0) {
      all = doc.getElementsByTagName("persistence-unit");
    }
    for (int i = 0; i < all.getLength(); i++) {
      out.add((Element) all.item(i));
    }
    return out;
  }

  private static Element firstUnit(Document doc) {
    java.util.List<Element> l = units(doc);
    return l.isEmpty() ? null : l.get(0);
  }

  private static java.util.List<Element> children(Element parent, String name) {
    java.util.List<Element> out = new java.util.ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && name.equals(localName((Element) n))) {
        out.add((Element) n);
      }
    }
    return out;
  }

  private static String localName(Element e) {
    // Elements without a local name (built without namespaces) have their prefix stripped from the
    // tag, so "p:class" gives "class".
    return e.getLocalName() != null ? e.getLocalName() : e.getTagName().replaceFirst("^.*:", "");
  }

  private static String qualified(Element sibling, String local) {
    String prefix = sibling.getPrefix();
    // An unprefixed sibling gives the bare name; prefix "p" gives "p:class".
    return prefix == null || prefix.isEmpty() ? local : prefix + ":" + local;
  }
}
