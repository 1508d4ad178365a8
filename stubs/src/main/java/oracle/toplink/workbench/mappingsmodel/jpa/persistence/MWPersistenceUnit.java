// Stand-in for the TopLink workbench's MWPersistenceUnit: one <persistence-unit> of a persistence.xml (DOM-backed).
package oracle.toplink.workbench.mappingsmodel.jpa.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.toplink.workbench.mappingsmodel.jpa.DomFile;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWMappedClass;
import oracle.toplink.workbench.mappingsmodel.meta.MWClass;

import org.w3c.dom.Element;

public class MWPersistenceUnit {
  private final MWPersistenceConfiguration configuration;
  private final Element element;

  MWPersistenceUnit(MWPersistenceConfiguration configuration, Element element) {
    this.configuration = configuration;
    this.element = element;
  }

  public MWPersistenceConfiguration getPersistenceConfiguration() {
    return configuration;
  }

  public String getName() {
    return element.getAttribute("name");
  }

  /** The classes listed with <class>. */
  public Iterator<MWMappedClass> mappedClasses() {
    List<MWMappedClass> out = new ArrayList<>();
    for (Element c : DomFile.children(element, "class")) {
      String name = DomFile.text(c);
      if (!name.isEmpty()) {
        out.add(new MWMappedClass(new MWClass(name), "class"));
      }
    }
    return out.iterator();
  }

  /** The <mapping-file> entries (paths relative to the source root). */
  public Iterator<String> mappingFiles() {
    List<String> out = new ArrayList<>();
    for (Element c : DomFile.children(element, "mapping-file")) {
      out.add(DomFile.text(c));
    }
    return out.iterator();
  }

  @Override
  public String toString() {
    return getName();
  }
}
