// Stand-in for the IDE's URLDataProvider: one category of the application overview, listing the URLs of a project's
// content set that match its query criteria. The host asks getURLs(project): the files of the content set that
// match the criteria (here "file.extension"), passed through processURLList and then accept.
package oracle.ide.category;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import oracle.ide.index.QueryCriteria;
import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

public abstract class URLDataProvider {
  /** The criteria the files must meet. */
  public abstract QueryCriteria getQueryCriteria();

  /** The content set the category lists. */
  public abstract ContentSet getContentSet(Project project);

  /** May change the list of candidates; the default keeps it. */
  public void processURLList(Project project, List<URL> urlList) {
  }

  /** Whether a URL belongs to the category; the default accepts it. */
  public boolean accept(Project project, URL url) {
    return true;
  }

  /** What the category shows for the project. */
  public List<URL> getURLs(Project project) {
    List<URL> urls = new ArrayList<>();
    ContentSet set = getContentSet(project);
    QueryCriteria criteria = getQueryCriteria();
    Object ext = criteria == null ? null : criteria.get("file.extension");
    if (set != null) {
      for (URL root : set.getAllRootDirs().getEntries()) {
        Path dir = new File(URLFileSystem.getPlatformPathName(root)).toPath();
        if (!Files.isDirectory(dir)) {
          continue;
        }
        try (Stream<Path> s = Files.walk(dir)) {
          s.filter(Files::isRegularFile).sorted()
              .filter(p -> ext == null || p.getFileName().toString().endsWith(ext.toString()))
              .forEach(p -> urls.add(URLFactory.newFileURL(p.toFile())));
        } catch (IOException e) {
          // an unreadable root lists nothing
        }
      }
    }
    processURLList(project, urls);
    List<URL> out = new ArrayList<>();
    for (URL u : urls) {
      if (accept(project, u)) {
        out.add(u);
      }
    }
    return out;
  }
}
