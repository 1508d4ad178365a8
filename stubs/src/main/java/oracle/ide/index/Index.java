// Stand-in for the IDE's Index: answers queries over the files of a project's content set by reading the
// files when asked (no stored index). A Java source matches "java.annotation" = X when, outside comments and
// literals, it has an annotation @X or @some.pkg.X (not @interface X).
package oracle.ide.index;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import oracle.ide.index.task.BackgroundTask;
import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

public class Index {
  private final Project project;
  private final ContentSet contentSet;
  private final ReentrantLock lock = new ReentrantLock();
  private volatile boolean released;

  Index(Project project, ContentSet contentSet) {
    this.project = project;
    this.contentSet = contentSet;
  }

  /** Runs the query on a background thread. */
  public BackgroundTask<URL[]> query(final QueryCriteria criteria) {
    checkNotReleased();
    return new BackgroundTask<URL[]>("Index query " + criteria, () -> scan(criteria)).start();
  }

  /** Runs the query on the calling thread and returns the matching file URLs, sorted by path. */
  public URL[] blockingQuery(QueryCriteria criteria) {
    checkNotReleased();
    return scan(criteria);
  }

  private URL[] scan(QueryCriteria criteria) {
    List<URL> out = new ArrayList<>();
    for (File root : roots()) {
      if (!root.isDirectory()) {
        continue;
      }
      try (Stream<Path> files = Files.walk(root.toPath())) {
        files.filter(Files::isRegularFile).sorted().forEach(p -> {
          if (matches(p, criteria)) {
            URL u = URLFactory.newFileURL(p.toFile());
            if (!out.contains(u)) {
              out.add(u);
            }
          }
        });
      } catch (IOException e) {
        throw new IllegalStateException("cannot scan " + root, e);
      }
    }
    return out.toArray(new URL[0]);
  }

  public void lock() {
    lock.lock();
  }

  public void unlock() {
    lock.unlock();
  }

  /** The caller is done with the index; it answers no more queries. */
  public void release() {
    released = true;
  }

  private void checkNotReleased() {
    if (released) {
      throw new IllegalStateException("index already released");
    }
  }

  private List<File> roots() {
    List<File> roots = new ArrayList<>();
    URL[] urls = contentSet == null ? new URL[0] : contentSet.getAllRootDirs().getEntries();
    for (URL u : urls) {
      roots.add(new File(URLFileSystem.getPlatformPathName(u)));
    }
    if (roots.isEmpty() && project != null && project.getURL() != null) {
      URL dir = URLFileSystem.getParent(project.getURL());
      if (dir != null) {
        roots.add(new File(URLFileSystem.getPlatformPathName(dir)));
      }
    }
    return roots;
  }

  private static boolean matches(Path file, QueryCriteria criteria) {
    String name = file.getFileName().toString();
    Object ext = criteria.get(QueryCriteria.FILE_EXTENSION);
    if (ext != null && !name.endsWith(ext.toString())) {
      return false;
    }
    Object annotation = criteria.get(QueryCriteria.JAVA_ANNOTATION);
    if (annotation != null) {
      if (!name.endsWith(".java")) {
        return false;
      }
      String text;
      try {
        text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
      } catch (IOException e) {
        return false;
      }
      String code = stripCommentsAndLiterals(text);
      String shortName = annotation.toString();
      int dot = shortName.lastIndexOf('.');
      if (dot >= 0) {
        shortName = shortName.substring(dot + 1);
      }
      Pattern p = Pattern.compile("@\\s*(?:[A-Za-z_$][\\w$]*\\s*\\.\\s*)*" + Pattern.quote(shortName) + "(?![\\w$])");
      if (!p.matcher(code).find()) {
        return false;
      }
    }
    return true;
  }

  /** Blanks out comments, string, text-block and char literals, keeping everything else in place. */
  static String stripCommentsAndLiterals(String s) {
    StringBuilder b = new StringBuilder(s.length());
    int i = 0;
    int n = s.length();
    while (i < n) {
      char c = s.charAt(i);
      if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/') {
        while (i < n && s.charAt(i) != '\n') {
          i++;
        }
      } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
        int end = s.indexOf("*/", i + 2);
        i = end < 0 ? n : end + 2;
        b.append(' ');
      } else if (c == '"' && s.startsWith("\"\"\"", i)) {
        int end = s.indexOf("\"\"\"", i + 3);
        i = end < 0 ? n : end + 3;
        b.append("\"\"");
      } else if (c == '"' || c == '\'') {
        i++;
        while (i < n && s.charAt(i) != c && s.charAt(i) != '\n') {
          i += s.charAt(i) == '\\' ? 2 : 1;
        }
        i++;
        b.append(c).append(c);
      } else {
        b.append(c);
        i++;
      }
    }
    return b.toString();
  }
}
