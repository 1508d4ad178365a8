package oracle.jdevimpl.ejb.engine;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.PersistenceProviderWrapper;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodEngine;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

/**
 * Prepares a plain Java class (a Java service facade, run outside a container) for the facade
 * methods: the class owns its entity manager factory, made for the chosen persistence unit
 * (private final EntityManagerFactory emf = Persistence.createEntityManagerFactory("unit")), and
 * hands out a new entity manager per call (private EntityManager getEntityManager()), which the
 * generated methods open, use in their own transaction and close. Members the class already has are
 * left alone. The edit falls into the class's open source transaction.
 */
public class ServiceFacade
{
  private static final String EMF = "emf";
  private static final String GET_ENTITY_MANAGER = "getEntityManager";

  private final Namespace _namespace;

  public ServiceFacade(Namespace namespace)
  {
    _namespace = namespace;
  }

  public void generateSessionFacadeMethods()
  {
    ClassEngine classEngine = SessionFacadeHelper.getClassEngine(_namespace);
    SourceClass srcClass = (classEngine != null) ? classEngine.getSourceClass() : null;
    if (srcClass == null)
    {
      return;
    }
    SourceFile srcFile = classEngine.getSourceFile();
    // Opened before any edit so that the imports, the field and the method all land in the file's
    // transaction.
    EngineUtils.openTransaction(srcFile);

    // Checked by name only. An existing emf of any type is kept, and the generated
    // getEntityManager relies on it.
    if (srcClass.getSourceFieldVariable(EMF) == null)
    {
      EngineUtils.addImport("javax.persistence.EntityManagerFactory", srcFile);
      EngineUtils.addImport("javax.persistence.Persistence", srcFile);
      String unit = getPersistenceUnitName();
      SourceFieldDeclaration field = srcFile.getFactory().createFieldDeclaration(
        "private final EntityManagerFactory " + EMF + " = Persistence.createEntityManagerFactory(" +
        (unit != null ? "\"" + unit + "\"" : "null") + ");");
      srcClass.getSourceFieldDeclarations().add(field);
    }
    if (MethodEngine.findSourceMethod(classEngine, GET_ENTITY_MANAGER, null) == null)
    {
      EngineUtils.addImport("javax.persistence.EntityManager", srcFile);
      srcClass.getSourceMethods().add(srcFile.getFactory().createMethod(
        "private EntityManager " + GET_ENTITY_MANAGER + "() {\n  return " + EMF + ".createEntityManager();\n}"));
    }
  }

  /** The persistence unit chosen for the facade (the facade options', else the wizard's choice). */
  private String getPersistenceUnitName()
  {
    // The unit from the facade options wins. The selected persistence provider's name is only the
    // fallback.
    PersistenceUnitWrapper pu = SessionFacade30Options.getPersistenceUnitWrapper(_namespace);
    if (pu != null && ModelUtil.hasLength(pu.getName()))
    {
      return pu.getName();
    }
    PersistenceProviderWrapper wrapper = SessionFacadeHelper.getSelectedPersistenceProviderWrapper(_namespace);
    return (wrapper != null && ModelUtil.hasLength(wrapper.getName())) ? wrapper.getName() : null;
  }
}
