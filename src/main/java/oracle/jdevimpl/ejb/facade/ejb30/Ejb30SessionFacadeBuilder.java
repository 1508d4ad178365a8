/*
 * Builds an EJB 3.0 session facade for a project. It collects entity builders for the facade
 * editor, then generates the chosen methods into an existing session bean or a plain class.
 * getEntities returns one pseudo builder, plus one builder for each entity engine whose bean class
 * belongs to the selected persistence unit; each entity builder produces persist, merge, remove
 * and named-query method builders when asked. generateFacade opens a transaction on the target
 * source, adds entity manager support or facade methods, and then defers to the superclass.
 * commitTransaction and rollbackTransaction settle either the EJB module transaction or the source
 * file transaction.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.ide.model.Project;
import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.engine.ServiceFacade;
import oracle.jdevimpl.ejb.engine.SessionFacade30;
import oracle.jdevimpl.ejb.facade.EntityBuilder;
import oracle.jdevimpl.ejb.facade.MethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;
import oracle.toplink.workbench.addin.node.PersistenceNode;
import oracle.toplink.workbench.mappingsmodel.jpa.MWNamedQuery;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWEntity;
import oracle.toplink.workbench.mappingsmodel.jpa.entity.MWQueryPolicy;
import oracle.toplink.workbench.mappingsmodel.jpa.orm.MWORMConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;

public class Ejb30SessionFacadeBuilder extends SessionFacadeBuilder
{
  /**
   * Project returned by the pseudo entity builder; entity builders report their own entity's
   * project instead.
   */
  private final Project _project;

  /**
   * Selected persistence unit, read from the options by both generateFacade and getEntities.
   * addNamedQueryMethodBuilders looks up the unit by this wrapper's name, so one of those methods
   * must run first.
   */
  private PersistenceUnitWrapper _persistenceUnitWrapper;

  private SessionFacade30 _sessionFacade30;

  /**
   * Set by initForModeler and by getEntities. When it is non-null at generation time, the target
   * is an existing session bean and only entity manager access is added. addNamedQuery also uses
   * it to pick the target bean engine.
   */
  private SessionEngine _existingSessionEngine;

  /**
   * Used only when the namespace has no session engine, so facade methods go into a plain class.
   */
  private ServiceFacade _serviceFacade;

  /**
   * Plain class target found by getEntities when the namespace has no session engine;
   * addNamedQuery falls back to it.
   */
  private ClassEngine _existingClassEngine;
  /**
   * Class that generated methods go into. generateFacade, getEntities and addNamedQuery all
   * reassign it, and each method builder takes the value current when it is created.
   */
  ClassEngine  beanEngine;
  /**
   * srcFile, srcClass and factory are set in generateFacade from beanEngine and read directly by
   * method builders in this package, such as the get-entity-manager builder.
   */
  SourceFile   srcFile;
  SourceClass  srcClass;
  SourceFactory factory;


  public Ejb30SessionFacadeBuilder(Project project) 
  {
    _project = project;
  }

  /**
   * Returns true at the first EJB engine in the project's module that is an EntityEngine. A null
   * engine collection, or one with no entity engines, gives false.
   */
  protected boolean isEnabledImpl()
  {
    EjbModuleEngine eme =
      EjbAppManager.getEjbModuleEngine(_project);

    Collection ejbEngines = eme.getEjbEngines();
    if (ejbEngines != null)
    {
      Iterator iter = ejbEngines.iterator();
      while (iter.hasNext())
      {
        Object ejbEngine = iter.next();
        if (ejbEngine instanceof EntityEngine)
        {
          return true;
        }
      }
    }

    return false;
  }


  /**
   * Stores the namespace's session engine so that the next generateFacade takes the branch that
   * only ensures entity manager access.
   */
  public void initForModeler(Namespace n)
  {
    _existingSessionEngine =
      SessionFacadeHelper.getSessionEngine(n);
  }


  @Override
  public void generateFacade(Namespace n)
  {
    // A session bean's bean engine is preferred as the target; without one, the namespace's plain
    // class engine is used.
    SessionEngine sessionEngine =
      SessionFacadeHelper.getSessionEngine(n);
    if (sessionEngine != null)
    {
      beanEngine = sessionEngine.getBeanEngine();
    }
    else
    {
      beanEngine = SessionFacadeHelper.getClassEngine(n);
    }

    _persistenceUnitWrapper =
      SessionFacade30Options.getPersistenceUnitWrapper(n);

    // The source transaction is opened before the file, class and factory are captured. On failure
    // it is rolled back only when there is no session engine; otherwise the module transaction is
    // rolled back.
    SourceTransaction srcTrans = EngineUtils.openTransaction(beanEngine.getSourceFile());
    srcFile = beanEngine.getSourceFile();
    srcClass = beanEngine.getSourceClass();
    factory  = beanEngine.getFactory();

    try
    {
      // For an existing session bean, exists() returns a Boolean and is compared against TRUE, so
      // null counts as absent. If getEntityManager() is missing, field injection is switched on
      // and the injected entity manager is generated unless it already exists; otherwise field
      // injection is switched off.
      if (_existingSessionEngine != null)
      {
        // Only need to generate getEntityManager() if necessary
        MethodBuilder getEM = new Ejb30GetEntityManagerMethodBuilder(beanEngine);
        if (!Boolean.TRUE.equals(getEM.exists()))
        {
          SessionFacade30Options.setFieldInjectEntityManager(n, true);

          MethodBuilder injectEM =
            new Ejb30InjectEntityManagerMethodBuilder(beanEngine);

          if (!Boolean.TRUE.equals(injectEM.exists()))
            injectEM.generate(this, beanEngine, n);
             

        }
        else
        {
          SessionFacade30Options.setFieldInjectEntityManager(n, false);
        }

        // for now only resolve the target method builder list
        _sessionFacade30 = new SessionFacade30(sessionEngine, n);
      }
      else if (sessionEngine != null)
      {
        // For a session bean not registered through initForModeler, SessionFacade30 generates the
        // full set of facade methods.
        _sessionFacade30 = new SessionFacade30(sessionEngine, n);
        _sessionFacade30.generateSessionFacadeMethods();
      }
      else
      {
        // For a plain class, field injection is turned off and ServiceFacade generates the
        // methods.
        SessionFacade30Options.setFieldInjectEntityManager(n, false);
        _serviceFacade = new ServiceFacade(n);
        _serviceFacade.generateSessionFacadeMethods();
      }
    }
    catch (Exception e)
    {
      // Any exception triggers a rollback and is not rethrown, so the superclass call below still
      // runs.
      if (sessionEngine != null)
      {
        EjbModuleEngine ejbModuleEngine =
          sessionEngine.getEjbModuleEngine();

        if (ejbModuleEngine != null)
        {
          ejbModuleEngine.rollbackTrans();
        }
      }
      else if (srcTrans != null)
      {
        srcTrans.rollback();
      }
    }

    super.generateFacade(n);
  }

  /**
   * Commits through the EJB module when the namespace has a session engine, and otherwise through
   * the class's source file transaction. If neither is found, nothing is committed.
   */
  protected void commitTransaction(Namespace n)
  {
    SessionEngine sessionEngine =
      SessionFacadeHelper.getSessionEngine(n);
    if (sessionEngine != null)
    {
      if (sessionEngine != null)
      {
        EjbModuleEngine ejbModuleEngine =
          sessionEngine.getEjbModuleEngine();

        if (ejbModuleEngine != null)
        {
          ejbModuleEngine.commitTrans();
        }
      }
    }
    else
    {
      SourceTransaction srcTrans = getSourceTransaction(n);
      if (srcTrans != null)
      {
        srcTrans.commit();
      }
    }
  }

  /**
   * Mirrors commitTransaction: rolls back the EJB module transaction for session beans, and
   * otherwise the source file's transaction.
   */
  protected void rollbackTransaction(Namespace n)
  {
    SessionEngine sessionEngine =
      SessionFacadeHelper.getSessionEngine(n);
    if (sessionEngine != null)
    {
      if (sessionEngine != null)
      {
        EjbModuleEngine ejbModuleEngine =
          sessionEngine.getEjbModuleEngine();

        if (ejbModuleEngine != null)
        {
          ejbModuleEngine.rollbackTrans();
        }
      }
    }
    else
    {
      SourceTransaction srcTrans = getSourceTransaction(n);
      if (srcTrans != null)
      {
        srcTrans.rollback();
      }
    }
  }

  /**
   * Returns null when the namespace has no class engine or the engine has no source file.
   */
  private SourceTransaction getSourceTransaction(Namespace n)
  {
    SourceTransaction srcTrans = null;

    ClassEngine classEngine =
      SessionFacadeHelper.getClassEngine(n);
    if (classEngine != null)
    {
      SourceFile srcFile =
        classEngine.getSourceFile();

      if (srcFile != null){
          srcTrans = srcFile.getTransaction();
      }
    }

    return srcTrans;
  }

  /**
   * The list always starts with the pseudo builder, so without a persistence unit it has exactly
   * one entry. Example: the unit lists classes A and B, and the module holds engines for A, B and
   * a class C. C is skipped, giving [pseudo, A, B] when A and B both have entity engines.
   */
  protected List<EntityBuilder> getEntities(Namespace n)
  {
    List<EntityBuilder> entityBuilders =
      new ArrayList<EntityBuilder>();

    // This overwrites any session engine stored by initForModeler with the current namespace's
    // value.
    _existingSessionEngine =
      SessionFacadeHelper.getSessionEngine(n);
    if (_existingSessionEngine != null)
    {
      beanEngine = _existingSessionEngine.getBeanEngine();
    }
    else
    {
      _existingClassEngine =
        SessionFacadeHelper.getClassEngine(n);

      beanEngine = _existingClassEngine;
    }

    // we need to add a pseudo entity builder for
    // methods that are not specific to an entity
    EntityBuilder pseudoEntityBuilder =
      createPseudoEntityBuilder();
    entityBuilders.add(pseudoEntityBuilder);

    // generate entity manager methods from unit classes only
    // get persistence unit classes
    _persistenceUnitWrapper =
      SessionFacade30Options.getPersistenceUnitWrapper(n);

    if (_persistenceUnitWrapper != null)
    {
      // get classes which belong to persistence unit ..
      Set puClasses = new HashSet(_persistenceUnitWrapper.getClasses());

      // The module comes from the unit's own project, which can differ from _project.
      EjbModuleEngine eme =
        EjbAppManager.getEjbModuleEngine(_persistenceUnitWrapper.getProject());

      Collection ejbEngines = eme.getEjbEngines();

      if (ejbEngines != null)
      {
        Iterator iter = ejbEngines.iterator();
        while (iter.hasNext())
        {
          EjbEngine ejbEngine = (EjbEngine) iter.next();

          // filter out classes which don't belong to persistence unit
          if (! puClasses.contains(ejbEngine.getBean()))
            continue;

          // Engines of the unit that have no entity engine yield null and add no builder.
          EntityEngine entityEngine = ejbEngine.getEntityEngine();

          if (entityEngine != null)
          {
            EntityBuilder entityBuilder =
              createEntityBuilder(entityEngine);

            entityBuilders.add(entityBuilder);
          }
        }
      }
    }

    return entityBuilders;
  }


  /**
   * The namespace is not consulted; this wraps a single entity engine without any persistence unit
   * filtering.
   */
  protected EntityBuilder getEntityBuilder(Namespace n,
    EntityEngine entityEngine)
  {
    EntityBuilder entityBuilder =
      createEntityBuilder(entityEngine);

    return entityBuilder;
  }


  /**
   * Has no entity class and a fixed label. It offers only a query-by-criteria builder, bound to
   * the beanEngine current when getMethodBuilders is called.
   */
  private EntityBuilder createPseudoEntityBuilder()
  {
    return new EntityBuilder()
    {
      @Override
      public String getEntityClass()
      {
        return null;
      }

      public String getLabel()
      {
        return "<Core Facade Methods>";
      }

      public List getMethodBuilders()
      {
        List methodBuilders =
          new ArrayList();

        methodBuilders.add(
          new Ejb30QueryByCriteriaMethodBuilder(beanEngine));

        return methodBuilders;
      }

      public Project getProject()
      {
        return _project;
      }
    };
  }


  /**
   * Label example: EJB name Dept with bean class pkg.Dept gives "Dept (pkg.Dept)". Each call to
   * getMethodBuilders builds a fresh list in the order persist, merge, remove, then named queries.
   */
  private EntityBuilder createEntityBuilder(
    final EntityEngine entityEngine)
  {
    return new EntityBuilder()
    {
      @Override
      public String getEntityClass()
      {
        return entityEngine.getBean();
      }

      public String getLabel()
      {
        return entityEngine.getEjbName() + " (" +
          entityEngine.getBean() + ")";
      }

      public List getMethodBuilders()
      {
        List methodBuilders =
          new ArrayList();

        addPersistEntityMethodBuilders(entityEngine,
          methodBuilders);
        addMergeEntityMethodBuilders(entityEngine,
          methodBuilders);
        addRemoveEntityMethodBuilders(entityEngine,
          methodBuilders);
        addNamedQueryMethodBuilders(entityEngine,
          methodBuilders);

        return methodBuilders;
      }

      public Project getProject()
      {
        return entityEngine.getProject();
      }
    };
  }


  /**
   * Walks every TopLink persistence configuration context of the entity's project, using only
   * those whose node is a PersistenceNode. The unit is found by the selected wrapper's name. If
   * the unit exists, queries come from its entity metadata and then its orm files; if not, they
   * are read from annotations on the entity class.
   */
  private void addNamedQueryMethodBuilders(
    EntityEngine entityEngine,
    List methodBuilders)
  {
    TopLinkContextManager ctxManager =
      TopLinkAddin.getAddin().getContextManager();

    Iterator<TopLinkPersistenceConfigurationContext> persistenceContexts =
      ctxManager.persistenceConfigurationContexts(entityEngine.getProject());

    if (persistenceContexts != null)
    {
      while (persistenceContexts.hasNext())
      {
        TopLinkPersistenceConfigurationContext persistenceContext
          = (TopLinkPersistenceConfigurationContext) persistenceContexts.next();

        if (persistenceContext.getNode() instanceof PersistenceNode)
        {
          MWPersistenceConfiguration config
            = (MWPersistenceConfiguration) persistenceContext.getModelObject();
          MWPersistenceUnit pu
            = config.getPersistenceUnit(_persistenceUnitWrapper.getName());

          if (pu != null)
          {
            addQueriesFromEntities(entityEngine, methodBuilders, pu);
            addQueriesFromOrmXml(entityEngine, methodBuilders, pu);

            // hand the persistence unit to every named query builder
            Iterator iter = methodBuilders.iterator();
            while (iter.hasNext())
            {
              MethodBuilder methodBuilder = (MethodBuilder) iter.next();
              if (methodBuilder instanceof Ejb30NamedQueryMethodBuilder)
              {
                Ejb30NamedQueryMethodBuilder namedQueryBuilder = (Ejb30NamedQueryMethodBuilder) methodBuilder;
                namedQueryBuilder.setPersistenceUnitWrapper(_persistenceUnitWrapper);
              }
            }
          }
          else
          {
            addQueriesFromEntity(entityEngine, methodBuilders);
          }
        }
      }
    }
  }


  /**
   * Only the first unit entity whose class name equals the bean class is used; its query policy's
   * named queries are added in order.
   */
  private void addQueriesFromEntities(EntityEngine entityEngine,
    List methodBuilders, MWPersistenceUnit pu)
  {
    Iterator<MWEntity> entities = pu.entities();
    while (entities.hasNext())
    {
      MWEntity entity = entities.next();
      if (entityEngine.getBean().equals(entity.getClassName()))
      {
          MWQueryPolicy queryPolicy = entity.getQueryPolicy();
          if (queryPolicy != null)
          {
            Iterator<MWNamedQuery> queries = queryPolicy.namedQueries();
            if (queries != null)
            {
              while (queries.hasNext())
              {
                MWNamedQuery query = queries.next();
                String queryName = query.getName();
                String jpqlExpr = query.getExpression();

                addNamedQuery(entityEngine, methodBuilders,
                    queryName, jpqlExpr);
              }
            }
        }

        // Stops after the first match, whether or not it had a query policy.
        break;
      }
    }
  }


  /**
   * Scans the named queries of every orm configuration in the unit, across all files, skipping
   * queries with an empty expression.
   */
  private void addQueriesFromOrmXml(EntityEngine entityEngine,
    List methodBuilders, MWPersistenceUnit pu)
  {
    Iterator<MWORMConfiguration> orms = pu.ormConfigurations();
    if (orms != null)
    {
      while (orms.hasNext())
      {
        MWORMConfiguration orm = orms.next();
        Iterator<MWNamedQuery> queries = orm.namedQueries();
        if (queries != null)
        {
          while (queries.hasNext())
          {
            MWNamedQuery query = queries.next();
            String queryName = query.getName();
            String jpqlExpr = query.getExpression();

            // only queries whose expression mentions this entity
            if (ModelUtil.hasLength(jpqlExpr))
            {
              // This is a plain substring test. EJB name Emp matches "select o from Employee o" as
              // well as queries on Emp itself.
              if (jpqlExpr.indexOf(entityEngine.getEjbName()) >= 0)
              {
                addNamedQuery(entityEngine, methodBuilders,
                  queryName, jpqlExpr);
              }
            }
          }
        }
      }
    }
  }

  private void addQueriesFromEntity(EntityEngine entityEngine,
        List methodBuilders)
  {
      // This local bean engine is the entity's class, not the facade target held in the field.
      ClassEngine beanEngine = entityEngine.getBeanEngine();
      JavaClass javaClass = beanEngine.getJavaClass();

      try
      {
          Object[] values;
          JavaAnnotation namedQueries =
          javaClass.getAnnotation(
            entityEngine.getJavaManager().getClass(
              "javax.persistence.NamedQueries"));

          if (namedQueries != null)
          {
              // The value component is cast to an array whose elements are each cast to an
              // annotation; every element yields one builder.
              values = (Object[])
                  namedQueries.getComponents().get("value");

              for (int i=0; i<values.length; i++)
              {
                  JavaAnnotation namedQuery = (JavaAnnotation) values[i];

                  addNamedQuery(entityEngine, methodBuilders,
                      namedQuery);
              }
          }

          JavaAnnotation namedQuery =
            javaClass.getAnnotation(
              entityEngine.getJavaManager().getClass(
                "javax.persistence.NamedQuery"));

          if (namedQuery != null)
          {
            addNamedQuery(entityEngine, methodBuilders,
                namedQuery);
          }

          JavaAnnotation namedNativeQueries =
            javaClass.getAnnotation(
              entityEngine.getJavaManager().getClass(
                "javax.persistence.NamedNativeQueries"));

          if (namedNativeQueries != null)
          {
              values = (Object[])
                  namedNativeQueries.getComponents().get("value");

              for (int i=0; i<values.length; i++)
              {
                  JavaAnnotation namedNativeQuery = (JavaAnnotation) values[i];

                  addNamedQuery(entityEngine, methodBuilders,
                      namedNativeQuery);
              }
          }

          JavaAnnotation namedNativeQuery =
            javaClass.getAnnotation(
              entityEngine.getJavaManager().getClass(
                "javax.persistence.NamedNativeQuery"));

          if (namedNativeQuery != null)
          {
            addNamedQuery(entityEngine, methodBuilders,
                namedNativeQuery);
          }
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Takes the annotation's name and query components as strings and passes them to the string
   * overload.
   */
  private void addNamedQuery(EntityEngine entityEngine,
      List methodBuilders, JavaAnnotation namedQuery)
  {
    String queryName =
        namedQuery.getComponents().get("name").toString();

    String queryString =
        namedQuery.getComponents().get("query").toString();

    addNamedQuery(entityEngine, methodBuilders,
        queryName, queryString);
  }


  /**
   * Reassigns the shared beanEngine field, preferring the existing session bean, then the plain
   * class. If neither is set, the current value is kept.
   */
  private void addNamedQuery(EntityEngine entityEngine,
    List methodBuilders, String queryName, String queryString)
  {
    // resolve the bean engine the query method is generated into
    if (_existingSessionEngine != null)
    {
      beanEngine = _existingSessionEngine.getBeanEngine();
    }
    else if (_existingClassEngine != null)
    {
      beanEngine = _existingClassEngine;
    }

    MethodBuilder builder =
      new Ejb30NamedQueryMethodBuilder(
        entityEngine, beanEngine, queryName, queryString);

    // Duplicates are detected with the builder's equals, so a query seen through several contexts
    // or sources is listed once.
    if (! methodBuilders.contains(builder))
    {
      methodBuilders.add(builder);
    }
  }

  /**
   * Adds one remove builder bound to the entity and the current beanEngine.
   */
  private void addRemoveEntityMethodBuilders(
    EntityEngine entityEngine,
    List methodBuilders)
  {
    methodBuilders.add(
      new Ejb30RemoveEntityMethodBuilder(entityEngine, beanEngine));
  }


  /**
   * Adds one persist builder bound to the entity and the current beanEngine.
   */
  private void addPersistEntityMethodBuilders(
    EntityEngine entityEngine,
    List methodBuilders)
  {
    methodBuilders.add(
      new Ejb30PersistEntityMethodBuilder(entityEngine, beanEngine));
  }


  /**
   * Adds one merge builder bound to the entity and the current beanEngine.
   */
  private void addMergeEntityMethodBuilders(
    EntityEngine entityEngine,
    List methodBuilders)
  {
    methodBuilders.add(
      new Ejb30MergeEntityMethodBuilder(entityEngine, beanEngine));
  }

  /**
   * Delegates to SessionFacade30 when generateFacade created one on a session bean path. For a
   * plain class, or before generation, it returns a call to getEntityManager().
   */
  public String getEntityManagerLookupStmt()
  {
    if (_sessionFacade30 != null)
    {
      return _sessionFacade30.getEntityManagerLookupStmt();
    }
    return "getEntityManager()";
  }
}
