// Part of the stand-in for the IDE's Java source model: a SourceFile backed by a JavaParser CompilationUnit whose
// text is printed with LexicalPreservingPrinter, so unchanged code keeps the user's formatting.
package oracle.javatools.parser.java.v2.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.InitializerDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.SimpleName;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.ForEachStmt;
import com.github.javaparser.ast.stmt.ForStmt;
import com.github.javaparser.ast.stmt.IfStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.stmt.SynchronizedStmt;
import com.github.javaparser.ast.stmt.TryStmt;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.PrimitiveType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;
import com.github.javaparser.ast.type.VoidType;
import com.github.javaparser.ast.type.WildcardType;
import com.github.javaparser.printer.DefaultPrettyPrinter;
import com.github.javaparser.printer.lexicalpreservation.LexicalPreservingPrinter;

import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceImport;
import oracle.javatools.parser.java.v2.model.SourcePackage;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.jdeveloper.java.JavaManager;

public class JpFile extends JpElement implements SourceFile {
  private final JavaManager manager;
  private final URL url;
  private CompilationUnit cu;
  private final Map<Node, JpElement> wrappers = new IdentityHashMap<>();
  /** The text last read from or written to the file. */
  private String diskText;
  private long diskStamp;
  private JpTransaction transaction;
  private JpFactory factory;

  public JpFile(JavaManager manager, URL url) {
    super(null, null);
    this.file = this;
    this.manager = manager;
    this.url = url;
    String text = readFile();
    diskText = text;
    parse(text);
  }

  /** A new file that is not on disk yet. */
  public JpFile(JavaManager manager, URL url, String text) {
    super(null, null);
    this.file = this;
    this.manager = manager;
    this.url = url;
    diskText = null;
    parse(text == null ? "" : text);
  }

  public static JavaParser newParser() {
    ParserConfiguration conf = new ParserConfiguration();
    conf.setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17);
    return new JavaParser(conf);
  }

  /** Line start offsets of the text last parsed. */
  private int[] lineStarts = new int[] {0};

  /** The text last parsed, and its indentation step. */
  private String parsedText = "";
  private String indentUnit = "    ";

  private void parse(String text) {
    parsedText = text;
    indentUnit = Reindent.unit(text);
    List<Integer> starts = new ArrayList<>();
    starts.add(0);
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        starts.add(i + 1);
      }
    }
    lineStarts = starts.stream().mapToInt(Integer::intValue).toArray();
    ParseResult<CompilationUnit> r = newParser().parse(text);
    CompilationUnit unit = r.getResult().orElseGet(CompilationUnit::new);
    try {
      LexicalPreservingPrinter.setup(unit);
    } catch (RuntimeException e) {
      // formatting of this file is not kept; it is printed anew
    }
    wrappers.clear();
    cu = unit;
    node = unit;
    wrappers.put(unit, this);
  }

  private String readFile() {
    diskStamp = stamp();
    try (InputStream in = URLFileSystem.openInputStream(url)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new IllegalStateException("cannot read " + url, e);
    }
  }

  private long stamp() {
    java.io.File f = new java.io.File(URLFileSystem.getPlatformPathName(url));
    return f.lastModified() ^ (f.length() << 20);
  }

  /**
   * Re-reads the file when it changed on disk and the model has no edits of its own. Returns false when the file
   * is gone and the model holds nothing worth keeping.
   */
  public synchronized boolean refreshIfChangedOnDisk() {
    if (!URLFileSystem.exists(url)) {
      return diskText == null || isModified();
    }
    if (transaction == null && !isModified() && stamp() != diskStamp) {
      String text = readFile();
      diskText = text;
      parse(text);
    }
    return true;
  }

  public JavaManager getJavaManager() {
    return manager;
  }

  // ---------------------------------------------------------------- text

  /** The current text of the whole file. */
  @Override
  public String getText() {
    return Reindent.fix(print(cu), parsedText, indentUnit);
  }

  /** The current text of a node of this file (or of a new node). */
  public String print(Node n) {
    if (n == null) {
      return null;
    }
    if (n.findCompilationUnit().orElse(null) == cu && LexicalPreservingPrinter.isAvailableOn(cu)) {
      try {
        return LexicalPreservingPrinter.print(n);
      } catch (RuntimeException e) {
        // fall back to the pretty printer below
      }
    }
    return new DefaultPrettyPrinter().print(n);
  }

  @Override
  public boolean isModified() {
    return diskText == null || !diskText.equals(getText());
  }

  @Override
  public synchronized void save() throws IOException {
    String text = getText();
    URLFileSystem.mkdirs(URLFileSystem.getParent(url));
    try (OutputStream out = URLFileSystem.openOutputStream(url)) {
      out.write(text.getBytes(StandardCharsets.UTF_8));
    }
    diskText = text;
    diskStamp = stamp();
    oracle.ide.model.Node n = NodeFactory.find(url);
    if (n != null) {
      n.markDirty(false);
      // the node's observers (explorers, editors) are told that its source changed
      oracle.ide.model.UpdateMessage.fireObjectModified(n);
    }
  }

  /** Throws away the model's edits and parses the given text. */
  synchronized void reset(String text) {
    parse(text);
  }

  /** Throws away the model's edits not yet written (used by ClassEngine.revert); false when there is no file text. */
  public synchronized boolean revertToDisk() {
    if (transaction != null) {
      transaction.abort();
    }
    if (diskText == null) {
      return false;
    }
    if (!diskText.equals(getText())) {
      parse(diskText);
    }
    return true;
  }

  /** The offset of a (1-based) line and column in the text last parsed. */
  int offsetOf(int line, int column) {
    return line - 1 < lineStarts.length ? lineStarts[line - 1] + column - 1 : -1;
  }

  // ---------------------------------------------------------------- wrappers

  /** The model element of a node (the same object each time); null for nodes the model does not show. */
  public synchronized JpElement wrap(Node n) {
    if (n == null) {
      return null;
    }
    JpElement e = wrappers.get(n);
    if (e == null) {
      e = create(n);
      if (e != null) {
        wrappers.put(n, e);
      }
    }
    return e;
  }

  /** Takes over an element made by another file's factory once it has been added to this file. */
  synchronized void adopt(JpElement e) {
    e.file = this;
    wrappers.put(e.node, e);
  }

  private JpElement create(Node n) {
    if (n instanceof TypeDeclaration) {
      return new JpClass(this, (TypeDeclaration<?>) n);
    }
    if (n instanceof CallableDeclaration) {
      return new JpMethod(this, (CallableDeclaration<?>) n);
    }
    if (n instanceof FieldDeclaration) {
      return new JpFieldDecl(this, (FieldDeclaration) n);
    }
    if (n instanceof VariableDeclarator) {
      Node p = n.getParentNode().orElse(null);
      return p instanceof FieldDeclaration ? new JpFieldVar(this, (VariableDeclarator) n) : new JpLocalVar(this, (VariableDeclarator) n);
    }
    if (n instanceof Parameter) {
      return new JpParam(this, (Parameter) n);
    }
    if (n instanceof AnnotationExpr) {
      return new JpAnnotation(this, (AnnotationExpr) n);
    }
    if (n instanceof ArrayInitializerExpr) {
      return new JpListExpr(this, n);
    }
    if (n instanceof Expression || n instanceof MemberValuePair || n instanceof SimpleName) {
      return new JpExpr(this, n);
    }
    if (n instanceof BlockStmt) {
      return new JpBlock(this, (BlockStmt) n);
    }
    if (n instanceof IfStmt) {
      return new JpStatement.If(this, (Statement) n);
    }
    if (n instanceof TryStmt) {
      return new JpStatement.Try(this, (Statement) n);
    }
    if (n instanceof ForStmt || n instanceof ForEachStmt) {
      return new JpStatement.For(this, (Statement) n);
    }
    if (n instanceof SynchronizedStmt) {
      return new JpStatement.Synch(this, (Statement) n);
    }
    if (n instanceof Statement) {
      return new JpStatement(this, (Statement) n);
    }
    if (n instanceof TypeParameter) {
      return new JpOther(this, n);
    }
    if (n instanceof Type) {
      return new JpTypeRef(this, (Type) n);
    }
    if (n instanceof ImportDeclaration) {
      return new JpImport(this, (ImportDeclaration) n);
    }
    if (n instanceof PackageDeclaration) {
      return new JpPackage(this, (PackageDeclaration) n);
    }
    if (n instanceof InitializerDeclaration) {
      return new JpInitializer(this, (InitializerDeclaration) n);
    }
    if (n instanceof com.github.javaparser.ast.comments.JavadocComment) {
      return new JpDocComment(this, (com.github.javaparser.ast.comments.JavadocComment) n);
    }
    if (n instanceof EnumConstantDeclaration) {
      return new JpOther(this, n);
    }
    return null;
  }

  // ---------------------------------------------------------------- SourceFile

  @Override
  public URL getURL() {
    return url;
  }

  @Override
  public oracle.javatools.parser.java.v2.model.JavaPackage getPackage() {
    final String name = getPackageName();
    return new oracle.javatools.parser.java.v2.model.JavaPackage() {
      @Override
      public SourceElement getSourceElement() {
        return getSourcePackage();
      }

      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getQualifiedName() {
        return name;
      }

      @Override
      public String toString() {
        return name;
      }
    };
  }

  @Override
  public String getPackageName() {
    return cu.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
  }

  @Override
  public void setPackageName(String packageName) {
    if (packageName == null || packageName.isEmpty()) {
      cu.removePackageDeclaration();
    } else {
      cu.setPackageDeclaration(packageName);
    }
  }

  @Override
  public SourceFile getOwningSourceFile() {
    return this;
  }

  @Override
  public SourceClass getOwningSourceClass() {
    return null;
  }

  @Override
  public SourceElement getParent() {
    return null;
  }

  @Override
  public SourceClass getPrimaryClass() {
    List<SourceClass> classes = getSourceClasses();
    String base = URLFileSystem.getFileName(url);
    if (base.endsWith(".java")) {
      base = base.substring(0, base.length() - 5);
    }
    for (SourceClass c : classes) {
      if (c.getName().equals(base)) {
        return c;
      }
    }
    return classes.isEmpty() ? null : classes.get(0);
  }

  @Override
  public SourceClass getSourcePrimaryClass() {
    return getPrimaryClass();
  }

  @Override
  public Collection<JavaClass> getClasses() {
    return new ArrayList<>(getSourceClasses());
  }

  @Override
  public List<SourceClass> getSourceClasses() {
    return new NodeListView<>(this, cu.getTypes(), null);
  }

  @Override
  public SourceClass getSourceClass(String simpleName) {
    for (TypeDeclaration<?> td : cu.findAll(TypeDeclaration.class)) {
      if (td.getNameAsString().equals(simpleName)) {
        return (SourceClass) wrap(td);
      }
    }
    return null;
  }

  @Override
  public List<SourceImport> getSourceImports() {
    return new NodeListView<>(this, cu.getImports(), null);
  }

  @Override
  public SourcePackage getSourcePackage() {
    return (SourcePackage) wrap(cu.getPackageDeclaration().orElse(null));
  }

  @Override
  public boolean addImport(String name) {
    if (name == null || name.isEmpty()) {
      return false;
    }
    boolean onDemand = name.endsWith(".*");
    String bare = onDemand ? name.substring(0, name.length() - 2) : name;
    for (ImportDeclaration id : cu.getImports()) {
      if (!id.isStatic() && id.isAsterisk() == onDemand && id.getNameAsString().equals(bare)) {
        return false;
      }
    }
    cu.addImport(new ImportDeclaration(bare, false, onDemand));
    return true;
  }

  @Override
  public boolean removeImport(String name) {
    boolean onDemand = name.endsWith(".*");
    String bare = onDemand ? name.substring(0, name.length() - 2) : name;
    for (ImportDeclaration id : new ArrayList<>(cu.getImports())) {
      if (id.isAsterisk() == onDemand && id.getNameAsString().equals(bare)) {
        removeImportNode(id);
        return true;
      }
    }
    return false;
  }

  /**
   * Removes an import. The last of several is removed by giving it the name of the one before and removing that
   * one, because the printer would also take the blank line that follows the last import.
   */
  void removeImportNode(ImportDeclaration id) {
    List<ImportDeclaration> imports = cu.getImports();
    int i = JpElement.indexOf(cu.getImports(), id);
    if (i > 0 && i == imports.size() - 1) {
      ImportDeclaration prev = imports.get(i - 1);
      id.setName(prev.getName().clone());
      id.setStatic(prev.isStatic());
      id.setAsterisk(prev.isAsterisk());
      JpElement w = wrappers.remove(prev);
      wrappers.remove(id);
      if (w != null) {
        w.node = id;
        wrappers.put(id, w);
      }
      prev.remove();
    } else {
      id.remove();
    }
  }

  @Override
  public synchronized SourceTransaction getTransaction() {
    if (transaction == null && diskText != null && isModified()) {
      // Edits made with no transaction begun are pending in an implicit one (not made current): committing it writes
      // them, aborting it restores the file's text. Callers such as EjbMigrator edit, then commit getTransaction().
      return new JpTransaction(this, diskText);
    }
    return transaction;
  }

  @Override
  public synchronized SourceTransaction beginTransaction() {
    if (transaction == null) {
      transaction = new JpTransaction(this, getText());
    }
    return transaction;
  }

  synchronized void endTransaction(JpTransaction t) {
    if (transaction == t) {
      transaction = null;
    }
  }

  @Override
  public SourceFactory getFactory() {
    if (factory == null) {
      factory = new JpFactory(this);
    }
    return factory;
  }

  @Override
  public void removeSelf() {
    throw new UnsupportedOperationException("a file cannot be removed from itself");
  }

  @Override
  public String toString() {
    return "SourceFile " + url;
  }

  // ---------------------------------------------------------------- name resolution

  /** The type a type node stands for in this file; null when it cannot be resolved. */
  public JavaType resolve(Type t) {
    if (t == null) {
      return null;
    }
    if (t instanceof PrimitiveType) {
      return manager.getClass(((PrimitiveType) t).asString());
    }
    if (t instanceof VoidType) {
      return manager.getClass("void");
    }
    if (t instanceof ArrayType) {
      JavaType comp = resolve(((ArrayType) t).getComponentType());
      return comp == null ? null : new ArrayTypeImpl(comp);
    }
    if (t instanceof WildcardType) {
      WildcardType w = (WildcardType) t;
      if (w.getExtendedType().isPresent()) {
        return resolve(w.getExtendedType().get());
      }
      return manager.getClass("java.lang.Object");
    }
    if (t instanceof ClassOrInterfaceType) {
      ClassOrInterfaceType ct = (ClassOrInterfaceType) t;
      JavaClass raw = resolveTypeName(ct.getNameWithScope(), t);
      if (raw == null) {
        return null;
      }
      if (ct.getTypeArguments().isPresent() && !ct.getTypeArguments().get().isEmpty()) {
        List<JavaType> args = new ArrayList<>();
        for (Type a : ct.getTypeArguments().get()) {
          JavaType r = resolve(a);
          args.add(r == null ? manager.getClass("java.lang.Object") : r);
        }
        return new ParamType(raw, args);
      }
      return raw;
    }
    return null;
  }

  /** The type as written: the resolved type, or (when it cannot be resolved) the written name as a type. */
  public JavaType resolveOrWritten(Type t) {
    JavaType r = resolve(t);
    return r != null || t == null ? r : new UnresolvedTypeImpl(t.asString(), null);
  }

  /** The type as written, whether it resolves or not. */
  public JavaType written(Type t) {
    return t == null ? null : new UnresolvedTypeImpl(t.asString(), resolve(t));
  }

  /** The class a (simple, partly or fully qualified) name stands for at the given place in this file. */
  public JavaClass resolveTypeName(String name, Node context) {
    if (name == null) {
      return null;
    }
    name = name.trim();
    int lt = name.indexOf('<');
    if (lt >= 0) {
      name = name.substring(0, lt).trim();
    }
    if (name.isEmpty()) {
      return null;
    }
    if (RClass.primitive(name) != null) {
      return manager.getClass(name);
    }
    int dot = name.indexOf('.');
    String first = dot < 0 ? name : name.substring(0, dot);
    String rest = dot < 0 ? null : name.substring(dot + 1);
    JavaClass base = resolveSimpleName(first, context);
    if (base != null) {
      JavaClass c = base;
      if (rest != null) {
        for (String part : rest.split("\\.")) {
          c = c == null ? null : memberClass(c, part);
        }
      }
      if (c != null) {
        return c;
      }
    }
    if (rest != null) {
      return manager.getClass(name);
    }
    return null;
  }

  private static JavaClass memberClass(JavaClass c, String name) {
    for (JavaClass m : c.getDeclaredClasses()) {
      if (m.getName().equals(name)) {
        return m;
      }
    }
    return null;
  }

  private JavaClass resolveSimpleName(String simple, Node context) {
    // type variables in scope stand for their bound
    for (Node n = context; n != null; n = n.getParentNode().orElse(null)) {
      List<TypeParameter> tps = null;
      if (n instanceof CallableDeclaration) {
        tps = ((CallableDeclaration<?>) n).getTypeParameters();
      } else if (n instanceof com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters && n instanceof TypeDeclaration) {
        tps = ((com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters<?>) n).getTypeParameters();
      }
      if (tps != null) {
        for (TypeParameter tp : tps) {
          if (tp.getNameAsString().equals(simple)) {
            return tp.getTypeBound().isEmpty() ? manager.getClass("java.lang.Object") : resolveTypeName(tp.getTypeBound().get(0).getNameWithScope(), n);
          }
        }
      }
      // the enclosing classes and their member classes
      if (n instanceof TypeDeclaration) {
        JpClass c = (JpClass) wrap(n);
        if (c.getName().equals(simple)) {
          return c;
        }
        JavaClass m = memberClass(c, simple);
        if (m != null) {
          return m;
        }
      }
    }
    // top-level classes of this file
    for (TypeDeclaration<?> td : cu.getTypes()) {
      if (td.getNameAsString().equals(simple)) {
        return (JavaClass) wrap(td);
      }
    }
    // single-type imports
    for (ImportDeclaration id : cu.getImports()) {
      if (!id.isAsterisk() && !id.isStatic()) {
        String in = id.getNameAsString();
        if (in.equals(simple) || in.endsWith("." + simple)) {
          JavaClass c = manager.getClass(in);
          if (c != null) {
            return c;
          }
        }
      }
    }
    // the same package
    String pkg = getPackageName();
    JavaClass c = manager.getClass(pkg.isEmpty() ? simple : pkg + "." + simple);
    if (c != null) {
      return c;
    }
    // on-demand imports
    for (ImportDeclaration id : cu.getImports()) {
      if (id.isAsterisk() && !id.isStatic()) {
        c = manager.getClass(id.getNameAsString() + "." + simple);
        if (c != null) {
          return c;
        }
      }
    }
    return manager.getClass("java.lang." + simple);
  }
}
