// Stand-in for the TopLink workbench's MWPersistenceConfiguration: the model of one persistence.xml file,
// DOM-backed over the file (read again when it changes on disk).
package oracle.toplink.workbench.mappingsmodel.jpa.persistence;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.toplink.workbench.mappingsmodel.jpa.DomFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MWPersistenceConfiguration {
  private final DomFile file;

  public MWPersistenceConfiguration(URL persistenceXml) {
    file = new DomFile(persistenceXml);
  }

  public URL getURL() {
    return file.getURL();
  }

  /** The DOM of the file; null when it does not exist. */
  public Document getDocument() {
    return file.getDocument();
  }

  public Iterator<MWPersistenceUnit> persistenceUnits() {
    List<MWPersistenceUnit> out = new ArrayList<>();
    Document doc = file.getDocument();
    if (doc != null) {
      for (Element e : DomFile.children(doc.getDocumentElement(), "persistence-unit")) {
        out.add(new MWPersistenceUnit(this, e));
      }
    }
    return out.iterator();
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
