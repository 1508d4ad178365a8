// Stand-in for the TopLink workbench's MWORMConfiguration: the model of one JPA mapping file (orm.xml),
// DOM-backed over the file.
package oracle.toplink.workbench.mappingsmodel.jpa.orm;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.toplink.workbench.mappingsmodel.jpa.DomFile;
import oracle.toplink.workbench.mappingsmodel.jpa.MWNamedQuery;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWEntity;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWMappedClass;
import oracle.toplink.workbench.mappingsmodel.meta.MWClass;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MWORMConfiguration {
  private static final String[] KINDS = { "entity", "mapped-superclass", "embeddable" };

  private final DomFile file;

  public MWORMConfiguration(URL ormXml) {
    file = new DomFile(ormXml);
  }

  public URL getURL() {
    return file.getURL();
  }

  /** The entities, mapped superclasses and embeddables of the file; unqualified names take the file's <package>. */
  public Iterator<MWMappedClass> mappedClasses() {
    List<MWMappedClass> out = new ArrayList<>();
    Document doc = file.getDocument();
    if (doc == null) {
      return out.iterator();
    }
    Element root = doc.getDocumentElement();
    List<Element> pkg = DomFile.children(root, "package");
    String prefix = pkg.isEmpty() ? "" : DomFile.text(pkg.get(0));
    for (String kind : KINDS) {
      for (Element e : DomFile.children(root, kind)) {
        String name = e.getAttribute("class").trim();
        if (name.isEmpty()) {
          continue;
        }
        if (name.indexOf('.') < 0 && !prefix.isEmpty()) {
          name = prefix + "." + name;
        }
        out.add(new MWMappedClass(new MWClass(name), kind));
      }
    }
    return out.iterator();
  }

  @Override
  public String toString() {
    return String.valueOf(getURL());
  }

  /** The named queries declared at the top of the file (<named-query name><query>...</query>). */
  public Iterator<MWNamedQuery> namedQueries() {
    List<MWNamedQuery> out = new ArrayList<>();
    Document doc = file.getDocument();
    if (doc != null) {
      for (Element q : DomFile.children(doc.getDocumentElement(), "named-query")) {
        out.add(MWNamedQuery.fromElement(q, null));
      }
    }
    return out.iterator();
  }

  /** The named queries declared inside the <entity> of the class (qualified name). */
  public List<MWNamedQuery> namedQueries(String className, MWEntity owner) {
    List<MWNamedQuery> out = new ArrayList<>();
    Document doc = file.getDocument();
    if (doc == null) {
      return out;
    }
    Element root = doc.getDocumentElement();
    List<Element> pkg = DomFile.children(root, "package");
    String prefix = pkg.isEmpty() ? "" : DomFile.text(pkg.get(0));
    for (Element e : DomFile.children(root, "entity")) {
      String name = e.getAttribute("class").trim();
      if (name.indexOf('.') < 0 && !prefix.isEmpty()) {
        name = prefix + "." + name;
      }
      if (name.equals(className)) {
        for (Element q : DomFile.children(e, "named-query")) {
          out.add(MWNamedQuery.fromElement(q, owner));
        }
      }
    }
    return out;
  }
}
