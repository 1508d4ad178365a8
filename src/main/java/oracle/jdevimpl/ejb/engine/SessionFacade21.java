/*
 * Reads the entity list from the session's module engine and the session's entry from the parsed
 * ejb-jar, then edits both the bean source and that entry in one pass over the entities. An entity
 * without both a local home and a local interface is skipped entirely; an entity without a primary
 * key class gets the home lookup but no finder. Duplicates are detected by name only: a reference
 * by its ejb-ref-name, a method by its name and parameter count.
 */
package oracle.jdevimpl.ejb.engine;

import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.xml.j2ee.EjbLocalRef;
import oracle.jdeveloper.xml.j2ee.ejb.Ejb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;

/**
 * Generates the session facade of an EJB 2.x session bean over the module's entities that have a
 * local view: for each, an ejb-local-ref "ejb/local/X" in the session's ejb-jar.xml entry, a
 * private lookup of the entity's local home (getXLocalHome) and a public findXByPrimaryKey that
 * delegates to it. Methods and references the bean already has are left alone; the bean class
 * joins the module engine's transaction and the descriptor is committed with it.
 */
public class SessionFacade21
{
  private final SessionEngine _sessionEngine;
  private final Namespace _namespace;

  public SessionFacade21(SessionEngine sessionEngine, Namespace namespace)
  {
    _sessionEngine = sessionEngine;
    _namespace = namespace;
  }

  public void generateSessionFacadeMethods()
  {
    ClassEngine beanEngine = _sessionEngine.getBeanEngine();
    SourceClass srcClass = (beanEngine != null) ? beanEngine.getSourceClass() : null;
    if (srcClass == null)
    {
      return;
    }
    EjbModuleEngine eme = _sessionEngine.getEjbModuleEngine();
    SourceFile srcFile = beanEngine.getSourceFile();
    // The source transaction is opened and the bean joined to the module's transaction before any
    // of the edits below.
    EngineUtils.openTransaction(srcFile);
    eme.addToTrans(beanEngine);
    EjbJar ejbJar = eme.getEjbJar();
    // When the ejb-jar or the session's entry is missing, session stays null: the methods are
    // still generated, but no references are added.
    Ejb session = (ejbJar != null) ? EjbJarHelper.findEjb(ejbJar, _sessionEngine.getEjbName()) : null;

    Collection<EjbEngine> engines = eme.getEjbEngines();
    if (engines == null)
    {
      return;
    }
    for (EjbEngine engine : engines)
    {
      EntityEngine entity = (engine != null) ? engine.getEntityEngine() : null;
      if (entity == null || !ModelUtil.hasLength(entity.getLocalHome()) || !ModelUtil.hasLength(entity.getLocal()))
      {
        continue;
      }
      String name = entity.getEjbName();
      String refName = "ejb/local/" + name;
      if (session != null && !hasLocalRef(session, refName))
      {
        EjbLocalRef ref = session.createEjbLocalRef();
        ref.setEjbRefName(refName);
        ref.setEjbRefType("Entity");
        ref.setLocalHome(entity.getLocalHome());
        ref.setLocal(entity.getLocal());
        ref.setEjbLink(name);
        session.getEjbLocalRefs().add(ref);
      }
      String localHome = entity.getLocalHome();
      String homeShort = EngineUtils.getShortName(localHome);
      EngineUtils.addImport(localHome, srcFile);
      EngineUtils.addImport("javax.naming.InitialContext", srcFile);
      EngineUtils.addImport("javax.naming.NamingException", srcFile);
      // Example: entity Dept with local home hr.DeptLocalHome gets a private getDeptLocalHome()
      // that looks up java:comp/env/ejb/local/Dept and casts the result to DeptLocalHome.
      String lookupName = "get" + homeShort;
      MethodInfo lookup = new MethodInfo(homeShort, lookupName, Modifier.PRIVATE);
      lookup.thrown.add("NamingException");
      addMethod(srcClass, lookup, "final InitialContext context = new InitialContext();\n" +
                                  "return (" + homeShort + ") context.lookup(\"java:comp/env/" + refName + "\");");

      // The finder needs the key type for its parameter; without a key class, only the lookup
      // method is added.
      String pk = entity.getPrimKeyClass();
      if (ModelUtil.hasLength(pk))
      {
        String local = entity.getLocal();
        EngineUtils.addImport(local, srcFile);
        EngineUtils.addImport("javax.ejb.FinderException", srcFile);
        // Example: local interface hr.DeptLocal and key Long give public DeptLocal
        // findDeptByPrimaryKey(Long primaryKey), which calls getDeptLocalHome().findByPrimaryKey.
        MethodInfo finder = new MethodInfo(EngineUtils.getShortName(local),
                                           "find" + EngineUtils.getShortName(name) + "ByPrimaryKey",
                                           Modifier.PUBLIC);
        finder.addParameter(pk, "primaryKey");
        finder.thrown.add("NamingException");
        finder.thrown.add("FinderException");
        addMethod(srcClass, finder, "return " + lookupName + "().findByPrimaryKey(primaryKey);");
      }
    }
  }

  /**
   * Linear scan of the session's local references, comparing each ejb-ref-name with refName.
   */
  private static boolean hasLocalRef(Ejb session, String refName)
  {
    for (Iterator iter = session.getEjbLocalRefs().iterator(); iter.hasNext(); )
    {
      EjbLocalRef ref = (EjbLocalRef) iter.next();
      if (refName.equals(ref.getEjbRefName()))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Leaves the class as it is when any existing method has the same name and parameter count.
   * Parameter types are not compared, so an overload with the same number of parameters also
   * blocks the addition. Otherwise the rendered signature and body are parsed into a new method.
   */
  private static void addMethod(SourceClass srcClass, MethodInfo mi, String body)
  {
    for (Object method : srcClass.getSourceMethods())
    {
      MethodInfo existing = new MethodInfo((JavaMethod) method);
      if (mi.name.equals(existing.name) &&
          existing.parameters.size() == mi.parameters.size())
      {
        return;
      }
    }
    srcClass.getSourceMethods().add(
      srcClass.getOwningSourceFile().getFactory().createMethodFromText(mi.render() + " {\n" + body + "\n}"));
  }
}
