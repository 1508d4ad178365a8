package oracle.jdeveloper.ejb;

import java.net.URL;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.java.JavaManager;

/**
 * The model of a component interface of an enterprise bean: the remote, local or web service
 * interface (the business interfaces of EJB 3.0). Methods of an EJB 2.x remote interface and of a
 * web service interface throw java.rmi.RemoteException.
 */
public class EjbComponentEngine extends EjbClassEngine
{
  public EjbComponentEngine(BaseEjbEngine ejbEngine, String className, int classType)
  {
    super(ejbEngine, className, classType);
  }

  /**
   * Whether the methods throw RemoteException: those of an EJB 2.x remote interface and of a web
   * service endpoint interface (an EJB 3.0 remote business interface needs none).
   */
  private boolean isRemoteView()
  {
    return getClassType() == CLASS_TYPE_WEBSERVICE ||
           (getClassType() == CLASS_TYPE_REMOTE && _ejbEngine.getEjbVersionId() != EJB_VERSION_ID_EJB30);
  }

  @Override
  protected MethodInfo toClassMethod(EjbMethodInfo emi)
  {
    MethodInfo mi = new MethodInfo(emi);
    // Interface methods carry no modifiers, so any coming from the bean method are dropped.
    mi.modifiers = 0;
    // Because hasThrown also accepts the short name, RemoteException is never listed twice.
    if (isRemoteView() && !hasThrown(mi.thrown, "java.rmi.RemoteException"))
    {
      mi.thrown.add("java.rmi.RemoteException");
    }
    else if (!isRemoteView())
    {
      mi.thrown.remove("java.rmi.RemoteException");
    }
    return mi;
  }

  /**
   * Writes the web service endpoint interface when it does not exist yet: an interface extending
   * java.rmi.Remote (with @WebService for EJB 3.0) that declares the business methods of the
   * bean's remote interface, or of its local interface when it has no remote one.
   */
  public void generateWebService()
  {
    // An existing endpoint interface is never overwritten.
    if (getClassType() != CLASS_TYPE_WEBSERVICE || getSourceClass() != null)
    {
      return;
    }
    String className = getClassName();
    URL srcDir = EngineUtils.getProjectSourceDir(getProject());
    if (!ModelUtil.hasLength(className) || srcDir == null)
    {
      return;
    }
    // E.g. "com.acme.Ws" maps to the file com/acme/Ws.java under the project source directory.
    URL url = URLFactory.newURL(srcDir, className.replace('.', '/') + ".java");
    boolean ejb30 = _ejbEngine.getEjbVersionId() == EJB_VERSION_ID_EJB30;
    String pkg = EngineUtils.getPackage(className);
    StringBuilder text = new StringBuilder();
    if (ModelUtil.hasLength(pkg))
    {
      text.append("package ").append(pkg).append(";\n\n");
    }
    if (ejb30)
    {
      text.append("import javax.jws.WebService;\n\n@WebService\n");
    }
    text.append("public interface ").append(EngineUtils.getShortName(className))
        .append(" extends java.rmi.Remote {\n}\n");
    // The package directories must exist before the file can be created.
    URLFileSystem.mkdirs(URLFileSystem.getParent(url));
    SourceFile srcFile = JavaManager.getJavaManager(getProject()).createSourceFile(url, text.toString());
    // The remote interface is preferred, and the local one is used only when there is no remote
    // one.
    EjbClassEngine source = _ejbEngine.getRemoteEngine();
    if (source == null)
    {
      source = _ejbEngine.getLocalEngine();
    }
    SourceClass srcClass = srcFile.getSourcePrimaryClass();
    if (source != null && srcClass != null)
    {
      for (MethodInfo mi : source.getMethods())
      {
        EjbMethodInfo emi = new EjbMethodInfo(mi);
        // Each method is marked as a web service method and passed through toClassMethod, which
        // adds RemoteException for this class type.
        emi.setClassMask(CLASS_TYPE_WEBSERVICE);
        addMethod(srcClass, toClassMethod(emi), null);
      }
    }
    try
    {
      srcFile.save();
    }
    catch (java.io.IOException ex)
    {
      // An IOException is rethrown unchecked, since the method declares no exceptions.
      throw new IllegalStateException(ex.getMessage(), ex);
    }
  }
}
