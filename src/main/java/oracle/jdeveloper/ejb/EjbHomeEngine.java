package oracle.jdeveloper.ejb;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.MethodInfo;

/**
 * The model of a home interface of an EJB 2.x bean: the (remote) home or the local home. Bean
 * method names become home names (ejbCreate to create, ejbFindX to findX, ejbHomeX to x); create
 * and single-object finder methods return the bean's remote or local interface.
 */
public class EjbHomeEngine extends EjbClassEngine
{
  /**
   * Engine for the remote home or the local home; classType picks which, and only CLASS_TYPE_HOME
   * counts as remote.
   */
  public EjbHomeEngine(BaseEjbEngine ejbEngine, String className, int classType)
  {
    super(ejbEngine, className, classType);
  }

  private boolean isRemoteHome()
  {
    return getClassType() == CLASS_TYPE_HOME;
  }

  private String getComponent()
  {
    return isRemoteHome() ? _ejbEngine.getRemote() : _ejbEngine.getLocal();
  }

  @Override
  protected MethodInfo toClassMethod(EjbMethodInfo emi)
  {
    MethodInfo mi = new MethodInfo(emi);
    mi.name = EjbUtils.beanToHomeMethodName(emi.name);
    // Home interface methods carry no modifiers of their own.
    mi.modifiers = 0;
    String component = getComponent();
    // A create method and a finder returning one object give back the component interface. A
    // finder returning a collection or a java.util.Enumeration keeps its declared type. With no
    // component name known, the type is left as it is.
    boolean create = mi.name.startsWith("create");
    boolean finder = mi.name.startsWith("find");
    if (ModelUtil.hasLength(component) &&
        (create || (finder && !EngineUtils.isCollection(mi.type) && !"java.util.Enumeration".equals(mi.type))))
    {
      mi.type = component;
    }
    // Each exception is added only when missing, so the throws list never names one twice.
    if (create && !hasThrown(mi.thrown, "javax.ejb.CreateException"))
    {
      mi.thrown.add("javax.ejb.CreateException");
    }
    if (finder && !hasThrown(mi.thrown, "javax.ejb.FinderException"))
    {
      mi.thrown.add("javax.ejb.FinderException");
    }
    // Remote home methods must declare java.rmi.RemoteException. Local home methods must not, so
    // it is stripped from them.
    if (isRemoteHome() && !hasThrown(mi.thrown, "java.rmi.RemoteException"))
    {
      mi.thrown.add("java.rmi.RemoteException");
    }
    else if (!isRemoteHome())
    {
      mi.thrown.remove("java.rmi.RemoteException");
    }
    return mi;
  }

  /**
   * The method of this home that corresponds to the given bean method (same home name and
   * parameters), or null when this home has none.
   */
  public SourceMethod getEquivalentInterfaceMethod(EjbMethodInfo emi)
  {
    MethodInfo mi = toClassMethod(emi);
    return findSourceMethod(getSourceClass(), mi.name, mi.parameters);
  }

  /**
   * Follows a field rename or retype in the finder named after the field (findByName(String
   * name) for field name).
   */
  public EjbFieldInfo updateFieldImpl(EjbFieldInfo oldEfi, EjbFieldInfo newEfi, CallMode callMode)
    throws EngineException
  {
    // Nothing to follow when either side is null, the mode does not execute, or neither name nor
    // type changed; the new field is returned unchanged.
    if (oldEfi == null || newEfi == null || !callMode.execute() ||
        (ModelUtil.areEqual(oldEfi.name, newEfi.name) && ModelUtil.areEqual(oldEfi.type, newEfi.type)))
    {
      return newEfi;
    }
    SourceClass srcClass = getSourceClass();
    String finderName = "findBy" + capitalize(oldEfi.name);
    List<FieldInfo> params = new ArrayList<FieldInfo>();
    // The finder is matched by its old single parameter, so a finder with any other parameter list
    // is left alone.
    params.add(new FieldInfo(oldEfi.type, oldEfi.name, 0));
    SourceMethod finder = findSourceMethod(srcClass, finderName, params);
    if (finder != null && isEditable())
    {
      srcClass = beginEdit();
      MethodInfo mi = new MethodInfo(finder);
      mi.modifiers = 0;
      mi.name = "findBy" + capitalize(newEfi.name);
      // The finder ends up with exactly one parameter, the renamed or retyped field.
      mi.parameters.clear();
      mi.addParameter(newEfi.type, newEfi.name);
      finder.replaceSelf(createMethod(srcClass.getOwningSourceFile(), mi, null));
    }
    return newEfi;
  }

  /**
   * Makes findByPrimaryKey take the new primary key class.
   */
  public void updatePrimaryKeyClass(String primaryKey) throws EngineException
  {
    SourceClass srcClass = getSourceClass();
    if (srcClass == null)
    {
      return;
    }
    // Loops over a copy, since replaceSelf changes the class's methods while the loop runs.
    for (SourceMethod method : new ArrayList<SourceMethod>(srcClass.getSourceMethods()))
    {
      if ("findByPrimaryKey".equals(method.getName()) && method.getSourceParameters().size() == 1)
      {
        MethodInfo mi = new MethodInfo(method);
        FieldInfo param = mi.parameters.get(0);
        // The source is edited only when the key type really differs.
        if (!primaryKey.equals(param.type))
        {
          beginEdit();
          param.type = primaryKey;
          mi.modifiers = 0;
          method.replaceSelf(createMethod(srcClass.getOwningSourceFile(), mi, null));
        }
      }
    }
  }
}
