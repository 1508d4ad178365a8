// Stand-in for the IDE's PathsConfiguration: a project's Java source roots and class path, kept in its properties.
package oracle.jdeveloper.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

public class PathsConfiguration {
  /** Key of the Java source content set. */
  public static final String JAVA_CONTENT_SET_KEY = "javaContentSet";

  /** The hash in the project properties that holds the paths. */
  static final String DATA_KEY = "oracle.jdeveloper.model.PathsConfiguration";
  private static final String SOURCE_PATH = "sourcePath";
  private static final String CLASS_PATH = "classPath";
  private static final String OUTPUT_DIR = "outputDirectory";

  private final Project project;

  private PathsConfiguration(Project project) {
    this.project = project;
  }

  public static PathsConfiguration getInstance(Project project) {
    return new PathsConfiguration(project);
  }

  /** The project folder: the parent of the project file. */
  private URL projectDir() {
    URL url = project == null ? null : project.getURL();
    return url == null ? null : URLFileSystem.getParent(url);
  }

  private HashStructure data() {
    return project == null ? null : project.getProperties().getHashStructure(DATA_KEY);
  }

  private URLPath readPath(String key) {
    URLPath path = new URLPath();
    HashStructure h = data();
    ListStructure list = h == null ? null : h.getListStructure(key);
    if (list != null) {
      for (Object o : list) {
        URL u = o instanceof URL ? (URL) o : o == null ? null
            : projectDir() == null ? URLFactory.newURL(o.toString()) : URLFactory.newURL(URLFactory.newDirURL(projectDir()), o.toString());
        path.add(u);
      }
    }
    return path;
  }

  private void writePath(String key, URLPath path) {
    HashStructure h = project.getProperties().getOrCreateHashStructure(DATA_KEY);
    ListStructure list = h.getOrCreateListStructure(key);
    list.clear();
    String base = projectDir() == null ? null : URLFactory.newDirURL(projectDir()).toString();
    for (URL u : path.getEntries()) {
      String text = u.toString();
      // kept relative to the project folder when inside it, so the project can move
      list.add(base != null && text.startsWith(base) ? text.substring(base.length()) : text);
    }
  }

  /** The project's source roots; by default <project folder>/src. */
  public URLPath getProjectSourcePath() {
    URLPath path = readPath(SOURCE_PATH);
    if (path.isEmpty() && projectDir() != null) {
      path.add(URLFactory.newDirURL(projectDir(), "src"));
    }
    return path;
  }

  public void setProjectSourcePath(URLPath path) {
    writePath(SOURCE_PATH, path);
  }

  /** The Java source content of the project: its source roots. */
  public ContentSet getJavaContentSet() {
    return new ContentSet(JAVA_CONTENT_SET_KEY, getProjectSourcePath());
  }

  /** Library folders and jars the project compiles against (besides the JDK). */
  public URLPath getClassPath() {
    return readPath(CLASS_PATH);
  }

  /** The folder the project's classes are compiled to; by default <project folder>/classes. */
  public URL getOutputDirectory() {
    HashStructure h = data();
    String s = h == null ? null : h.getString(OUTPUT_DIR);
    if (s != null) {
      return URLFactory.newDirURL(projectDir(), s);
    }
    return projectDir() == null ? null : URLFactory.newDirURL(projectDir(), "classes");
  }

  /** The output folder followed by the class path. */
  public List<URL> getRuntimeClassPath() {
    List<URL> out = new ArrayList<>();
    URL o = getOutputDirectory();
    if (o != null) {
      out.add(o);
    }
    out.addAll(getClassPath().asList());
    return out;
  }
}
