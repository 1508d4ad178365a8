package oracle.jdevimpl.ejb.codegen;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;

/**
 * What the class generators of this package share: where a class's source file goes, writing a
 * new source file through the project's source model, and the node of a written file.
 */
final class GeneratedSource
{
  private GeneratedSource()
  {
  }

  /**
   * The source root that holds the class of the engine (its file's directory minus the package
   * folders); the project's source directory when the class has no source.
   */
  static URL sourceRootOf(ClassEngine classEngine, Project project)
  {
    SourceFile srcFile = (classEngine != null) ? classEngine.getSourceFile() : null;
    URL url = (srcFile != null) ? srcFile.getURL() : null;
    String className = (classEngine != null) ? classEngine.getClassName() : null;
    // The class's own location is used only when its file exists on disk and the class name is
    // known.
    if (url != null && className != null && URLFileSystem.exists(url))
    {
      URL dir = URLFileSystem.getParent(url);
      String pkg = EngineUtils.getPackage(className);
      if (ModelUtil.hasLength(pkg))
      {
        // The walk goes up one directory per package segment. For "a.b.Emp" in src/a/b/Emp.java,
        // dir starts at src/a/b and two steps reach src.
        for (int i = pkg.split("\\.").length; i > 0 && dir != null; i--)
        {
          dir = URLFileSystem.getParent(dir);
        }
      }
      // A null dir means the tree was shallower than the package, so the project source directory
      // is used instead.
      if (dir != null)
      {
        return URLFactory.newDirURL(dir);
      }
    }
    return EngineUtils.getProjectSourceDir(project);
  }

  /** The URL of the source file of the class under the source root. */
  static URL urlOf(URL sourceRoot, String className)
  {
    // Making the root a directory URL lets the relative path resolve beneath it. "com.x.EmpPK"
    // gives root/com/x/EmpPK.java.
    return URLFactory.newURL(URLFactory.newDirURL(sourceRoot), className.replace('.', '/') + ".java");
  }

  /** Writes a new source file (replacing the file there) and returns its model. */
  static SourceFile write(Project project, URL url, String text)
  {
    // Parent folders are created first so that the package path exists before the file is saved.
    URLFileSystem.mkdirs(URLFileSystem.getParent(url));
    SourceFile srcFile = JavaManager.getJavaManager(project).createSourceFile(url, text);
    try
    {
      srcFile.save();
    }
    catch (IOException ex)
    {
      // The IOException is rethrown unchecked, so callers of generate() declare nothing.
      throw new IllegalStateException("Cannot write " + url, ex);
    }
    return srcFile;
  }

  /** The node of the file (made when the file does not exist yet); null if none can be made. */
  static JavaSourceNode node(URL url)
  {
    if (url == null)
    {
      return null;
    }
    try
    {
      return (JavaSourceNode) NodeFactory.findOrCreate(JavaSourceNode.class, url);
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  /** "package p;\n\n" for a qualified class name, "" for the default package. */
  static String packageLine(String className)
  {
    String pkg = EngineUtils.getPackage(className);
    return ModelUtil.hasLength(pkg) ? "package " + pkg + ";\n\n" : "";
  }
}
