// Stand-in for the IDE's DatabaseConnections: the named database connections of one place, kept in a
// properties file there (connections.properties) with the keys <name>.url, <name>.user, <name>.password
// and, optionally, <name>.driver.
package oracle.jdeveloper.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class DatabaseConnections {
  public static final String FILE_NAME = "connections.properties";
  private static final String[] KEYS = { "url", "user", "password", "driver" };

  private final File file;
  private final Map<String, Database> databases = new HashMap<>();

  public DatabaseConnections(File file) {
    this.file = file;
  }

  /** Reads the file each time, so edits made meanwhile are seen. */
  private synchronized Properties load() throws IOException {
    Properties p = new Properties();
    if (file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        p.load(in);
      }
    }
    return p;
  }

  private Properties loadOrEmpty() {
    try {
      return load();
    } catch (IOException e) {
      return new Properties();
    }
  }

  /** The connection names, sorted. */
  public String[] getConnectionNames() {
    TreeSet<String> names = new TreeSet<>();
    for (String key : loadOrEmpty().stringPropertyNames()) {
      if (key.endsWith(".url")) {
        names.add(key.substring(0, key.length() - 4));
      }
    }
    return names.toArray(new String[0]);
  }

  public boolean hasConnection(String name) {
    return name != null && loadOrEmpty().getProperty(name + ".url") != null;
  }

  /** The description of the named connection; an unknown name raises ConnectionException. */
  public DatabaseProvider getReferenceable(String name) throws ConnectionException {
    Properties all;
    try {
      all = load();
    } catch (IOException e) {
      throw new ConnectionException("Cannot read " + file + ": " + e.getMessage(), e);
    }
    if (name == null || all.getProperty(name + ".url") == null) {
      throw new ConnectionException("No database connection named " + name + " in " + file);
    }
    Properties p = new Properties();
    p.setProperty(DatabaseProvider.NAME, name);
    p.setProperty(DatabaseProvider.URL, all.getProperty(name + ".url"));
    for (int i = 1; i < KEYS.length; i++) {
      String v = all.getProperty(name + "." + KEYS[i]);
      if (v != null) {
        p.setProperty(KEYS[i], v);
      }
    }
    return new DatabaseProvider(p);
  }

  /** The open JDBC connection of the named connection; unknown or failing raises ConnectionException. */
  public Connection getConnection(String name) throws ConnectionException {
    try {
      return getDatabase(name).getConnection();
    } catch (DBException e) {
      throw new ConnectionException(e.getMessage(), e);
    }
  }

  /** The live database of the named connection, connected; unknown or failing raises DBException. */
  public Database getDatabase(final String name) throws DBException {
    Database db;
    synchronized (databases) {
      db = databases.get(name);
      if (db == null) {
        try {
          getReferenceable(name);
        } catch (ConnectionException e) {
          throw new DBException(e.getMessage(), e);
        }
        db = new Database(name, () -> getReferenceable(name).getConnection());
        databases.put(name, db);
      }
    }
    db.getConnection();
    return db;
  }

  /**
   * Adds (or replaces) the named connection and writes the file. A null provider registers the name
   * with an empty URL, to be filled in later.
   */
  public void addConnection(String name, DatabaseProvider provider) throws ConnectionException {
    if (name == null || name.isEmpty()) {
      throw new ConnectionException("A connection needs a name");
    }
    try {
      Properties all = load();
      for (String k : KEYS) {
        all.remove(name + "." + k);
      }
      all.setProperty(name + ".url", provider == null ? "" : provider.getConnectionURL());
      for (int i = 1; provider != null && i < KEYS.length; i++) {
        String v = provider.getProperty(KEYS[i]);
        if (v != null) {
          all.setProperty(name + "." + KEYS[i], v);
        }
      }
      store(all);
    } catch (Exception e) {
      throw new ConnectionException("Cannot add connection " + name + ": " + e.getMessage(), e);
    }
    forget(name);
  }

  private void forget(String name) {
    synchronized (databases) {
      Database db = databases.remove(name);
      if (db != null) {
        db.close();
      }
    }
  }

  private synchronized void store(Properties all) throws IOException {
    File dir = file.getAbsoluteFile().getParentFile();
    if (dir != null) {
      dir.mkdirs();
    }
    try (OutputStream out = new FileOutputStream(file)) {
      all.store(out, "Database connections: <name>.url, <name>.user, <name>.password, <name>.driver");
    }
  }
}
