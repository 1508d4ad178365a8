// Stand-in for the IDE's OfflineDBObjectProvider: an offline database kept as files in the project. Its
// provider file is <root>/<name>/<name>.offlinedb; each table, view or synonym is an XML file
// <root>/<name>/<SCHEMA>/<NAME>.table with its columns, keys and indexes.
package oracle.jdeveloper.offlinedb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.jdeveloper.offlinedb.browser.ProviderNode;
import oracle.jdeveloper.offlinedb.model.OfflineDBProjectSettings;
import oracle.jdeveloper.offlinedb.model.ProviderSettings;

import org.w3c.dom.Element;

public class OfflineDBObjectProvider implements DBObjectProvider {
  public static final String TABLE_EXTENSION = ".table";
  private static final Map<String, OfflineDBObjectProvider> cache = new HashMap<>();

  private final URL url;

  protected OfflineDBObjectProvider(URL url) {
    this.url = url;
  }

  /** One provider per provider-file URL. */
  public static synchronized OfflineDBObjectProvider findOrCreate(URL url) {
    return cache.computeIfAbsent(url.toString(), k -> new OfflineDBObjectProvider(url));
  }

  /** The offline databases in the project's offline database folders, by name. */
  public static List<OfflineDBObjectProvider> listDBObjectProviders(Project project) {
    TreeMap<String, OfflineDBObjectProvider> found = new TreeMap<>();
    for (URL root : OfflineDBProjectSettings.getDatabaseSettings(project).getContentSet().getAllRootDirs().getEntries()) {
      File[] dirs = new File(URLFileSystem.getPlatformPathName(root)).listFiles(File::isDirectory);
      for (File dir : dirs == null ? new File[0] : dirs) {
        File f = new File(dir, dir.getName() + OfflineDBUtil.EXTENSION);
        if (f.isFile()) {
          OfflineDBObjectProvider p = findOrCreate(OfflineDBUtil.getProviderURL(root, dir.getName()));
          found.put(p.getName() + "\u0000" + f, p);
        }
      }
    }
    return new ArrayList<>(found.values());
  }

  /** base, or base with a number (base ending in digits counts on from them) that no offline database of the project uses. */
  public static String getUniqueProviderName(Project project, String base) {
    List<String> used = new ArrayList<>();
    for (OfflineDBObjectProvider p : listDBObjectProviders(project)) {
      used.add(p.getName().toUpperCase());
      used.add(p.getFolder().getName().toUpperCase());
    }
    if (!used.contains(base.toUpperCase())) {
      return base;
    }
    int end = base.length();
    while (end > 0 && Character.isDigit(base.charAt(end - 1))) {
      end--;
    }
    String stem = base.substring(0, end);
    int n = end < base.length() ? Integer.parseInt(base.substring(end)) : 1;
    String name;
    do {
      n++;
      name = stem + n;
    } while (used.contains(name.toUpperCase()));
    return name;
  }

  /** The folder that holds the provider file and the object files. */
  public File getFolder() {
    return new File(URLFileSystem.getPlatformPathName(url)).getAbsoluteFile().getParentFile();
  }

  /** The settings: those of the open ProviderNode when there is one, else read from the provider file. */
  public ProviderSettings getSettings() {
    Node node = NodeFactory.find(url);
    if (node instanceof ProviderNode) {
      return ((ProviderNode) node).getSettings();
    }
    ProviderSettings s = new ProviderSettings();
    if (URLFileSystem.exists(url)) {
      try (InputStream in = URLFileSystem.openInputStream(url)) {
        s.read(in);
      } catch (IOException e) {
        // an unreadable file has no settings
      }
    }
    return s;
  }

  /** The name in the settings, else the provider file's name. */
  @Override
  public String getName() {
    String name = getSettings().getName();
    return name != null && !name.isEmpty() ? name : URLFileSystem.getName(url);
  }

  @Override
  public Schema[] listSchemas(boolean includeSystem) throws DBException {
    File[] dirs = getFolder().listFiles(File::isDirectory);
    if (dirs == null) {
      return new Schema[0];
    }
    Arrays.sort(dirs);
    Schema[] out = new Schema[dirs.length];
    for (int i = 0; i < dirs.length; i++) {
      out[i] = new Schema(dirs[i].getName());
    }
    return out;
  }

  /** The first schema (by name); null while the database has none. */
  @Override
  public Schema getDefaultSchema() throws DBException {
    Schema[] all = listSchemas(false);
    return all.length == 0 ? null : all[0];
  }

  @Override
  public SchemaObject[] listObjects(String[] types, Schema schema) throws DBException {
    if (schema == null) {
      schema = getDefaultSchema();
    }
    if (schema == null) {
      return new SchemaObject[0];
    }
    List<String> wanted = types == null ? null : Arrays.asList(types);
    File[] files = new File(getFolder(), schema.getName()).listFiles((d, n) -> n.endsWith(TABLE_EXTENSION));
    List<SchemaObject> out = new ArrayList<>();
    if (files != null) {
      Arrays.sort(files);
      for (File f : files) {
        Table t = read(f);
        if (wanted == null || wanted.contains(t.getType())) {
          out.add(t);
        }
      }
    }
    return out.toArray(new SchemaObject[0]);
  }

  private File fileOf(String schemaName, String name) {
    return new File(new File(getFolder(), schemaName), name + TABLE_EXTENSION);
  }

  @Override
  public Table getTable(String schemaName, String name) throws DBException {
    if (schemaName == null) {
      Schema s = getDefaultSchema();
      if (s == null) {
        return null;
      }
      schemaName = s.getName();
    }
    File f = fileOf(schemaName, name);
    return f.isFile() ? read(f) : null;
  }

  private static List<Element> children(Element parent, String tag) {
    List<Element> out = new ArrayList<>();
    for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
        out.add((Element) n);
      }
    }
    return out;
  }

  private static String attr(Element e, String name) {
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  private static String[] names(Element e, String attribute) {
    List<Element> cols = children(e, "column");
    String[] out = new String[cols.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = attr(cols.get(i), attribute);
    }
    return out;
  }

  private static int num(Element e, String name) {
    String v = attr(e, name);
    return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
  }

  private Table read(File f) throws DBException {
    try (InputStream in = new FileInputStream(f)) {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      Table t = new Table(new Schema(attr(root, "schema")), attr(root, "name"), attr(root, "type"));
      for (Element e : children(root, null)) {
        String name = attr(e, "name");
        switch (e.getTagName()) {
          case "column":
            t.addColumn(new Column(name, attr(e, "type"), num(e, "jdbcType"), num(e, "size"), num(e, "scale"),
                !"false".equals(attr(e, "nullable"))));
            break;
          case "primaryKey":
            t.addConstraint(new PKConstraint(name, names(e, "name")));
            break;
          case "unique":
            t.addConstraint(new UniqueConstraint(name, names(e, "name")));
            break;
          case "foreignKey":
            t.addConstraint(new FKConstraint(name, names(e, "name"), attr(e, "refSchema"), attr(e, "refTable"), names(e, "ref")));
            break;
          case "index":
            t.addIndex(new Index(name, "true".equals(attr(e, "unique")), names(e, "name")));
            break;
          default:
            break;
        }
      }
      return t;
    } catch (Exception e) {
      throw new DBException("Cannot read offline object " + f + ": " + e.getMessage(), e);
    }
  }

  @Override
  public String toString() {
    return getName();
  }
}
