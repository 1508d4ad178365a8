// Stand-in for the IDE's JCompiler: the Java build system. A build compiles the project's sources (or the file of
// the context's element, with the source roots on the source path) into the project's output folder with the
// JDK compiler, then copies the resource files of the source roots (by extension, RESOURCE_EXTENSIONS) there,
// asking the copy listeners first.
package oracle.jdeveloper.compiler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import oracle.ide.Context;
import oracle.ide.compiler.CompileArguments;
import oracle.ide.compiler.Compiler;
import oracle.ide.compiler.CopyListener;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.model.PathsConfiguration;

public class JCompiler extends Compiler {
  /** The file types a build copies from the source roots to the output folder. */
  public static final List<String> RESOURCE_EXTENSIONS = List.of(".xml", ".xsd", ".wsdl", ".properties", ".dtd", ".tld",
      ".txt", ".html", ".gif", ".jpg", ".png");

  private static JCompiler instance;
  private final List<Project> building = new ArrayList<>();

  protected JCompiler() {
  }

  public static synchronized JCompiler getInstance() {
    if (instance == null) {
      instance = new JCompiler();
    }
    return instance;
  }

  @Override
  public boolean isBusy(Project project) {
    synchronized (building) {
      return project == null ? !building.isEmpty() : building.contains(project);
    }
  }

  @Override
  public boolean compile(CompileArguments args) {
    Context context = args == null ? null : args.getContext();
    Project project = context == null ? null : context.getProject();
    if (project == null) {
      return false;
    }
    synchronized (building) {
      building.add(project);
    }
    try {
      return build(project, context.getElement());
    } finally {
      synchronized (building) {
        building.remove(project);
      }
    }
  }

  private boolean build(Project project, Element element) {
    PathsConfiguration paths = PathsConfiguration.getInstance(project);
    List<File> roots = new ArrayList<>();
    for (URL u : paths.getProjectSourcePath().asList()) {
      File f = toFile(u);
      if (f.isDirectory()) {
        roots.add(f);
      }
    }
    File out = paths.getOutputDirectory() == null ? null : toFile(paths.getOutputDirectory());
    if (out == null) {
      return false;
    }
    out.mkdirs();

    List<String> sources = new ArrayList<>();
    if (element instanceof Node && ((Node) element).getURL() != null
        && ((Node) element).getURL().getPath().endsWith(".java")) {
      sources.add(toFile(((Node) element).getURL()).getPath());
    } else {
      for (File root : roots) {
        sources.addAll(filesUnder(root, true));
      }
    }
    boolean ok = true;
    if (!sources.isEmpty()) {
      JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
      if (javac == null) {
        return false;
      }
      StringBuilder cp = new StringBuilder(out.getPath());
      for (URL u : paths.getClassPath().asList()) {
        cp.append(File.pathSeparator).append(toFile(u).getPath());
      }
      String hostPath = System.getProperty("java.class.path");
      if (hostPath != null && !hostPath.isEmpty()) {
        cp.append(File.pathSeparator).append(hostPath);
      }
      // a host started inside another program (mvn exec:java) has its jars in its own loader
      if (JCompiler.class.getClassLoader() instanceof URLClassLoader) {
        for (URL u : ((URLClassLoader) JCompiler.class.getClassLoader()).getURLs()) {
          cp.append(File.pathSeparator).append(toFile(u).getPath());
        }
      }
      StringBuilder sp = new StringBuilder();
      for (File root : roots) {
        if (sp.length() > 0) {
          sp.append(File.pathSeparator);
        }
        sp.append(root.getPath());
      }
      List<String> argv = new ArrayList<>(List.of("-nowarn", "-encoding", "UTF-8", "-d", out.getPath(), "-cp", cp.toString()));
      if (sp.length() > 0) {
        argv.add("-sourcepath");
        argv.add(sp.toString());
      }
      argv.addAll(sources);
      ok = javac.run(null, null, null, argv.toArray(new String[0])) == 0;
    }
    copyResources(project, roots, out);
    return ok;
  }

  private void copyResources(Project project, List<File> roots, File out) {
    List<CopyListener> listeners = getCopyListeners();
    for (CopyListener l : listeners) {
      l.initialize(project);
    }
    try {
      for (File root : roots) {
        for (String path : filesUnder(root, false)) {
          File src = new File(path);
          if (!isResource(src.getName())) {
            continue;
          }
          URL srcURL = URLFactory.newFileURL(src);
          URL[] target = { URLFactory.newFileURL(new File(out, root.toPath().relativize(src.toPath()).toString())) };
          boolean handled = false;
          for (CopyListener l : listeners) {
            if (l.handleCopy(srcURL, target)) {
              handled = true;
              break;
            }
          }
          if (!handled && target[0] != null) {
            try {
              Path to = toFile(target[0]).toPath();
              Files.createDirectories(to.getParent());
              Files.copy(src.toPath(), to, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    } finally {
      for (CopyListener l : listeners) {
        l.terminate();
      }
    }
  }

  private static boolean isResource(String name) {
    int dot = name.lastIndexOf('.');
    return dot >= 0 && RESOURCE_EXTENSIONS.contains(name.substring(dot).toLowerCase());
  }

  /** The .java files (java true) or the other files (java false) under the folder. */
  private static List<String> filesUnder(File root, boolean java) {
    List<String> list = new ArrayList<>();
    try (Stream<Path> s = Files.walk(root.toPath())) {
      s.filter(Files::isRegularFile)
          .filter(p -> p.toString().endsWith(".java") == java)
          .forEach(p -> list.add(p.toString()));
    } catch (IOException e) {
      // an unreadable folder adds nothing
    }
    return list;
  }

  private static File toFile(URL url) {
    try {
      return new File(url.toURI());
    } catch (Exception e) {
      return new File(url.getPath());
    }
  }
}
