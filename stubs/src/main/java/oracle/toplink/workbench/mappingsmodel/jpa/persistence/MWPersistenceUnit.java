// Stand-in for the TopLink workbench's MWPersistenceUnit: one <persistence-unit> of a persistence.xml (DOM-backed).
package oracle.toplink.workbench.mappingsmodel.jpa.persistence;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.toplink.workbench.mappingsmodel.jpa.DomFile;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWEntity;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWMappedClass;
import oracle.toplink.workbench.mappingsmodel.jpa.orm.MWORMConfiguration;
import oracle.toplink.workbench.mappingsmodel.meta.MWClass;

import org.w3c.dom.Element;

public class MWPersistenceUnit {
  private final MWPersistenceConfiguration configuration;
  private Element element;
  private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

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

  /** The source root: the folder that holds META-INF/persistence.xml. */
  private java.io.File sourceRoot() {
    java.net.URL url = configuration == null ? null : configuration.getURL();
    if (url == null || !"file".equals(url.getProtocol())) {
      return null;
    }
    java.io.File metaInf = new java.io.File(url.getPath()).getParentFile();
    return metaInf == null ? null : metaInf.getParentFile();
  }

  /** The <mapping-file> entries (paths relative to the source root). */
  public Iterator<String> mappingFiles() {
    List<String> out = new ArrayList<>();
    for (Element c : DomFile.children(element, "mapping-file")) {
      out.add(DomFile.text(c));
    }
    return out.iterator();
  }

  /** The unit's element (for the connection policy). */
  Element getElement() {
    return element;
  }

  /** The class of that fully qualified name, as the unit's model knows it. */
  public MWClass typeNamed(String className) {
    return new MWClass(className);
  }

  /** Lists the class with a <class> entry (in the schema's place) unless it is listed already; written on refreshMappedClasses. */
  public void addIncludedEntityClass(MWClass type) {
    if (type == null) {
      return;
    }
    for (Element c : DomFile.children(element, "class")) {
      if (type.getName().equals(DomFile.text(c))) {
        return;
      }
    }
    Element c = element.getOwnerDocument().createElementNS(element.getNamespaceURI(), "class");
    c.setTextContent(type.getName());
    insertInOrder(element, c, "exclude-unlisted-classes", "shared-cache-mode", "validation-mode", "properties");
  }

  /** Writes the unit's classes to persistence.xml. */
  public void refreshMappedClasses() {
    configuration.save();
  }

  /**
   * The (offline) database the workbench maps the unit's entities against. It is the workbench's own
   * setting, not part of persistence.xml, so it is kept with the unit's element in memory.
   */
  public void setDatabase(String databaseName) {
    element.setUserData("oracle.toplink.workbench.database", databaseName, null);
  }

  /** The unit's data sources (jta-data-source, non-jta-data-source). */
  public MWPersistenceConnectionPolicy getConnectionPolicy() {
    return new MWPersistenceConnectionPolicy(this);
  }

  /** Inserts child before the first existing child named in followers (schema order), else at the end. */
  static void insertInOrder(Element parent, Element child, String... followers) {
    for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        for (String f : followers) {
          if (f.equals(name)) {
            parent.insertBefore(child, n);
            return;
          }
        }
      }
    }
    parent.appendChild(child);
  }

  @Override
  public String toString() {
    return getName();
  }

  /** The element of the unit in the file as read now. */
  void setElement(Element element) {
    this.element = element;
  }

  /** Renames the unit in its file (written at once); listeners of "persistenceUnitName" hear the change. */
  public void setName(String name) {
    String old = getName();
    if (old.equals(name)) {
      return;
    }
    element.setAttribute("name", name);
    configuration.save();
    fireNameChanged(old, name);
  }

  void fireNameChanged(String oldName, String newName) {
    changes.firePropertyChange("persistenceUnitName", oldName, newName);
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    changes.addPropertyChangeListener(propertyName, listener);
  }

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    changes.removePropertyChangeListener(propertyName, listener);
  }

  /** The source root the persistence.xml belongs to (the folder holding its META-INF folder). */
  public URL getSourceRoot() {
    URL metaInf = URLFileSystem.getParent(configuration.getURL());
    URL root = metaInf == null ? null : URLFileSystem.getParent(metaInf);
    return root == null ? null : URLFactory.newDirURL(root);
  }

  /** The mapping files of the unit: META-INF/orm.xml when present, and each <mapping-file> under the same root. */
  public Iterator<MWORMConfiguration> ormConfigurations() {
    List<MWORMConfiguration> out = new ArrayList<>();
    URL root = getSourceRoot();
    if (root == null) {
      return out.iterator();
    }
    List<String> files = new ArrayList<>();
    files.add("META-INF/orm.xml");
    for (Iterator<String> it = mappingFiles(); it.hasNext();) {
      String f = it.next();
      if (f != null && !f.isEmpty() && !files.contains(f)) {
        files.add(f);
      }
    }
    for (String f : files) {
      URL u = URLFactory.newURL(root, f);
      if (u != null && URLFileSystem.exists(u)) {
        out.add(new MWORMConfiguration(u));
      }
    }
    return out.iterator();
  }

  /**
   * The entities of the unit: the classes it lists with <class> (every class of the source tree when it lists
   * none) whose source, under the source root that holds META-INF/persistence.xml, carries @Entity, and the
   * entities of its mapping files; each once.
   */
  public Iterator<MWEntity> entities() {
    List<String> names = new ArrayList<>();
    for (Iterator<MWMappedClass> it = mappedClasses(); it.hasNext();) {
      String n = it.next().getMappedClass().getName();
      if (!names.contains(n)) {
        names.add(n);
      }
    }
    java.io.File root = sourceRoot();
    if (names.isEmpty() && root != null) {
      try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root.toPath())) {
        files.filter(f -> f.toString().endsWith(".java")).sorted().forEach(f -> {
          String rel = root.toPath().relativize(f).toString().replace(java.io.File.separatorChar, '.');
          names.add(rel.substring(0, rel.length() - ".java".length()));
        });
      } catch (java.io.IOException e) {
        // no classes found
      }
    }
    List<String> ormEntities = new ArrayList<>();
    for (Iterator<MWORMConfiguration> orms = ormConfigurations(); orms.hasNext();) {
      for (Iterator<MWMappedClass> it = orms.next().mappedClasses(); it.hasNext();) {
        MWMappedClass c = it.next();
        if ("entity".equals(c.getKind())) {
          ormEntities.add(c.getMappedClass().getName());
          if (!names.contains(c.getMappedClass().getName())) {
            names.add(c.getMappedClass().getName());
          }
        }
      }
    }
    List<MWEntity> out = new ArrayList<>();
    for (String n : names) {
      MWEntity e = new MWEntity(this, n);
      if (e.isEntity() || ormEntities.contains(n)) {
        out.add(e);
      }
    }
    return out.iterator();
  }

  /** The entity of the unit with that entity name (or class name, qualified or short); null when none. */
  public MWEntity getEntity(String name) {
    if (name == null) {
      return null;
    }
    for (Iterator<MWEntity> it = entities(); it.hasNext();) {
      MWEntity e = it.next();
      if (name.equals(e.getName()) || name.equals(e.getClassName())) {
        return e;
      }
    }
    for (Iterator<MWEntity> it = entities(); it.hasNext();) {
      MWEntity e = it.next();
      if (name.equals(new MWClass(e.getClassName()).shortName())) {
        return e;
      }
    }
    return null;
  }
}
