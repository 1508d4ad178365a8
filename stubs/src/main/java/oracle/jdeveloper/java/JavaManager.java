// Stand-in for the IDE's JavaManager: per project, finds source files by URL and classes by name, from the
// project's source path (parsed with JavaParser) or, for JDK and library classes, by reflection on the class path;
// the API packages of the IDE's libraries only when the project has such a library (JProjectLibraries) or the jar.
package oracle.jdeveloper.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.javatools.parser.java.v2.internal.JpFile;
import oracle.javatools.parser.java.v2.internal.RClass;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdeveloper.model.PathsConfiguration;

public class JavaManager {
  private static final Map<Project, JavaManager> managers = new WeakHashMap<>();
  /** One parsed model per source file URL, shared by every manager. */
  private static final Map<String, JpFile> files = new HashMap<>();

  private final Project project;
  private final Map<Class<?>, RClass> reflected = new HashMap<>();
  private ClassLoader loader;
  private List<URL> loaderPath;
  private PlaceholderLoader placeholders;
  /** Names already looked up on the class path (null: not there). */
  private final Map<String, Class<?>> loaded = new HashMap<>();

  protected JavaManager(Project project) {
    this.project = project;
  }

  public static synchronized JavaManager getJavaManager(Project project) {
    return managers.computeIfAbsent(project, JavaManager::new);
  }

  public static JavaManager getInstance(Project project) {
    return getJavaManager(project);
  }

  public Project getProject() {
    return project;
  }

  public JavaClassLocator getJavaClassLocator() {
    return new JavaClassLocator(this);
  }

  /** The project's source roots. */
  public URLPath getSourcePath() {
    return project == null ? new URLPath() : PathsConfiguration.getInstance(project).getProjectSourcePath();
  }

  // ---------------------------------------------------------------- files

  /** The parsed source file at the URL; null when there is no such file. */
  public SourceFile getSourceFile(URL url) {
    if (url == null) {
      return null;
    }
    synchronized (files) {
      String key = url.toString();
      JpFile f = files.get(key);
      if (f != null && f.refreshIfChangedOnDisk()) {
        return f;
      }
      if (!URLFileSystem.exists(url) || URLFileSystem.isDirectory(url)) {
        if (f != null && f.isModified()) {
          return f;
        }
        files.remove(key);
        return null;
      }
      f = new JpFile(this, url);
      files.put(key, f);
      return f;
    }
  }

  /** Same as getSourceFile. */
  public JavaFile getFile(URL url) {
    return getSourceFile(url);
  }

  /** A model for a new source file with the given text; it is written when saved or its transaction commits. */
  public SourceFile createSourceFile(URL url, String text) {
    synchronized (files) {
      JpFile f = new JpFile(this, url, text);
      files.put(url.toString(), f);
      return f;
    }
  }

  /** The already-parsed model of the URL, if any (does not read the file). */
  public static SourceFile findLoadedSourceFile(URL url) {
    synchronized (files) {
      return url == null ? null : files.get(url.toString());
    }
  }

  // ---------------------------------------------------------------- classes

  /**
   * The class with the given fully-qualified name (nested classes with dots or '$'), found in the project's
   * sources first and then on the class path; a primitive type name gives the primitive. Null when not found.
   */
  public JavaClass getClass(String name) {
    if (name == null) {
      return null;
    }
    name = stripTypeArguments(name.trim());
    if (name.isEmpty() || name.endsWith("]")) {
      return null;
    }
    Class<?> prim = RClass.primitive(name);
    if (prim != null) {
      return reflect(prim);
    }
    name = name.replace('$', '.');
    SourceClass sc = getSourceClass(name);
    if (sc != null) {
      return sc;
    }
    Class<?> c = loadClass(name);
    return c == null ? null : reflect(c);
  }

  /** The class with the given name as declared in the project's sources; null when it has no source. */
  public SourceClass getSourceClass(String name) {
    if (name == null) {
      return null;
    }
    name = stripTypeArguments(name.trim()).replace('$', '.');
    String[] parts = name.split("\\.");
    // Try each split into package + top-level class + nested classes, longest package first.
    for (int i = parts.length - 1; i >= 0; i--) {
      URL url = findSourceFileFor(parts, i);
      if (url == null) {
        continue;
      }
      SourceFile f = getSourceFile(url);
      if (f == null) {
        continue;
      }
      SourceClass c = null;
      for (SourceClass top : f.getSourceClasses()) {
        if (top.getName().equals(parts[i])) {
          c = top;
        }
      }
      for (int j = i + 1; c != null && j < parts.length; j++) {
        SourceClass inner = null;
        for (SourceClass n : c.getSourceInnerClasses()) {
          if (n.getName().equals(parts[j])) {
            inner = n;
          }
        }
        c = inner;
      }
      if (c != null) {
        return c;
      }
    }
    return null;
  }

  /** The source file URL of a class name, whether or not the file declares it; null if no such file. */
  URL findSourceURL(String name) {
    SourceClass c = getSourceClass(name);
    return c == null ? null : c.getOwningSourceFile().getURL();
  }

  private URL findSourceFileFor(String[] parts, int topIndex) {
    StringBuilder rel = new StringBuilder();
    for (int k = 0; k < topIndex; k++) {
      rel.append(parts[k]).append('/');
    }
    rel.append(parts[topIndex]).append(".java");
    for (URL root : getSourcePath().getEntries()) {
      URL u = URLFactory.newURL(URLFactory.newDirURL(root), rel.toString());
      if (u != null && URLFileSystem.exists(u)) {
        return u;
      }
    }
    return null;
  }

  /** Every source file under the project's source roots. */
  public List<URL> getSourceURLs() {
    List<URL> out = new ArrayList<>();
    for (URL root : getSourcePath().getEntries()) {
      collect(new File(URLFileSystem.getPlatformPathName(root)), out);
    }
    return out;
  }

  private static void collect(File dir, List<URL> out) {
    File[] list = dir.listFiles();
    if (list == null) {
      return;
    }
    java.util.Arrays.sort(list);
    for (File f : list) {
      if (f.isDirectory()) {
        collect(f, out);
      } else if (f.getName().endsWith(".java")) {
        out.add(URLFactory.newFileURL(f));
      }
    }
  }

  /** The reflection model of a class (one per class). */
  public synchronized RClass reflect(Class<?> c) {
    return reflected.computeIfAbsent(c, k -> new RClass(this, k));
  }

  /**
   * Loads a class by (dotted) name from the project's class path, the host, or the JDK; null if absent, or if its package
   * is one that a library brings (javax.ejb, ...) and the project has neither such a library nor the class on its class path.
   */
  public Class<?> loadClass(String name) {
    ClassLoader cl = getClassLoader();
    Class<?> c;
    boolean known;
    synchronized (this) {
      known = loaded.containsKey(name);
      c = loaded.get(name);
    }
    if (!known) {
      c = findLoadable(name, cl);
      synchronized (this) {
        if (cl == loader) {
          loaded.put(name, c);
        }
      }
    }
    return c == null || visible(c, cl) ? c : null;
  }

  /** Checked on each lookup, so that a library added to the project counts at once. */
  private boolean visible(Class<?> c, ClassLoader cl) {
    String pkg = c.getPackageName();
    if (project == null || !JProjectLibraries.isLibraryPackage(pkg) || JProjectLibraries.getInstance(project).providesPackage(pkg)) {
      return true;
    }
    return cl instanceof URLClassLoader && ((URLClassLoader) cl).findResource(c.getName().replace('.', '/') + ".class") != null;
  }

  private static Class<?> findLoadable(String name, ClassLoader cl) {
    String[] parts = name.split("\\.");
    for (int i = parts.length - 1; i >= 0; i--) {
      StringBuilder bin = new StringBuilder();
      for (int k = 0; k < parts.length; k++) {
        if (k > 0) {
          bin.append(k <= i ? '.' : '$');
        }
        bin.append(parts[k]);
      }
      try {
        return Class.forName(bin.toString(), false, cl);
      } catch (ClassNotFoundException | LinkageError e) {
        // try the next split
      }
    }
    return null;
  }

  /**
   * A java.lang.Class for a type of the model: the real class when it can be loaded, else (for a class that exists
   * only in source) an empty placeholder class of the same name, so that annotation values of class type can be
   * handed out as Class objects.
   */
  public Class<?> toRuntimeClass(JavaType type) {
    if (type == null) {
      return null;
    }
    if (type.isArray()) {
      Class<?> comp = toRuntimeClass(type.getComponentType());
      return comp == null ? null : java.lang.reflect.Array.newInstance(comp, 0).getClass();
    }
    if (type instanceof RClass) {
      return ((RClass) type).getReflectedClass();
    }
    String name = type.getQualifiedName();
    Class<?> c = loadClass(name);
    if (c != null) {
      return c;
    }
    JavaClass jc = type.getJavaClass();
    String binary = name;
    if (jc != null) {
      StringBuilder sb = new StringBuilder(jc.getName());
      for (JavaClass o = jc.getOuterClass(); o != null; o = o.getOuterClass()) {
        sb.insert(0, o.getName() + "$");
      }
      String pkg = jc.getPackageName();
      binary = (pkg == null || pkg.isEmpty() ? "" : pkg + ".") + sb;
    }
    synchronized (this) {
      if (placeholders == null) {
        placeholders = new PlaceholderLoader(getClassLoader());
      }
      return placeholders.define(binary, jc != null && jc.isInterface());
    }
  }

  /** A loader over the project's output folder and libraries, whose parent is the host's loader. */
  public synchronized ClassLoader getClassLoader() {
    List<URL> path = project == null ? new ArrayList<>() : PathsConfiguration.getInstance(project).getRuntimeClassPath();
    if (loader == null || !path.equals(loaderPath)) {
      loaderPath = path;
      ClassLoader parent = JavaManager.class.getClassLoader();
      loader = path.isEmpty() ? parent : new URLClassLoader(path.toArray(new URL[0]), parent);
      loaded.clear();
    }
    return loader;
  }

  private static String stripTypeArguments(String name) {
    int lt = name.indexOf('<');
    return lt < 0 ? name : name.substring(0, lt).trim();
  }

  /** Defines empty classes for types that exist only in source. */
  private static final class PlaceholderLoader extends ClassLoader {
    private final Map<String, Class<?>> defined = new HashMap<>();

    PlaceholderLoader(ClassLoader parent) {
      super(parent);
    }

    Class<?> define(String binaryName, boolean isInterface) {
      Class<?> c = defined.get(binaryName);
      if (c == null) {
        byte[] b = classBytes(binaryName.replace('.', '/'), isInterface);
        try {
          c = defineClass(binaryName, b, 0, b.length);
        } catch (LinkageError | SecurityException e) {
          return null;
        }
        defined.put(binaryName, c);
      }
      return c;
    }

    /** A minimal class file: an empty public class or interface extending java.lang.Object. */
    private static byte[] classBytes(String internalName, boolean isInterface) {
      java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
      java.io.DataOutputStream out = new java.io.DataOutputStream(bos);
      try {
        out.writeInt(0xCAFEBABE);
        out.writeShort(0);
        out.writeShort(52);
        out.writeShort(5); // constant pool count + 1
        out.writeByte(7);
        out.writeShort(2);
        out.writeByte(1);
        out.writeUTF(internalName);
        out.writeByte(7);
        out.writeShort(4);
        out.writeByte(1);
        out.writeUTF("java/lang/Object");
        out.writeShort(isInterface ? 0x0601 : 0x0021);
        out.writeShort(1);
        out.writeShort(3);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
      return bos.toByteArray();
    }
  }
}
