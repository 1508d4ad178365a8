// Stand-in for the IDE's ClassEngine: the engine of one class of a project, by qualified name. It hands out the
// class's source model (file, class, factory) and its methods as MethodInfo, and carries the
// class's edits as a unit: openTransaction() starts it, apply() writes the file, revert() undoes the edits.
package oracle.jdeveloper.engine;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;

public class ClassEngine extends BaseEngine {
  private final Project _project;
  private String _className;

  public ClassEngine(Project project, String className) {
    _project = project;
    _className = className == null ? null : className.trim();
  }

  @Override
  public Project getProject() {
    return _project;
  }

  /** The qualified name of the class. */
  public String getClassName() {
    return _className;
  }

  /** Points the engine at another class (e.g. after a rename). */
  public void setClassName(String className) {
    _className = className == null ? null : className.trim();
  }

  // ------------------------------------------------------------------ model

  /** The class from the project's sources or from the class path; null when it does not exist. */
  public JavaClass getJavaClass() {
    JavaManager jm = getJavaManager();
    return jm == null || _className == null ? null : jm.getClass(_className);
  }

  /**
   * The class as declared in the project's sources; null when it has no source. Handing it out makes the engine's
   * edits pending: the project's engines' apply() writes them and revert() undoes them.
   */
  public SourceClass getSourceClass() {
    JavaManager jm = getJavaManager();
    SourceClass sc = jm == null || _className == null ? null : jm.getSourceClass(_className);
    if (sc != null) {
      addPending(this);
    }
    return sc;
  }

  /** The source file of the class; null when it has no source. */
  public SourceFile getSourceFile() {
    SourceClass sc = getSourceClass();
    return sc == null ? null : sc.getOwningSourceFile();
  }

  /** The factory of the class's source file; null when it has no source. */
  public SourceFactory getFactory() {
    SourceFile f = getSourceFile();
    return f == null ? null : f.getFactory();
  }

  /** The node of the class's source file; null when the class has no source. */
  public JavaSourceNode getJavaSourceNode() {
    SourceFile f = getSourceFile();
    if (f == null) {
      return null;
    }
    Object node = EngineUtils.findNode(JavaSourceNode.class, f.getURL());
    return node instanceof JavaSourceNode ? (JavaSourceNode) node : null;
  }

  /** True when the class has a source file that may be written. */
  public boolean isEditable() {
    SourceFile f = getSourceFile();
    if (f == null) {
      return false;
    }
    URL url = f.getURL();
    return !URLFileSystem.exists(url) || !URLFileSystem.isReadOnly(url);
  }

  /** Changes when the source file changes on disk or in the model. */
  @Override
  public long getTimestamp() {
    SourceFile f = getSourceFile();
    if (f == null) {
      return 0;
    }
    long stamp = 0;
    URL url = f.getURL();
    if (url != null && "file".equals(url.getProtocol())) {
      stamp = new File(URLFileSystem.getPlatformPathName(url)).lastModified();
    }
    if (f.isModified()) {
      stamp += f.getText().hashCode() & 0x7fffffffL;
    }
    return stamp;
  }

  // ------------------------------------------------------------------ members

  /** The class's own methods, in source order. */
  public MethodInfo[] getMethods() {
    return getMethods(false, null);
  }

  /**
   * The class's methods (not constructors) as MethodInfo: its own, and with includeInherited also those it inherits
   * (not those of java.lang.Object); a method whose name is in ignoredNames is left out.
   */
  public MethodInfo[] getMethods(boolean includeInherited, Set ignoredNames) {
    JavaClass jc = getJavaClass();
    if (jc == null) {
      return new MethodInfo[0];
    }
    Map<String, MethodInfo> out = new LinkedHashMap<>();
    Set<String> seen = new HashSet<>();
    for (JavaClass c = jc; c != null; c = includeInherited ? c.getSuperclass() : null) {
      if (c != jc && "java.lang.Object".equals(c.getQualifiedName())) {
        break;
      }
      if (!seen.add(c.getQualifiedName())) {
        break;
      }
      addMethods(c.getDeclaredMethods(), ignoredNames, out);
      if (includeInherited) {
        addInterfaceMethods(c, ignoredNames, out, seen);
      }
    }
    return out.values().toArray(new MethodInfo[0]);
  }

  private void addInterfaceMethods(JavaClass c, Set ignoredNames, Map<String, MethodInfo> out, Set<String> seen) {
    Collection<JavaClass> ifaces = c.getInterfaces();
    if (ifaces == null) {
      return;
    }
    for (JavaClass i : ifaces) {
      if (i != null && seen.add(i.getQualifiedName())) {
        addMethods(i.getDeclaredMethods(), ignoredNames, out);
        addInterfaceMethods(i, ignoredNames, out, seen);
      }
    }
  }

  private static void addMethods(Collection<JavaMethod> methods, Set ignoredNames, Map<String, MethodInfo> out) {
    if (methods == null) {
      return;
    }
    for (JavaMethod m : methods) {
      if (m.isConstructor() || ignoredNames != null && ignoredNames.contains(m.getName())) {
        continue;
      }
      MethodInfo mi = new MethodInfo(m);
      StringBuilder key = new StringBuilder(mi.name).append('(');
      for (FieldInfo p : mi.parameters) {
        key.append(p.type).append(',');
      }
      out.putIfAbsent(key.toString(), mi);
    }
  }

  // ------------------------------------------------------------------ transaction

  /** Starts (or joins) the transaction of the class's source file; null when the class has no source. */
  public SourceTransaction openTransaction() {
    SourceTransaction t = EngineUtils.openTransaction(getSourceFile());
    if (t != null) {
      addPending(this);
    }
    return t;
  }

  /** Writes the class's edits to its file: the open transaction is committed, or the edited model saved. */
  @Override
  public void apply() {
    removePending(this);
    markDirty(false);
    SourceFile f = loadedSourceFile();
    if (f == null) {
      return;
    }
    SourceTransaction t = f.getTransaction();
    if (t != null && t.isOpen()) {
      t.commit();
    } else if (f.isModified()) {
      try {
        f.save();
      } catch (java.io.IOException e) {
        throw new IllegalStateException("cannot write " + f.getURL(), e);
      }
    }
  }

  /** Undoes the class's edits that are not written yet: the open transaction is aborted and the file text restored. */
  @Override
  public void revert() {
    removePending(this);
    markDirty(false);
    SourceFile f = loadedSourceFile();
    if (f == null) {
      return;
    }
    SourceTransaction t = f.getTransaction();
    if (t != null && t.isOpen()) {
      t.abort();
    }
    if (f.isModified() && f instanceof oracle.javatools.parser.java.v2.internal.JpFile) {
      ((oracle.javatools.parser.java.v2.internal.JpFile) f).revertToDisk();
    }
  }

  /** The model of the class's file as it is loaded now (with its edits), without reading the file again. */
  private SourceFile loadedSourceFile() {
    URL url = null;
    JavaManager jm = getJavaManager();
    if (jm != null && _className != null) {
      SourceClass sc = jm.getSourceClass(_className);
      url = sc == null ? null : sc.getOwningSourceFile().getURL();
    }
    SourceFile f = url == null ? null : JavaManager.findLoadedSourceFile(url);
    return f != null ? f : getSourceFile();
  }

  @Override
  public String toString() {
    return "ClassEngine " + _className;
  }
}
