// Stand-in for the TopLink workbench's MWPersistenceProject: a project's JPA configuration, read from the files:
// each source root's META-INF/persistence.xml, and the mapping files they use (META-INF/orm.xml when present,
// and every <mapping-file> of their units, found under the same source root).
package oracle.toplink.workbench.mappingsmodel.jpa;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.orm.MWORMConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;

public class MWPersistenceProject {
  private final Project project;
  private final Map<String, MWPersistenceConfiguration> configurations = new LinkedHashMap<>();
  private final Map<String, MWORMConfiguration> ormConfigurations = new LinkedHashMap<>();

  public MWPersistenceProject(Project project) {
    this.project = project;
  }

  private URL[] sourceRoots() {
    return PathsConfiguration.getInstance(project).getJavaContentSet().getAllRootDirs().getEntries();
  }

  /** The persistence.xml files of the project, as they are on disk now. */
  public List<URL> persistenceXmlURLs() {
    List<URL> out = new ArrayList<>();
    for (URL root : sourceRoots()) {
      URL u = URLFactory.newURL(URLFactory.newDirURL(root), "META-INF/persistence.xml");
      if (u != null && URLFileSystem.exists(u)) {
        out.add(u);
      }
    }
    return out;
  }

  public synchronized Iterator<MWPersistenceConfiguration> persistenceConfigurations() {
    List<MWPersistenceConfiguration> out = new ArrayList<>();
    for (URL u : persistenceXmlURLs()) {
      out.add(configurations.computeIfAbsent(u.toString(), k -> new MWPersistenceConfiguration(u)));
    }
    return out.iterator();
  }

  public synchronized Iterator<MWORMConfiguration> ormConfigurations() {
    List<MWORMConfiguration> out = new ArrayList<>();
    for (URL root : sourceRoots()) {
      URL dir = URLFactory.newDirURL(root);
      URL xml = URLFactory.newURL(dir, "META-INF/persistence.xml");
      if (xml == null || !URLFileSystem.exists(xml)) {
        continue;
      }
      List<String> files = new ArrayList<>();
      files.add("META-INF/orm.xml");
      MWPersistenceConfiguration config = configurations.computeIfAbsent(xml.toString(),
          k -> new MWPersistenceConfiguration(xml));
      for (Iterator<MWPersistenceUnit> units = config.persistenceUnits(); units.hasNext();) {
        for (Iterator<String> it = units.next().mappingFiles(); it.hasNext();) {
          String f = it.next();
          if (f != null && !f.isEmpty() && !files.contains(f)) {
            files.add(f);
          }
        }
      }
      for (String f : files) {
        URL u = URLFactory.newURL(dir, f);
        if (u != null && URLFileSystem.exists(u)) {
          MWORMConfiguration orm = ormConfigurations.computeIfAbsent(u.toString(), k -> new MWORMConfiguration(u));
          if (!out.contains(orm)) {
            out.add(orm);
          }
        }
      }
    }
    return out.iterator();
  }
}
