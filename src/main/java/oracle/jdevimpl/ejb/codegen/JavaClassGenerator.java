package oracle.jdevimpl.ejb.codegen;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.ide.model.Project;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.model.JavaSourceNode;

/**
 * Writes a new plain Java class (or interface) into a project's source folder: package, imports,
 * declaration with optional superclass and interfaces, an optional public no-argument constructor
 * and an optional main method. Subclasses add imports, members and the main method's body through
 * the protected hooks. The file is written by generate(); getNode and getSourceClass give the result.
 */
public class JavaClassGenerator {
  protected final Project _project;
  /** The qualified name of the class; a simple name is put into packageName (if set). */
  protected String name;
  protected String packageName;
  protected String superclass;
  protected final List<String> interfaces = new ArrayList<>();
  protected boolean _isInterface;
  protected boolean genDefaultConstructor = true;
  protected boolean genMainMethod;
  /** The source root the file goes under; the project's source folder when null. */
  protected URL sourceRoot;

  private URL _url;
  private SourceFile _sourceFile;

  public JavaClassGenerator(Project project) {
    _project = project;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** The qualified name of the class. */
  public String getName() {
    // Only a simple name gets packageName prefixed. A name that contains a dot is taken as already
    // qualified.
    if (name != null && name.indexOf('.') < 0 && ModelUtil.hasLength(packageName)) {
      return packageName + '.' + name;
    }
    return name;
  }

  public void setGenDefaultConstructor(boolean gen) {
    genDefaultConstructor = gen;
  }

  public void setGenMainMethod(boolean gen) {
    genMainMethod = gen;
  }

  /** The URL of the class's source file. */
  public URL getURL() {
    // The URL is cached on first use. generate() clears it, so changes to the name or sourceRoot
    // take effect there.
    if (_url == null) {
      URL root = sourceRoot != null ? sourceRoot : EngineUtils.getProjectSourceDir(_project);
      _url = GeneratedSource.urlOf(root, getName());
    }
    return _url;
  }

  /** Writes the source file (replacing one that is there). */
  public void generate() {
    String qualified = getName();
    // hasLength rejects both null and "". Nothing is written without a name.
    if (!ModelUtil.hasLength(qualified)) {
      throw new IllegalStateException("No class name to generate");
    }
    _url = null;
    // The returned model is kept for getSourceClass, which returns null until this has run.
    _sourceFile = GeneratedSource.write(_project, getURL(), render());
  }

  /** The node of the generated file. */
  public JavaSourceNode getNode() {
    return GeneratedSource.node(getURL());
  }

  /** The generated class (the primary class of the file written). */
  public SourceClass getSourceClass() {
    if (_sourceFile == null) {
      return null;
    }
    // The class is looked up by its short name first, and the file's primary class is the
    // fallback.
    SourceClass cls = _sourceFile.getSourceClass(EngineUtils.getShortName(getName()));
    return cls != null ? cls : _sourceFile.getPrimaryClass();
  }

  /** The source text of the class. */
  protected String render() {
    String qualified = getName();
    String shortName = EngineUtils.getShortName(qualified);
    // A TreeSet drops duplicate imports and writes them in sorted order.
    Set<String> imports = new TreeSet<>();
    addImports(imports);
    StringBuilder text = new StringBuilder(GeneratedSource.packageLine(qualified));
    for (String imp : imports) {
      text.append("import ").append(imp).append(";\n");
    }
    // A blank line separates the imports from the declaration only when there are imports.
    if (!imports.isEmpty()) {
      text.append('\n');
    }
    appendClassAnnotations(text);
    text.append("public ").append(_isInterface ? "interface " : "class ").append(shortName);
    if (ModelUtil.hasLength(superclass)) {
      text.append(_isInterface ? " extends " : " extends ").append(superclass);
    }
    if (!interfaces.isEmpty()) {
      // An interface lists its interfaces after "extends", or after ", " when a superclass already
      // opened that clause. A class uses "implements".
      text.append(_isInterface ? (ModelUtil.hasLength(superclass) ? ", " : " extends ") : " implements ");
      text.append(String.join(", ", interfaces));
    }
    text.append(" {\n");
    StringBuilder members = new StringBuilder();
    appendFields(members);
    // Interfaces never get a constructor or a main method, whatever the flags say.
    if (!_isInterface && genDefaultConstructor) {
      sep(members).append("    public ").append(shortName).append("() {\n");
      appendConstructorBody(members);
      members.append("    }\n");
    }
    appendMethods(members);
    if (!_isInterface && genMainMethod) {
      sep(members).append("    public static void main(String[] args) {\n");
      appendMainBody(members);
      members.append("    }\n");
    }
    text.append(members).append("}\n");
    return text.toString();
  }

  private static StringBuilder sep(StringBuilder members) {
    // A blank line goes in only when members precede it, so the first member follows the brace
    // directly.
    if (members.length() > 0) {
      members.append('\n');
    }
    return members;
  }

  /** Adds the qualified names the class imports. */
  protected void addImports(Set<String> imports) {
  }

  /** Adds annotation lines before the declaration ("@X\n"). */
  protected void appendClassAnnotations(StringBuilder text) {
  }

  /** Adds field declarations (indented by four spaces, each line ending in a newline). */
  protected void appendFields(StringBuilder members) {
  }

  /** Adds statements to the default constructor (indented by eight spaces). */
  protected void appendConstructorBody(StringBuilder members) {
  }

  /** Adds methods after the constructor. */
  protected void appendMethods(StringBuilder members) {
  }

  /** Adds statements to the main method (indented by eight spaces). */
  protected void appendMainBody(StringBuilder members) {
  }
}
