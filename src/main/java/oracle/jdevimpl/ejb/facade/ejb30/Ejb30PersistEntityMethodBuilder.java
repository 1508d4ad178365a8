/*
 * Describes and emits a public persist method for one entity in a generated facade class.
 * getMethodInfoImpl builds the signature, and generateImpl chooses the body according to whether
 * the namespace yields a session engine. The session form persists through the entity manager and
 * returns its argument. The other form delegates to a shared _persistEntity helper, generated only
 * when the class lacks it, and casts that helper's Object result back. Both forms add the method
 * to the builder's source class and register it on the interface through SessionFacadeHelper.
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
import oracle.jdevimpl.ejb.facade.AbstractPersistMethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

class Ejb30PersistEntityMethodBuilder
  extends AbstractPersistMethodBuilder
{
  /**
   * Entity whose bean class decides the method's name, return type and parameter; it is set once
   * in the constructor.
   */
  private EntityEngine     _entityEngine = null;


  Ejb30PersistEntityMethodBuilder(EntityEngine entityEngine,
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
    
    // For a bean class pkg.Dept the method is persistDept, returning pkg.Dept and taking one
    // pkg.Dept parameter.
    emi.name = "persist" + e_shortName;
    emi.type = _entityEngine.getBean();
    emi.modifiers = 1;
    emi.setClassMask(11);
    emi.setEjbMethodType(1);
    // The parameter is named with Introspector.decapitalize, so Dept becomes dept while URLLink is
    // kept as is. Both generate methods compute this same name, and the generated bodies refer to
    // it.
    emi.addParameter(e_className,Introspector.decapitalize(e_shortName));

    return emi;
  }


  protected void generateImpl(SessionFacadeBuilder sessionFacadeBuilder,
                              ClassEngine classEngine,
                              Namespace namespace              )
  {
    SessionEngine sessionEngine = SessionFacadeHelper.getSessionEngine(namespace);
    // Without a session engine the service path is used, which routes the persist through the
    // transactional helper.
    if (sessionEngine != null)
      genSessionPersistImpl(sessionFacadeBuilder, classEngine, namespace);
    else
      genServicePersistImpl(sessionFacadeBuilder, classEngine, namespace);
  }


  private void genSessionPersistImpl(SessionFacadeBuilder sessionFacadeBuilder,
                                     ClassEngine classEngine,
                                     Namespace namespace              )
  {
    Ejb30SessionFacadeBuilder
                           esfb =
      (Ejb30SessionFacadeBuilder)sessionFacadeBuilder;
    SourceBlock            srcBlock =
      esfb.factory.createBlock();
    List                   elems =
      srcBlock.getCodeElements();
    String                 entityType =
      _entityEngine.getBean();
    String                 paramName =
      Introspector.decapitalize(EngineUtils.getShortName(entityType));
    
    // JPA persist returns nothing, so the body is two statements: persist the argument, then
    // return that same object, as in "<lookup>.persist(dept); return dept;".
    elems.add(esfb.factory.createStatement(
      esfb.getEntityManagerLookupStmt()
     + ".persist(" + paramName + ");"
    ));
    elems.add(esfb.factory.createStatement("return " + paramName + ";"));
    EjbMethodInfo  emi = getEjbMethodInfo();
    esfb.srcClass.getSourceMethods().add(emi.createSourceMethod(esfb.srcFile,
                                                                srcBlock));
    SessionFacadeHelper.addInterfaceMethod(namespace, emi, false);
  }


  private void genServicePersistImpl(SessionFacadeBuilder sessionFacadeBuilder,
                                     ClassEngine classEngine,
                                     Namespace namespace              )
  {
    // This descriptor is used to look for an existing helper with the same name and Object
    // parameter. Every entity persisted by this facade shares one _persistEntity, and it is
    // generated only once.
    EjbMethodInfo implInfo = getImplMethodInfo();
    MethodEngine mePersist = 
      MethodEngine.findMethod(classEngine, implInfo.name, implInfo.parameters);

    //generate _persistEntity method
    if (mePersist == null)
    {
      Ejb30ServiceFacadeHelper.genServiceTXMethod((Ejb30SessionFacadeBuilder)sessionFacadeBuilder,
                                                  namespace,
                                                  getImplMethodInfo(),
                                                  new String[] {"em.persist(entity);"},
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
    
    // The cast is needed because _persistEntity is declared to return java.lang.Object; for Dept
    // the statement reads "return (pkg.Dept)_persistEntity(dept);".
    elems.add(esfb.factory.createStatement("return (" + entityType + ")_persistEntity(" + paramName + ");"));
    EjbMethodInfo  emi = getEjbMethodInfo();
    esfb.srcClass.getSourceMethods().add(emi.createSourceMethod(esfb.srcFile,
                                                                srcBlock));
    SessionFacadeHelper.addInterfaceMethod(namespace, emi, false);
  }


  /**
   * Signature of the shared helper: both its parameter and its result are java.lang.Object, so it
   * serves any entity type and the existence check in genServicePersistImpl matches it.
   */
  private EjbMethodInfo getImplMethodInfo()
  {
    EjbMethodInfo emi = new EjbMethodInfo();
    emi.name          = "_persistEntity";
    emi.type          = "java.lang.Object";
    emi.modifiers     = 2;
    emi.setClassMask(1);
    emi.setEjbMethodType(1);
    emi.addParameter("java.lang.Object", "entity");

    return emi;
  }
}
