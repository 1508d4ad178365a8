package oracle.jdeveloper.ejb;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceImport;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.resource.EJBArb;

/**
 * The model of one class of an enterprise bean (bean class, remote, home, local, local home, web
 * service interface or primary key class). It lists the class's methods and fields in the terms of
 * the bean and adds, changes and removes methods in the class. Every edit is made in the class's
 * source file and the engine registers with its module engine's transaction (addToTrans), so that
 * EjbModuleEngine.commitTrans writes the file and rollbackTrans drops the edits.
 */
public abstract class EjbClassEngine extends ClassEngine implements EjbConstants
{
  /**
   * Matches only names with at least one dot, so simple and primitive names are left as they are.
   * In "java.util.List<com.acme.Foo>" it matches "java.util.List" and "com.acme.Foo".
   */
  private static final Pattern QUALIFIED_NAME =
    Pattern.compile("(?:[a-zA-Z_$][\\w$]*\\.)+[A-Za-z_$][\\w$]*");

  final BaseEjbEngine _ejbEngine;
  private final int _classType;

  EjbClassEngine(BaseEjbEngine ejbEngine, String className, int classType)
  {
    super(ejbEngine.getProject(), className);
    _ejbEngine = ejbEngine;
    _classType = classType;
  }

  /**
   * The kind of class: one of the EjbConstants.CLASS_TYPE_* values.
   */
  public int getClassType()
  {
    return _classType;
  }

  /**
   * The class's source; handing it out registers this engine with the module engine's
   * transaction, because callers edit the source directly (annotations, interfaces) and rely on
   * EjbModuleEngine.commitTrans to write the file (rollbackTrans to drop the edits). It also joins
   * the project's current module engine (EjbAppManager's), which the overview editor's pages
   * commit: the container makes a new one when the module's ejb-jar.xml is set, first read or
   * removed, while the pages keep the engines they got from the old one.
   */
  @Override
  public SourceClass getSourceClass()
  {
    SourceClass srcClass = super.getSourceClass();
    if (srcClass != null && _ejbEngine != null && _ejbEngine.getEjbModuleEngine() != null)
    {
      _ejbEngine.getEjbModuleEngine().addToTrans(this);
      // The project's current module engine can be a different object from the one this engine was
      // made by, so the engine joins both transactions.
      EjbAppManager.getEjbModuleEngine(getProject()).addToTrans(this);
    }
    return srcClass;
  }

  /**
   * Whether the class can be changed: it has source, in a file that is not read-only.
   */
  @Override
  public boolean isEditable()
  {
    SourceFile srcFile = super.getSourceFile();
    if (srcFile == null)
    {
      return false;
    }
    java.net.URL url = srcFile.getURL();
    // A file not yet on disk, or one with no URL, counts as editable because nothing read-only
    // stands in the way.
    return url == null || !oracle.ide.net.URLFileSystem.exists(url) || !oracle.ide.net.URLFileSystem.isReadOnly(url);
  }

  /**
   * The methods declared by the class, with qualified type names.
   */
  public MethodInfo[] getMethods()
  {
    List<MethodInfo> list = new ArrayList<MethodInfo>();
    JavaClass javaClass = getJavaClass();
    if (javaClass != null)
    {
      for (JavaMethod method : javaClass.getDeclaredMethods())
      {
        if (isListed(method))
        {
          list.add(new MethodInfo(method));
        }
      }
    }
    return list.toArray(new MethodInfo[list.size()]);
  }

  /**
   * Whether a declared method is one of the bean's methods; subclasses leave out the methods the
   * specification prescribes.
   */
  protected boolean isListed(JavaMethod method)
  {
    return true;
  }

  /**
   * The bean fields this class defines or exposes. An interface reports the properties of its
   * getters and setters, flagged with its own class type in the getter and setter masks.
   */
  public EjbFieldInfo[] getEjbFields()
  {
    List<EjbFieldInfo> list = new ArrayList<EjbFieldInfo>();
    for (MethodInfo mi : getMethods())
    {
      boolean getter = mi.isGetter();
      boolean setter = mi.isSetter();
      if (!getter && !setter)
      {
        continue;
      }
      FieldInfo fi = mi.getField();
      // The getter and setter of one property are merged into a single entry, keyed by the
      // property name.
      EjbFieldInfo efi = find(list, fi.name);
      if (efi == null)
      {
        efi = new EjbFieldInfo(fi.type, fi.name, Modifier.PRIVATE);
        // The accessor modifiers come from the first getter or setter met for the property, with
        // abstract cleared.
        efi.accessorModifiers = mi.modifiers & ~Modifier.ABSTRACT;
        list.add(efi);
      }
      if (getter)
      {
        // Each engine ORs in only its own class type bit. Entries from several classes can then
        // combine, e.g. remote 0x02 and local 0x08 give 0x0A.
        efi.setExposeGetters(efi.getExposeGetters() | _classType);
      }
      else
      {
        efi.setExposeSetters(efi.getExposeSetters() | _classType);
      }
    }
    return list.toArray(new EjbFieldInfo[list.size()]);
  }

  static EjbFieldInfo find(List<EjbFieldInfo> list, String name)
  {
    for (EjbFieldInfo efi : list)
    {
      if (efi.name != null && efi.name.equals(name))
      {
        return efi;
      }
    }
    return null;
  }

  // ------------------------------------------------------------------ methods

  /**
   * Adds the method, as this class declares it, unless the class has it already.
   */
  public EjbMethodInfo addEjbMethodImpl(EjbMethodInfo emi, CallMode callMode) throws EngineException
  {
    MethodInfo mi = toClassMethod(emi);
    // Validation runs before execution, so a read-only class fails before any source is touched
    // when the call mode does both.
    if (callMode.validate())
    {
      checkEditable();
    }
    if (callMode.execute())
    {
      SourceClass srcClass = beginEdit();
      // The match is by name and parameter types, so adding the same method again leaves the class
      // unchanged.
      if (findSourceMethod(srcClass, mi.name, mi.parameters) == null)
      {
        addMethod(srcClass, mi, defaultBody(mi));
      }
    }
    return emi;
  }

  /**
   * Removes the method, as this class declares it, if the class has it.
   */
  public void removeEjbMethodImpl(EjbMethodInfo emi, CallMode callMode) throws EngineException
  {
    MethodInfo mi = toClassMethod(emi);
    if (callMode.validate())
    {
      checkEditable();
    }
    if (callMode.execute())
    {
      SourceClass srcClass = beginEdit();
      SourceMethod method = findSourceMethod(srcClass, mi.name, mi.parameters);
      if (method != null)
      {
        method.removeSelf();
      }
    }
  }

  /**
   * Changes the old method into the new one: a method with a body keeps its body, a missing old
   * method is added.
   */
  public EjbMethodInfo updateEjbMethodImpl(EjbMethodInfo oldEmi, EjbMethodInfo newEmi, CallMode callMode)
    throws EngineException
  {
    MethodInfo oldMi = toClassMethod(oldEmi);
    MethodInfo newMi = toClassMethod(newEmi);
    if (callMode.validate())
    {
      checkEditable();
    }
    if (callMode.execute())
    {
      SourceClass srcClass = beginEdit();
      SourceMethod oldMethod = findSourceMethod(srcClass, oldMi.name, oldMi.parameters);
      String body = defaultBody(newMi);
      if (oldMethod != null)
      {
        // The old body is kept only when the old method had one and the new one takes one. A
        // method moving to an interface or becoming abstract gets no body.
        if (oldMethod.getBlock() != null && body != null)
        {
          body = bodyText(oldMethod);
        }
        SourceMethod newMethod = createMethod(srcClass.getOwningSourceFile(), newMi, body);
        oldMethod.replaceSelf(newMethod);
      }
      else if (findSourceMethod(srcClass, newMi.name, newMi.parameters) == null)
      {
        addMethod(srcClass, newMi, body);
      }
    }
    return newEmi;
  }

  /**
   * The method as this class declares it: its name, return type, modifiers and thrown exceptions
   * follow the rules of the class kind.
   */
  protected abstract MethodInfo toClassMethod(EjbMethodInfo emi);

  /**
   * The body text of a new method of this class, or null for a declaration without body.
   */
  protected String defaultBody(MethodInfo mi)
  {
    if (Modifier.isAbstract(mi.modifiers) || isInterface())
    {
      return null;
    }
    // A null type is handled like void, giving an empty body.
    if (mi.type == null || "void".equals(mi.type))
    {
      return "";
    }
    if ("boolean".equals(mi.type))
    {
      return "return false;";
    }
    if ("char".equals(mi.type))
    {
      return "return '\\0';";
    }
    if (isPrimitive(mi.type))
    {
      return "return 0;";
    }
    return "return null;";
  }

  static boolean isPrimitive(String type)
  {
    return "byte".equals(type) || "short".equals(type) || "int".equals(type) || "long".equals(type) ||
           "float".equals(type) || "double".equals(type) || "char".equals(type) || "boolean".equals(type);
  }

  boolean isInterface()
  {
    JavaClass javaClass = getJavaClass();
    // Before the class exists, every kind except the bean class and the primary key class is taken
    // to be an interface.
    return (javaClass != null) ? javaClass.isInterface() : (_classType != CLASS_TYPE_BEAN &&
                                                             _classType != CLASS_TYPE_PK);
  }

  // ------------------------------------------------------------------ source editing

  /**
   * Throws when the class cannot be changed, naming the class (message 480 with the class kind).
   */
  void checkEditable() throws EngineException
  {
    if (!isEditable())
    {
      throw new EngineException(EJBArb.format(480, EJBArb.getString(classLabel()), getClassName()));
    }
  }

  private int classLabel()
  {
    switch (_classType)
    {
    case CLASS_TYPE_REMOTE:
      return 482;
    case CLASS_TYPE_HOME:
      return 483;
    case CLASS_TYPE_LOCAL:
      return 484;
    case CLASS_TYPE_LOCAL_HOME:
      return 485;
    case CLASS_TYPE_WEBSERVICE:
      return 486;
    case CLASS_TYPE_PK:
      return 487;
    default:
      return 481;
    }
  }

  /**
   * Opens the source file's transaction, registers this engine with the module engine's
   * transaction and returns the class to edit.
   */
  SourceClass beginEdit() throws EngineException
  {
    SourceFile srcFile = getSourceFile();
    SourceClass srcClass = getSourceClass();
    if (srcFile == null || srcClass == null)
    {
      throw new EngineException(EJBArb.format(480, EJBArb.getString(classLabel()), getClassName()));
    }
    // The file's transaction must be open before any edit. Joining the module engine's transaction
    // makes commitTrans write the file and rollbackTrans drop the edits.
    EngineUtils.openTransaction(srcFile);
    _ejbEngine.getEjbModuleEngine().addToTrans(this);
    return srcClass;
  }

  /**
   * The declared method with this name and these parameter types (compared as EngineUtils does);
   * null if none.
   */
  static SourceMethod findSourceMethod(SourceClass srcClass, String name, List<FieldInfo> parameters)
  {
    if (srcClass == null || name == null)
    {
      return null;
    }
    for (SourceMethod method : srcClass.getSourceMethods())
    {
      if (name.equals(method.getName()) &&
          EngineUtils.areEquivalentParameters(new MethodInfo(method).parameters, parameters))
      {
        return method;
      }
    }
    return null;
  }

  /**
   * Adds a method made from the description (types shortened through imports) and the body text
   * (no body when null).
   */
  static SourceMethod addMethod(SourceClass srcClass, MethodInfo mi, String body)
  {
    SourceMethod method = createMethod(srcClass.getOwningSourceFile(), mi, body);
    srcClass.getSourceMethods().add(method);
    return method;
  }

  static SourceMethod createMethod(SourceFile srcFile, MethodInfo mi, String body)
  {
    MethodInfo shortMi = new MethodInfo(mi);
    // Types are shortened in a new MethodInfo, leaving the caller's description as given.
    shortMi.type = (mi.type != null) ? useTypes(srcFile, mi.type) : null;
    for (FieldInfo param : shortMi.parameters)
    {
      param.type = useTypes(srcFile, param.type);
    }
    List<String> thrown = new ArrayList<String>();
    for (String ex : shortMi.thrown)
    {
      thrown.add(useTypes(srcFile, ex));
    }
    shortMi.thrown = thrown;
    // A null body yields a declaration ending in ";", as interface and abstract methods need.
    String text = shortMi.render() + ((body == null) ? ";" : " {\n" + body + "\n}");
    return srcFile.getFactory().createMethodFromText(text);
  }

  /**
   * Adds a field declaration made from the description, its type shortened through an import.
   */
  static SourceFieldDeclaration addField(SourceClass srcClass, FieldInfo fi, String init)
  {
    SourceFile srcFile = srcClass.getOwningSourceFile();
    FieldInfo shortFi = new FieldInfo(fi);
    shortFi.type = useTypes(srcFile, fi.type);
    String text = shortFi.render() + ((init != null) ? " = " + init : "") + ";";
    SourceFieldDeclaration decl = srcFile.getFactory().createFieldDeclarationFromText(text);
    srcClass.getSourceFieldDeclarations().add(decl);
    return decl;
  }

  /**
   * Removes the field variable (and its declaration when it was the only variable).
   */
  static boolean removeField(SourceClass srcClass, String name)
  {
    SourceFieldVariable var = srcClass.getSourceFieldVariable(name);
    if (var == null)
    {
      return false;
    }
    SourceFieldDeclaration decl = var.getOwningDeclaration();
    // A declaration such as "int a, b;" keeps its other variables, and only the named one is
    // removed.
    if (decl.getSourceVariables().size() <= 1)
    {
      decl.removeSelf();
    }
    else
    {
      var.removeSelf();
    }
    return true;
  }

  /**
   * Replaces each qualified class name in the type text by its short name, importing the class,
   * unless another import already takes that short name.
   */
  static String useTypes(SourceFile srcFile, String type)
  {
    if (type == null)
    {
      return null;
    }
    Matcher m = QUALIFIED_NAME.matcher(type);
    StringBuffer sb = new StringBuffer();
    while (m.find())
    {
      // quoteReplacement is needed because '$' is legal in Java names and would otherwise be read
      // as a group reference.
      m.appendReplacement(sb, Matcher.quoteReplacement(useType(srcFile, m.group())));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  private static String useType(SourceFile srcFile, String qualified)
  {
    int dot = qualified.lastIndexOf('.');
    String pkg = qualified.substring(0, dot);
    String shortName = qualified.substring(dot + 1);
    // A lowercase last segment, as in "a.b.c", is not taken for a class name and stays qualified.
    if (!Character.isUpperCase(shortName.charAt(0)))
    {
      return qualified;
    }
    // Classes of java.lang and of the file's own package need no import.
    if ("java.lang".equals(pkg) || pkg.equals(srcFile.getPackageName()))
    {
      return shortName;
    }
    for (SourceImport imp : srcFile.getSourceImports())
    {
      String name = imp.getName();
      if (name == null)
      {
        continue;
      }
      // Imports are checked in order, so an import already covering the class wins over a later
      // one that takes the same short name.
      if (name.equals(qualified) || (imp.isOnDemand() && name.equals(pkg)))
      {
        return shortName;
      }
      // Another class is already imported under this short name, so the name stays qualified to
      // avoid a clash.
      if (name.endsWith("." + shortName))
      {
        return qualified;
      }
    }
    // A class declared in this file with the same short name would clash with an import.
    SourceClass sameName = srcFile.getSourceClass(shortName);
    if (sameName != null)
    {
      return qualified;
    }
    srcFile.addImport(qualified);
    return shortName;
  }

  /**
   * The statements of the method's body as text (without the braces).
   */
  static String bodyText(SourceMethod method)
  {
    String text = method.getBlock().getText().trim();
    if (text.startsWith("{") && text.endsWith("}"))
    {
      // Only one pair of outer braces is removed, e.g. "{ return x; }" gives "return x;".
      text = text.substring(1, text.length() - 1);
    }
    return text.trim();
  }

  static String capitalize(String name)
  {
    return (name == null || name.length() == 0) ? name
                                                 : Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }

  static boolean hasThrown(List<String> thrown, String exception)
  {
    for (Iterator<String> iter = thrown.iterator(); iter.hasNext(); )
    {
      String ex = iter.next();
      // A short name in the list also matches, so "RemoteException" counts as
      // java.rmi.RemoteException.
      if (ex.equals(exception) || exception.endsWith("." + ex))
      {
        return true;
      }
    }
    return false;
  }
}
