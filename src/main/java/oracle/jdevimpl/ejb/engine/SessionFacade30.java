/*
 * Works in three stages. First it opens transactions on the bean and on each business interface
 * whose source is found. Then it adds the entity manager access the namespace options ask for: an
 * annotated field, or a plain field with an annotated setter and a private getter. Finally, unless
 * a session facade builder is in the namespace, it generates the per-entity methods. Each method
 * is described once as a MethodInfo with qualified types; add writes it into the bean with a body
 * and into each interface as a declaration, shortening and importing the types per file.
 */
package oracle.jdevimpl.ejb.engine;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodEngine;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdevimpl.ejb.codegen.EntityCodegenOptions;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

/**
 * Generates the session facade of an EJB 3.0 session bean: the injected entity manager
 * (@PersistenceContext on a field em, with the unit chosen in the namespace) and, for each entity
 * of that persistence unit, persistX, mergeX and removeX methods and, when the entity has the
 * named query X.findAll, queryXFindAll. Methods the bean already has are left alone; the methods
 * are also declared in the bean's remote and local business interfaces. The edited classes join
 * the module engine's transaction.
 */
public class SessionFacade30
{
  private static final String EM = "em";

  private final SessionEngine _sessionEngine;
  private final Namespace _namespace;

  public SessionFacade30(SessionEngine sessionEngine, Namespace namespace)
  {
    _sessionEngine = sessionEngine;
    _namespace = namespace;
  }

  /**
   * The expression generated facade methods use to reach the entity manager.
   */
  public String getEntityManagerLookupStmt()
  {
    // The chosen text is pasted verbatim into every generated body: the field name under field
    // injection, otherwise a call to the private getter added by the setter branch.
    return SessionFacade30Options.getFieldInjectEntityManager(_namespace) ? EM : "getEntityManager()";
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
    EngineUtils.openTransaction(srcFile);
    eme.addToTrans(beanEngine);

    List<ClassEngine> interfaces = new ArrayList<ClassEngine>();
    // Remote first, then local. Empty names and interfaces whose source class cannot be found are
    // left out and get no declarations.
    for (String iface : new String[] { _sessionEngine.getRemote(), _sessionEngine.getLocal() })
    {
      if (ModelUtil.hasLength(iface))
      {
        ClassEngine ifaceEngine = new ClassEngine(_sessionEngine.getProject(), iface);
        if (ifaceEngine.getSourceClass() != null)
        {
          EngineUtils.openTransaction(ifaceEngine.getSourceFile());
          eme.addToTrans(ifaceEngine);
          interfaces.add(ifaceEngine);
        }
      }
    }

    PersistenceUnitWrapper pu = SessionFacade30Options.getPersistenceUnitWrapper(_namespace);
    // The field is added only when absent; an existing em field is kept even if its annotation
    // names another unit.
    if (SessionFacade30Options.getFieldInjectEntityManager(_namespace) &&
        srcClass.getSourceFieldVariable(EM) == null)
    {
      // Example: unit HR gives @PersistenceContext(unitName = "HR"); with no unit name the
      // annotation is bare.
      String unit = (pu != null && ModelUtil.hasLength(pu.getName()))
                    ? "(unitName = \"" + pu.getName() + "\")" : "";
      EngineUtils.addImport("javax.persistence.EntityManager", srcFile);
      EngineUtils.addImport("javax.persistence.PersistenceContext", srcFile);
      List<SourceFieldDeclaration> fields = srcClass.getSourceFieldDeclarations();
      SourceFieldDeclaration emField =
        srcFile.getFactory().createFieldDeclarationFromText("@PersistenceContext" + unit +
                                                             "\nprivate EntityManager " + EM + ";");
      // Tries to put the field first; when the list rejects insertion at an index, the field is
      // appended instead.
      try
      {
        fields.add(0, emField);
      }
      catch (UnsupportedOperationException ex)
      {
        fields.add(emField);
      }
    }
    else if (!SessionFacade30Options.getFieldInjectEntityManager(_namespace) &&
             MethodEngine.findSourceMethod(beanEngine, "getEntityManager", null) == null)
    {
      // Without field injection the facade methods reach the entity manager through
      // getEntityManager(): the container injects it through a setter into a plain field.
      String unit = (pu != null && ModelUtil.hasLength(pu.getName()))
                    ? "(unitName = \"" + pu.getName() + "\")" : "";
      EngineUtils.addImport("javax.persistence.EntityManager", srcFile);
      EngineUtils.addImport("javax.persistence.PersistenceContext", srcFile);
      // Reuses an existing em field; the setter and the getter are added in either case.
      if (srcClass.getSourceFieldVariable(EM) == null)
      {
        srcClass.getSourceFieldDeclarations().add(
          srcFile.getFactory().createFieldDeclarationFromText("private EntityManager " + EM + ";"));
      }
      srcClass.getSourceMethods().add(srcFile.getFactory().createMethodFromText(
        "@PersistenceContext" + unit + "\npublic void setEntityManager(EntityManager " + EM + ") {\n  this." +
        EM + " = " + EM + ";\n}"));
      srcClass.getSourceMethods().add(srcFile.getFactory().createMethodFromText(
        "private EntityManager getEntityManager() {\n  return " + EM + ";\n}"));
    }

    // When a session facade builder is in the namespace, the user chose the facade methods in its
    // tree; the builder generates those (after this), so only the entity manager is set up here.
    if (SessionFacadeHelper.getSessionFacadeBuilder(_namespace) != null)
    {
      return;
    }
    boolean generic = EntityCodegenOptions.getUseGenericCollectionTypes(_namespace);
    String em = getEntityManagerLookupStmt();
    for (EntityEngine entity : getEntities(pu))
    {
      String entityClass = entity.getBean();
      String shortName = EngineUtils.getShortName(entityClass);
      // Example: entity class hr.Dept gives shortName Dept and var dept, which produce
      // persistDept(hr.Dept dept), mergeDept(hr.Dept dept) and removeDept(hr.Dept dept).
      String var = Character.toLowerCase(shortName.charAt(0)) + shortName.substring(1);

      MethodInfo persist = method(entityClass, "persist" + shortName, entityClass, var);
      // persist returns its argument, which the entity manager now manages.
      add(srcClass, interfaces, persist, em + ".persist(" + var + ");\nreturn " + var + ";");
      MethodInfo merge = method(entityClass, "merge" + shortName, entityClass, var);
      add(srcClass, interfaces, merge, "return " + em + ".merge(" + var + ");");
      MethodInfo remove = method("void", "remove" + shortName, entityClass, var);
      // Merges first because EntityManager.remove accepts only a managed instance, and the
      // argument may be detached.
      add(srcClass, interfaces, remove, "final " + entityClass + " managed = " + em + ".merge(" + var + ");\n" +
                                        em + ".remove(managed);");

      // The query name uses the EJB name, not the class name. It is detected by searching the
      // entity's source text for the quoted name, so any occurrence of "Dept.findAll", even in a
      // comment, counts.
      String queryName = entity.getEjbName() + ".findAll";
      SourceFile entityFile = (entity.getBeanEngine() != null) ? entity.getBeanEngine().getSourceFile() : null;
      if (entityFile != null && entityFile.getText().contains("\"" + queryName + "\""))
      {
        // Either java.util.List<hr.Dept> or a raw java.util.List, depending on the generic
        // collection option.
        String listType = generic ? "java.util.List<" + entityClass + ">" : "java.util.List";
        MethodInfo query = new MethodInfo(listType, "query" + shortName + "FindAll", Modifier.PUBLIC);
        add(srcClass, interfaces, query, "return " + em + ".createNamedQuery(\"" + queryName +
                                         "\").getResultList();");
      }
    }
  }

  private static MethodInfo method(String type, String name, String paramType, String paramName)
  {
    MethodInfo mi = new MethodInfo(type, name, Modifier.PUBLIC);
    mi.addParameter(paramType, paramName);
    return mi;
  }

  /**
   * Adds the method to the bean and its declaration to each business interface, where missing.
   */
  private static void add(SourceClass srcClass, List<ClassEngine> interfaces, MethodInfo mi, String body)
  {
    // The bean and each interface are checked separately, so a method the bean already has is
    // still declared in an interface that lacks it.
    if (!hasMethod(srcClass, mi))
    {
      SourceFile srcFile = srcClass.getOwningSourceFile();
      MethodInfo impl = shorten(srcFile, mi);
      String shortBody = body;
      // The bodies name the return type and first parameter type in full. Each such class, with
      // any generic part cut off and java.util types excluded, is replaced by its short name to
      // match the imports that shorten adds. Example: "final hr.Dept managed" becomes "final Dept
      // managed".
      for (String type : new String[] { mi.type, mi.parameters.isEmpty() ? null : mi.parameters.get(0).type })
      {
        String raw = (type != null) ? type.replaceAll("<.*", "") : null;
        if (raw != null && raw.indexOf('.') > 0 && !raw.startsWith("java.util."))
        {
          shortBody = shortBody.replace(raw, EngineUtils.getShortName(raw));
        }
      }
      srcClass.getSourceMethods().add(
        srcFile.getFactory().createMethodFromText(impl.render() + " {\n" + shortBody + "\n}"));
    }
    for (ClassEngine iface : interfaces)
    {
      SourceClass ifaceClass = iface.getSourceClass();
      if (ifaceClass != null && !hasMethod(ifaceClass, mi))
      {
        MethodInfo decl = shorten(ifaceClass.getOwningSourceFile(), mi);
        // Declarations drop the modifiers, since interface methods are implicitly public.
        decl.modifiers = 0;
        ifaceClass.getSourceMethods().add(
          ifaceClass.getOwningSourceFile().getFactory().createMethodFromText(decl.render() + ";"));
      }
    }
  }

  /**
   * A copy of the method whose types are written with short names, the classes imported into
   * the file.
   */
  private static MethodInfo shorten(SourceFile srcFile, MethodInfo mi)
  {
    MethodInfo copy = new MethodInfo(mi);
    copy.type = shortType(srcFile, mi.type);
    for (int i = 0; i < copy.parameters.size(); i++)
    {
      copy.parameters.get(i).type = shortType(srcFile, mi.parameters.get(i).type);
    }
    return copy;
  }

  /** "java.util.List<hr.Dept>" becomes "List<Dept>" with both classes imported. */
  private static String shortType(SourceFile srcFile, String type)
  {
    if (type == null)
    {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    // The pattern splits before and after each '<', '>' and ',' and keeps them as parts. Example:
    // "java.util.List<hr.Dept>" gives java.util.List, <, hr.Dept, > and then List<Dept>, with
    // java.util.List and hr.Dept imported. java.lang names are shortened without an import; names
    // without a dot are kept as written.
    for (String part : type.split("(?<=[<>,])|(?=[<>,])"))
    {
      String name = part.trim();
      if (name.indexOf('.') > 0 && !name.startsWith("java.lang."))
      {
        EngineUtils.addImport(name, srcFile);
        sb.append(EngineUtils.getShortName(name));
      }
      else if (name.startsWith("java.lang."))
      {
        sb.append(EngineUtils.getShortName(name));
      }
      else
      {
        sb.append(part);
      }
    }
    return sb.toString();
  }

  private static boolean hasMethod(SourceClass srcClass, MethodInfo mi)
  {
    for (Object method : srcClass.getSourceMethods())
    {
      MethodInfo existing = new MethodInfo((oracle.javatools.parser.java.v2.model.JavaMethod) method);
      // Matches on the name plus equivalent parameter lists, so an overload with other parameter
      // types does not count as present.
      if (mi.name.equals(existing.name) && EngineUtils.areEquivalentParameters(existing.parameters, mi.parameters))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * The entities of the persistence unit (all entities of the session bean's project when no unit
   * is known), from the unit's project.
   */
  private List<EntityEngine> getEntities(PersistenceUnitWrapper pu)
  {
    List<EntityEngine> entities = new ArrayList<EntityEngine>();
    // Stays null, meaning no filter, when there is no unit or the unit has no class list; a
    // non-null but empty class list filters out every entity.
    Set<String> unitClasses = null;
    EjbModuleEngine eme = _sessionEngine.getEjbModuleEngine();
    if (pu != null)
    {
      Collection classes = pu.getClasses();
      if (classes != null)
      {
        unitClasses = new HashSet<String>();
        for (Object cls : classes)
        {
          // String.valueOf turns each entry into text so it can be compared with getBean()'s class
          // name.
          unitClasses.add(String.valueOf(cls));
        }
      }
      if (pu.getProject() != null)
      {
        // Entities come from the module engine of the unit's project, which may differ from the
        // session bean's module.
        eme = EjbAppManager.getEjbModuleEngine(pu.getProject());
      }
    }
    Collection<EjbEngine> engines = (eme != null) ? eme.getEjbEngines() : null;
    if (engines != null)
    {
      for (EjbEngine engine : engines)
      {
        EntityEngine entity = (engine != null) ? engine.getEntityEngine() : null;
        if (entity != null && ModelUtil.hasLength(entity.getBean()) &&
            (unitClasses == null || unitClasses.contains(entity.getBean())))
        {
          entities.add(entity);
        }
      }
    }
    return entities;
  }
}
