// Stand-in for the IDE's ContentLevel: lists one folder of a project's content set (the navigator's folder level),
// running the registered ContentLevelFilters over the listing. Files become Nodes through NodeFactory.
package oracle.ide.model;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import oracle.ide.Context;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;

public final class ContentLevel {
  private static final List<ContentLevelFilter> FILTERS = new ArrayList<>();

  private ContentLevel() {
  }

  public static synchronized void addContentLevelFilter(ContentLevelFilter filter) {
    if (filter != null && !FILTERS.contains(filter)) {
      FILTERS.add(filter);
    }
  }

  public static synchronized List<ContentLevelFilter> getContentLevelFilters() {
    return new ArrayList<>(FILTERS);
  }

  /** The listing of one folder. */
  public static final class Listing {
    public final List<Element> elements;
    public final List<String> subdirs;

    Listing(List<Element> elements, List<String> subdirs) {
      this.elements = elements;
      this.subdirs = subdirs;
    }
  }

  /**
   * Lists the folder dirRelPath ("com/acme/" or "") of the context project's content set: the files under every root
   * as Nodes, the sub-folder names, then each filter registered for the set's key changes the lists.
   */
  public static Listing listDir(Context context, String contentSetKey, String dirRelPath) {
    Project project = context.getProject();
    ContentSet set = ProjectContent.getInstance(project).getContentSet(contentSetKey);
    URLPath roots = set == null ? new URLPath() : set.getAllRootDirs();
    String rel = dirRelPath == null ? "" : dirRelPath;
    if (!rel.isEmpty() && !rel.endsWith("/")) {
      rel = rel + "/";
    }
    List<Element> elements = new ArrayList<>();
    TreeSet<String> subdirs = new TreeSet<>();
    for (URL root : roots.getEntries()) {
      URL dirURL = rel.isEmpty() ? URLFactory.newDirURL(root) : URLFactory.newDirURL(URLFactory.newDirURL(root), rel);
      File dir = new File(URLFileSystem.getPlatformPathName(dirURL));
      File[] files = dir.listFiles();
      if (files == null) {
        continue;
      }
      java.util.Arrays.sort(files);
      for (File f : files) {
        if (f.isDirectory()) {
          subdirs.add(f.getName());
        } else {
          try {
            Node n = NodeFactory.findOrCreate(URLFactory.newFileURL(f));
            if (n != null && !elements.contains(n)) {
              elements.add(n);
            }
          } catch (Exception e) {
            // a file no node type takes is not listed
          }
        }
      }
    }
    List<String> subdirList = new ArrayList<>(subdirs);
    for (ContentLevelFilter f : getContentLevelFilters()) {
      if (f.appliesTo(contentSetKey)) {
        f.updateDir(roots, rel, elements, subdirList, context);
      }
    }
    return new Listing(elements, subdirList);
  }
}
