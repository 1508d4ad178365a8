// Stand-in for the IDE's ContentSet: the root folders of one kind of project content (Java sources, resources, ...).
package oracle.ide.model;

import java.net.URL;

import oracle.ide.net.URLPath;

public class ContentSet {
  private final String key;
  private URLPath urlPath = new URLPath();

  public ContentSet() {
    this(null);
  }

  public ContentSet(String key) {
    this.key = key;
  }

  public ContentSet(String key, URLPath roots) {
    this.key = key;
    setURLPath(roots);
  }

  public void setURLPath(URLPath roots) {
    urlPath = roots == null ? new URLPath() : roots;
  }

  public void add(URL root) {
    urlPath.add(root);
  }

  /** Every root folder of this content. */
  public URLPath getAllRootDirs() {
    return new URLPath(urlPath);
  }

  @Override
  public String toString() {
    return String.valueOf(key) + urlPath;
  }
}
