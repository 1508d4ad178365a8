// Stand-in for the TopLink workbench's MWPersistenceConfiguration: the model of one persistence.xml file,
// DOM-backed over the file (read again when it changes on disk).
package oracle.toplink.workbench.mappingsmodel.jpa.persistence;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.toplink.workbench.mappingsmodel.jpa.DomFile;
import oracle.toplink.workbench.utility.events.ListChangeEvent;
import oracle.toplink.workbench.utility.events.ListChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MWPersistenceConfiguration {
  private final DomFile file;
  /** The units as last read, and the document they were read from. */
  private final List<MWPersistenceUnit> units = new ArrayList<>();
  private Document unitsDocument;
  private final Map<String, List<ListChangeListener<MWPersistenceUnit>>> listListeners = new ConcurrentHashMap<>();

  public MWPersistenceConfiguration(URL persistenceXml) {
    file = new DomFile(persistenceXml);
  }

  public URL getURL() {
    return file.getURL();
  }

  /**
   * The units of the file as it is now. The same unit object stands for a <persistence-unit> as long as the
   * file keeps it: after the file changed, units are matched by name, then the remaining ones by position (a
   * rename: its listeners hear "persistenceUnitName"); the "persistenceUnits" list listeners hear units added
   * and removed.
   */
  public Iterator<MWPersistenceUnit> persistenceUnits() {
    return synchronizeUnits().iterator();
  }

  /** The unit of that name; null when the file has none. */
  public MWPersistenceUnit getPersistenceUnit(String name) {
    return persistenceUnitNamed(name);
  }

  /** Reads the file again if it changed and tells the listeners what changed. */
  public void refresh() {
    synchronizeUnits();
  }

  /**
   * Adds a <persistence-unit name="..."> (with transaction-type RESOURCE_LOCAL) to the file and writes it;
   * the list listeners hear the new unit. A unit of that name already there is returned as it is.
   */
  public MWPersistenceUnit addPersistenceUnit(String name) {
    MWPersistenceUnit existing = persistenceUnitNamed(name);
    if (existing != null) {
      return existing;
    }
    Document doc = file.getDocument();
    if (doc == null) {
      throw new IllegalStateException("no persistence.xml at " + getURL());
    }
    Element root = doc.getDocumentElement();
    String ns = root.getNamespaceURI();
    Element unit = doc.createElementNS(ns, "persistence-unit");
    unit.setAttribute("name", name);
    unit.setAttribute("transaction-type", "RESOURCE_LOCAL");
    root.appendChild(unit);
    save();
    synchronized (this) {
      unitsDocument = null; // same DOM, one unit more: list the units again (else the new one is not found)
    }
    return persistenceUnitNamed(name);
  }

  public void addListChangeListener(String listName, ListChangeListener<MWPersistenceUnit> listener) {
    listListeners.computeIfAbsent(listName, k -> new CopyOnWriteArrayList<>()).add(listener);
  }

  public void removeListChangeListener(String listName, ListChangeListener<MWPersistenceUnit> listener) {
    List<ListChangeListener<MWPersistenceUnit>> l = listListeners.get(listName);
    if (l != null) {
      l.remove(listener);
    }
  }

  private List<MWPersistenceUnit> synchronizeUnits() {
    List<MWPersistenceUnit> added = new ArrayList<>();
    List<MWPersistenceUnit> removed = new ArrayList<>();
    List<Object[]> renamed = new ArrayList<>();
    List<MWPersistenceUnit> now;
    synchronized (this) {
      Document doc = file.getDocument();
      if (doc != unitsDocument) {
        List<Element> elements = doc == null ? new ArrayList<>()
            : DomFile.children(doc.getDocumentElement(), "persistence-unit");
        List<MWPersistenceUnit> old = new ArrayList<>(units);
        MWPersistenceUnit[] matched = new MWPersistenceUnit[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
          String name = elements.get(i).getAttribute("name");
          for (MWPersistenceUnit u : old) {
            if (u.getName().equals(name)) {
              matched[i] = u;
              old.remove(u);
              break;
            }
          }
        }
        for (int i = 0; i < elements.size(); i++) {
          if (matched[i] == null && !old.isEmpty()) {
            MWPersistenceUnit u = old.remove(0);
            renamed.add(new Object[] { u, u.getName(), elements.get(i).getAttribute("name") });
            matched[i] = u;
          }
        }
        removed.addAll(old);
        units.clear();
        for (int i = 0; i < elements.size(); i++) {
          if (matched[i] == null) {
            matched[i] = new MWPersistenceUnit(this, elements.get(i));
            added.add(matched[i]);
          } else {
            matched[i].setElement(elements.get(i));
          }
          units.add(matched[i]);
        }
        unitsDocument = doc;
      }
      now = new ArrayList<>(units);
    }
    for (Object[] r : renamed) {
      ((MWPersistenceUnit) r[0]).fireNameChanged((String) r[1], (String) r[2]);
    }
    List<ListChangeListener<MWPersistenceUnit>> l = listListeners.get("persistenceUnits");
    if (l != null) {
      if (!removed.isEmpty()) {
        ListChangeEvent<MWPersistenceUnit> e = new ListChangeEvent<>(this, "persistenceUnits", 0, removed);
        l.forEach(x -> x.itemsRemoved(e));
      }
      if (!added.isEmpty()) {
        ListChangeEvent<MWPersistenceUnit> e = new ListChangeEvent<>(this, "persistenceUnits", now.indexOf(added.get(0)), added);
        l.forEach(x -> x.itemsAdded(e));
      }
    }
    return now;
  }

  public MWPersistenceUnit persistenceUnitNamed(String name) {
    for (Iterator<MWPersistenceUnit> it = persistenceUnits(); it.hasNext();) {
      MWPersistenceUnit u = it.next();
      if (u.getName().equals(name)) {
        return u;
      }
    }
    return null;
  }

  /** Writes the DOM back to the file. */
  public void save() {
    file.save();
  }

  @Override
  public String toString() {
    return String.valueOf(getURL());
  }
}
