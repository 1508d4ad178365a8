// Stand-in for the IDE's URLPath: an ordered list of root URLs (a source path, a class path).
package oracle.ide.net;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class URLPath {
  private final List<URL> entries = new ArrayList<>();

  public URLPath() {
  }

  public URLPath(URL entry) {
    add(entry);
  }

  public URLPath(URL[] entries) {
    if (entries != null) {
      for (URL u : entries) {
        add(u);
      }
    }
  }

  public URLPath(URLPath other) {
    if (other != null) {
      entries.addAll(other.entries);
    }
  }

  public void add(URL entry) {
    if (entry != null && !entries.contains(entry)) {
      entries.add(entry);
    }
  }

  public void add(URLPath other) {
    if (other != null) {
      for (URL u : other.entries) {
        add(u);
      }
    }
  }

  public URL getFirstEntry() {
    return entries.isEmpty() ? null : entries.get(0);
  }

  public URL[] getEntries() {
    return entries.toArray(new URL[0]);
  }

  public List<URL> asList() {
    return new ArrayList<>(entries);
  }

  public boolean isEmpty() {
    return entries.isEmpty();
  }

  /** The URL of the relative path under the first root that holds it; null when no root does. */
  public URL toQualifiedURL(String relativePath) {
    for (URL root : entries) {
      URL u = URLFactory.newURL(URLFactory.newDirURL(root), relativePath);
      if (u != null && URLFileSystem.exists(u)) {
        return u;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
