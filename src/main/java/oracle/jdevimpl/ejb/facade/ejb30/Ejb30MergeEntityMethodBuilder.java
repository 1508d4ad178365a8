/*
 * Describes and emits a public merge method for one entity in a generated facade class.
 * getMethodInfoImpl builds the signature. generateImpl picks the body according to whether the
 * namespace yields a session engine. The session form returns the entity manager's merge result
 * directly. The other form delegates to a shared _mergeEntity helper, generated only when the
 * class lacks it, and casts its Object result back to the entity type. Either way the method is
 * added to the builder's source class and registered as an interface method through
 * SessionFacadeHelper.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.beans.Introspector;
import java.util.List;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodEngine;
import oracle.jdevimpl.ejb.facade.AbstractMergeMethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

class Ejb30MergeEntityMethodBuilder
  extends AbstractMergeMethodBuilder
{
  /**
   * Entity whose bean class fixes the method's name, return type and parameter; it is set once in
   * the constructor.
   */
  private EntityEngine     _entityEngine = null;


  Ejb30MergeEntityMethodBuilder(EntityEngine entityEngine,
                                ClassEngine existingClassEngine)
  {
    super(existingClassEngine);
    _entityEngine = entityEngine;
  }


  protected EjbMethodInfo getMethodInfoImpl()
  {
    String            e_className = _entityEngine.getBean();
    String            e_shortName = EngineUtils.getShortName(e_className);
    EjbMethodInfo  emi = new EjbMethodInfo();
    
    // For a bean class pkg.Dept the method is named mergeDept, returns pkg.Dept and takes one
    // parameter of that type.
    emi.name = "merge" + e_shortName;
    emi.type = _entityEngine.getBean();
    emi.modifiers = 1;
    emi.setClassMask(11);
    emi.setEjbMethodType(1);
    // The parameter name comes from Introspector.decapitalize, so Dept gives dept but URLLink
    // stays URLLink. Both generate methods recompute the same name, and their bodies refer to the
    // parameter by it, so the three must stay in step.
    emi.addParameter(e_className,Introspector.decapitalize(e_shortName));

    return emi;
  }


  protected void generateImpl(SessionFacadeBuilder sessionFacadeBuilder,
                              ClassEngine classEngine,
                              Namespace namespace              )
  {
    SessionEngine sessionEngine =
        SessionFacadeHelper.getSessionEngine(namespace);
    // A null session engine sends generation down the service path, which wraps the merge in the
    // transactional helper instead of calling the entity manager inline.
    if (sessionEngine != null)
      genSessionMergeImpl(sessionFacadeBuilder, classEngine, namespace);
    else
      genServiceMergeImpl(sessionFacadeBuilder, classEngine, namespace);
  }


  protected void genSessionMergeImpl(SessionFacadeBuilder sessionFacadeBuilder,
                                     ClassEngine classEngine,
                                     Namespace namespace              )
  {
    /**
     * To generate code that uses EntityManager:
     *   return {em or sfacadeEmf}.merge(entity);
     */
    Ejb30SessionFacadeBuilder esfb =
        (Ejb30SessionFacadeBuilder)sessionFacadeBuilder;

    String                 entityType =
      _entityEngine.getBean();
    String                 paramName =
      Introspector.decapitalize(EngineUtils.getShortName(entityType));
    // Yields a one-line body such as "return <lookup>.merge(dept);", where the lookup expression
    // comes from the builder; the method hands back the instance that merge returns.
    String                 text =
      "return " + esfb.getEntityManagerLookupStmt()
                + ".merge(" + paramName + ");";

    EjbMethodInfo  emi = getEjbMethodInfo();
    esfb.srcClass.getSourceMethods().add(emi.createSourceMethod(esfb.srcFile,
                                                                text));
    SessionFacadeHelper.addInterfaceMethod(namespace, emi, false);
  }


  private void genServiceMergeImpl(SessionFacadeBuilder sessionFacadeBuilder,
                                   ClassEngine classEngine,
                                   Namespace namespace              )
  {
    // The helper descriptor is built here to search the existing class for a method with the same
    // name and Object parameter. One _mergeEntity then serves every entity merged by this facade
    // and is not generated a second time.
    EjbMethodInfo implInfo = getImplMethodInfo();
    MethodEngine meImpl = 
        MethodEngine.findMethod(classEngine, implInfo.name, implInfo.parameters);

    //generate _mergeEntity method
    if (meImpl == null)
    {
      Ejb30ServiceFacadeHelper.genServiceTXMethod((Ejb30SessionFacadeBuilder)sessionFacadeBuilder,
                                                  namespace,
                                                  getImplMethodInfo(),
                                                  // The body was
                                                  // "em.merge(entity);", which dropped the managed
                                                  // copy merge returns, so mergeX() of a service
                                                  // facade handed back the detached argument.
                                                  new String[]{"entity = em.merge(entity);"},
                                                  true);
    }
    
    String                 entityType =
      _entityEngine.getBean();
    String                 paramName =
      Introspector.decapitalize(EngineUtils.getShortName(entityType));
    Ejb30SessionFacadeBuilder
                           esfb =
      (Ejb30SessionFacadeBuilder)sessionFacadeBuilder;
    SourceBlock            srcBlock =
      esfb.factory.createBlock();
    List                   elems =
      srcBlock.getCodeElements();
    
    // The cast is required because _mergeEntity is declared to return java.lang.Object; for Dept
    // the statement reads "return (pkg.Dept)_mergeEntity(dept);".
    elems.add(esfb.factory.createStatement(
      "return (" + entityType + ")_mergeEntity(" + paramName + ");"
    ));
    EjbMethodInfo  emi = getEjbMethodInfo();
    esfb.srcClass.getSourceMethods().add(emi.createSourceMethod(esfb.srcFile,
                                                                srcBlock));
    SessionFacadeHelper.addInterfaceMethod(namespace, emi, false);
  }


  /**
   * Signature of the shared helper: it takes and returns java.lang.Object, so it depends on no
   * single entity type, and the lookup in genServiceMergeImpl finds it whichever entity created it
   * first.
   */
  private EjbMethodInfo getImplMethodInfo()
  {
    EjbMethodInfo emi = new EjbMethodInfo();
    emi.name          = "_mergeEntity";
    emi.type          = "java.lang.Object";
    emi.modifiers     = 2;
    emi.setClassMask(1);
    emi.setEjbMethodType(1);
    emi.addParameter("java.lang.Object", "entity");

    return emi;
  }
}
