package oracle.jdeveloper.ejb;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A JPA persistence unit of a project: its name, the persistence.xml that declares it and the
 * entity classes it lists.
 */
public class PersistenceUnitWrapper extends PersistenceProviderWrapper {
  private final URL _persistenceXml;
  private final Collection<String> _classes;

  /**
   * @param classes the unit's classes; null to read them from the persistence.xml when asked
   */
  public PersistenceUnitWrapper(String name, URL persistenceXml, Project project, Collection<String> classes) {
    super(name, project);
    _persistenceXml = persistenceXml;
    // Copied so later changes to the caller's collection do not show here. Null is kept to mean
    // "read from the file on request".
    _classes = classes == null ? null : new ArrayList<>(classes);
  }

  public URL getPersistenceXmlURL() {
    return _persistenceXml;
  }

  /** The qualified names of the classes the unit lists (its class elements). */
  public Collection<String> getClasses() {
    if (_classes != null) {
      // A read-only view of the copy. The file-read path below returns a new modifiable list on
      // each call.
      return Collections.unmodifiableCollection(_classes);
    }
    // The file is read again on every call, never cached, so edits to persistence.xml show at
    // once. A missing file or unit gives an empty list.
    Element unit = findUnit(_persistenceXml, getName());
    List<String> classes = new ArrayList<>();
    if (unit != null) {
      for (Element e : children(unit, "class")) {
        String text = e.getTextContent();
        // Blank class elements are skipped. The trim drops the line breaks and indentation that
        // pretty-printed XML puts around a class name.
        if (text != null && !text.trim().isEmpty()) {
          classes.add(text.trim());
        }
      }
    }
    return classes;
  }

  /** The persistence-unit elements of a persistence.xml; none when it does not exist or cannot be read. */
  static List<Element> readUnits(URL persistenceXml) {
    if (persistenceXml == null || !URLFileSystem.exists(persistenceXml)) {
      return Collections.emptyList();
    }
    try (InputStream in = URLFileSystem.openInputStream(persistenceXml)) {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      // Namespace awareness lets getLocalName return "persistence-unit" whatever prefix the file
      // uses.
      f.setNamespaceAware(true);
      Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
      return root == null ? Collections.<Element>emptyList() : children(root, "persistence-unit");
    } catch (IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
      // A read or parse failure looks the same as a missing file: no units.
      return Collections.emptyList();
    }
  }

  private static Element findUnit(URL persistenceXml, String name) {
    for (Element unit : readUnits(persistenceXml)) {
      // DOM getAttribute gives "" for a missing attribute, so a unit without a name matches only
      // an empty name. A null name never matches.
      if (unit.getAttribute("name").equals(name)) {
        return unit;
      }
    }
    return null;
  }

  private static List<Element> children(Element parent, String localName) {
    List<Element> list = new ArrayList<>();
    // Only direct children are visited, not all descendants as getElementsByTagName would.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        // Nodes built without namespace support have no local name, so the full node name, prefix
        // included, is compared instead.
        String ln = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        if (localName.equals(ln)) {
          list.add((Element) n);
        }
      }
    }
    return list;
  }
}
