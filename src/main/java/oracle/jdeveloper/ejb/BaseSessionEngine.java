/*
 * Answers questions about one session bean and edits its source. For version id 4 it reads
 * business interfaces, session type, web service endpoint and transaction management from the bean
 * class's annotations and implements clause; other version ids read from getEjb() through
 * EjbJarHelper. The editing methods add or remove interfaces, annotations and imports on the
 * SourceClass from getBeanEngine(). Facade generation picks a generator by version, then applies
 * or reverts and commits the module engine's transaction.
 */
package oracle.jdeveloper.ejb;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.SourceVariable;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.util.Annotations;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.Session;
import oracle.jdevimpl.ejb.codegen.EntityCodegenOptions;
import oracle.jdevimpl.ejb.engine.SessionFacade21;
import oracle.jdevimpl.ejb.engine.SessionFacade30;
import oracle.jdevimpl.ejb.facade.EntityBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

@SuppressWarnings("deprecation")
class BaseSessionEngine extends BaseEjbEngine 
                               implements SessionEngine {
  
// generic collection types
  private boolean _useGenericCollectionTypes;
  /**
   * Set to java.util.Collection only before the non-4 facade generator runs; the flag above is
   * reread from the namespace on every call to generateSessionFacadeMethods.
   */
  private String _collectionType;
    
    
    /**
     * Both constructors pass code 1 to the base engine: this one for a bean known by id and name,
     * the next for one known by its URL.
     */
    BaseSessionEngine(BaseEjbModuleEngine ejbModuleEngine, 
                      String ejbId, String ejbName) {
        super(ejbModuleEngine, ejbId, ejbName, 1);
    }


    BaseSessionEngine(BaseEjbModuleEngine ejbModuleEngine,  
                      URL ejbUrl) {
        super(ejbModuleEngine, ejbUrl, 1);
    }


    /**
     * Two engines are equal when their EJB ids are equal.
     */
    public boolean equals(Object obj) {
        // Only another BaseSessionEngine can be equal, so an engine of another kind with the same
        // id is not.
        if (obj instanceof BaseSessionEngine) {
            BaseSessionEngine se = 
                (BaseSessionEngine)obj;
            return se.getEjbId().equals(getEjbId());
        } else
            return false;
    }

    /**
     * Hash code based on the EJB id.
     */
    public int hashCode() {
        // Yields 481 plus the id's hash code, consistent with equals since both depend only on
        // getEjbId().
        int result = 13;
        result = (37 * result) + getEjbId().hashCode();
        return result;
    }


    public boolean isRemote() {
        // For version id 4, remoteness means getRemote found a business interface in source;
        // isLocal below follows the same rule with getLocal.
        if (getEjbVersionId() == 4) {
            return (getRemote() != null);
        } else {
          return super.isRemote();
        }
    }

    public boolean isLocal() {
        if (getEjbVersionId() == 4) {
            return (getLocal() != null);
        } else {
          return super.isLocal();
        }
    }

    /**
     * Walks the interfaces in the bean's implements clause in declaration order and returns the
     * first whose source class carries the given annotation. Interfaces that do not resolve, or
     * resolve to no source element, are skipped, and null means none matched.
     */
    private JavaClass getEjb30AnnotatedBusinessInterface(SourceClass beanClass, String ejbComponentAnnotation) {
        // Set a savepoint on the bean file's transaction, if there is one
        SourceTransaction trans = beanClass.getOwningSourceFile().getTransaction();
        // A savepoint is taken only when the bean file has a transaction attached; otherwise the
        // scan starts directly.
        if (trans != null) {
            trans.savepoint();
        }
        for (Iterator iter = beanClass.getSourceInterfaces().iterator(); iter.hasNext(); ) {
          SourceTypeReference srcType = (SourceTypeReference)iter.next();
          JavaType javaType = srcType.getResolvedType();
          if (javaType != null) {
            SourceClass srcClass = (SourceClass)javaType.getSourceElement();
            if ( (srcClass != null) &&
                 (AnnotationUtils.getAnnotation(srcClass, ejbComponentAnnotation) != null) ) {
              return srcClass;
            }
          }
        }
        
        return null;
    }

    private JavaClass getEjb30BusinessInterfaceDeclaredOnBeanClass(SourceClass beanClass, String ejbComponentAnnotation) {
      
      
      SourceAnnotation srcAnno = AnnotationUtils.getSourceAnnotation(beanClass, ejbComponentAnnotation);
      if (srcAnno != null) {
        // Check annotation attribute
        JavaClass annoClass = getJavaManager().getClass(ejbComponentAnnotation);
        if (annoClass != null) {
          Annotations.AnnotationValueGetter<Object[]> annoGetter = Annotations.arrayGetter(annoClass, "value");
          if (annoGetter != null) {
            Object[] remoteClasses = annoGetter.get(beanClass);
            // An empty array, or a first element that is not a Class, yields null rather than an
            // exception.
            if ( (remoteClasses != null) && (remoteClasses.length > 0)
                && (remoteClasses[0] instanceof Class) ) {
              SourceClass srcClass = getJavaManager().getSourceClass(((Class)remoteClasses[0]).getName());
              if (srcClass != null) {
                return srcClass;
              }
            }
          }
        }
      }
      
      return null;
    }

    /**
     * Tries the implemented annotated interface first and falls back to the annotation's value on
     * the bean class; the result is a qualified name or null.
     */
    public String getRemote() {
        String remote = null;
        if (getEjbVersionId() == 4) {
            SourceClass beanClass = getBeanEngine().getSourceClass();
            // A missing bean source gives null, which isRemote then reports as not remote.
            if (beanClass == null) {
                // file is missing
                return null;
            }
            JavaClass javaClass = 
                getEjb30AnnotatedBusinessInterface(beanClass, "javax.ejb.Remote");
            if (javaClass == null) {
              javaClass = getEjb30BusinessInterfaceDeclaredOnBeanClass(beanClass, "javax.ejb.Remote");
            }
            if (javaClass != null)
                remote = javaClass.getQualifiedName();
        } else {
            remote = EjbJarHelper.getRemote(getEjb());
        }
        return remote;
    }

    /**
     * Version id 4 has no home interface here, so this returns null; getLocalHome below does the
     * same.
     */
    public String getHome() {
        if (getEjbVersionId() == 4)
            return null;
        else
            return EjbJarHelper.getHome(getEjb());
    }

    /**
     * Mirrors getRemote with javax.ejb.Local in both lookups.
     */
    public String getLocal() {
        String local = null;
        if (getEjbVersionId() == 4) {
            SourceClass beanClass = getBeanEngine().getSourceClass();
            if (beanClass == null) {
                // file is missing
                return null;
            }
            JavaClass javaClass = 
                getEjb30AnnotatedBusinessInterface(beanClass, "javax.ejb.Local");
            if (javaClass == null) {
              javaClass = getEjb30BusinessInterfaceDeclaredOnBeanClass(beanClass, "javax.ejb.Local");
            }
            if (javaClass != null) {
                local = javaClass.getQualifiedName();
            }
        } else {
            local = EjbJarHelper.getLocal(getEjb());
        }
        return local;
    }

    public String getLocalHome() {
        if (getEjbVersionId() == 4) {
            return null;
        } else {
            return EjbJarHelper.getLocalHome(getEjb());
        }
    }


    public String getWebService() {
        String webService = null;
        if (getEjbVersionId() == 4) {
            EjbBeanEngine beanEngine = getBeanEngine();
            if (beanEngine != null) {
                SourceFile srcFile = beanEngine.getSourceFile();  
                if (srcFile != null) {
                    JavaType annoType = 
                        CallerContext.createContext(srcFile).resolveTypeName("javax.jws.WebService");
                    JavaClass beanClass = beanEngine.getJavaClass();
                    if (beanClass != null) {
                        JavaAnnotation anno = beanClass.getAnnotation(annoType);
                        if (anno != null) {
                            webService = 
                                    (String) AnnotationUtils.getJavaAnnotationAttr(anno, 
                                                                                   "endpointInterface", 
                                                                                   getBean());
                        } else {
                          // Alternative strategy - try annotation meta data
                          JavaAnnotation javaAnno = AnnotationUtils.getAnnotation(beanClass, "javax.jws.WebService");
                          if (javaAnno != null) {
                            webService = 
                                    (String) AnnotationUtils.getAnnotationAttr(javaAnno, 
                                                                               "endpointInterface", 
                                                                               getBean());
                            // In the fallback path a simple name such as OrderService (no dot) is
                            // looked up as a source class and replaced by its qualified name when
                            // found; otherwise it is returned as written.
                            if (ModelUtil.hasLength(webService)) {
                              if (webService.indexOf('.') < 0) {
                                SourceClass wsSourceClass = getJavaManager().getSourceClass(webService);
                                if (wsSourceClass != null) {
                                  webService = wsSourceClass.getQualifiedName();
                                }
                              }
                            }
                          }
                        }
                    }
                }
            }

        } else {
            webService = EjbJarHelper.getWebService(getEjb());
        }
        return webService;
    }

    public String getSessionType() {
        String sessionType = null;
        Session session = getSession();
        if (session != null) {
            sessionType = session.getSessionType();
            if (sessionType != null)
                return sessionType;
        }
        if (4 == getEjbVersionId()) {
            if (AnnotationUtils.getSourceAnnotation(getBeanEngine().getSourceClass(),
                                                    "javax.ejb.Stateful") != null) {
                return "Stateful";
            }
        }
        return "Stateless";
    }

    /**
     * Only the exact strings Stateful and Stateless change the session. Going to Stateful replaces
     * description 313 with 312, but only while the description still equals 313, and asks the bean
     * engine to add a session context; going to Stateless swaps 312 back to 313.
     */
    public void setSessionType(Session session, String sessionType) throws EngineException {
        if (session != null) {
            if ("Stateful".equals(sessionType)) {
                session.setSessionType(sessionType);
                if (EJBArb.getString(313).equals(session.getDescription()))
                    session.setDescription(EJBArb.getString(312));
                getBeanEngine().addSessionContext();
            } else if ("Stateless".equals(sessionType)) {
                session.setSessionType(sessionType);
                if (EJBArb.getString(312).equals(session.getDescription()))
                    session.setDescription(EJBArb.getString(313));
            }
        }

        // Runs in every case, including a null session or an unrecognised type.
        invalidateCache();
    }

    public void setSessionType(String sessionType) throws EngineException {
        setSessionType(getSession(), sessionType);
    }


    /**
     * newEmi is sanitized before the base checks so they see the cleaned value. For version ids
     * other than 4, names starting with ejbFind or ejbSelect are rejected. For a Stateless bean,
     * any ejbCreate-prefixed name other than a parameterless ejbCreate is rejected too: ejbCreate
     * with one parameter and ejbCreateFoo both throw message 504.
     */
    void validateEjbMethodInfo(EjbMethodInfo newEmi, 
                                  EjbMethodInfo oldEmi) throws EngineException {
        sanitizeEjbMethodInfo(newEmi);
        super.validateEjbMethodInfo(newEmi, oldEmi);
        //Users can not create finder or select methods, and Stateless Session
        //Beans cannot have create methods other than the no parameter ejbCreate.
        if (getEjbVersionId() != 4) {
            if (newEmi.name.startsWith("ejbFind") || 
                newEmi.name.startsWith("ejbSelect")) {
                throw new EngineException(EJBArb.getString(503));
            }
            if ("Stateless".equals(getSessionType()) &&  
                newEmi.name.startsWith("ejbCreate") && 
                (!newEmi.name.equals("ejbCreate") ||
                (newEmi.parameters != null &&
                newEmi.parameters.size() > 0))) {
                throw new EngineException(EJBArb.getString(504));
            }
        }
    }

    /**
     * Delegates web service generation to the web service engine, if any.
     */
    public void generateWebService() {
        EjbComponentEngine webServiceEngine = getWebServiceEngine();
        if (webServiceEngine != null)
            webServiceEngine.generateWebService();
    }


    /**
     * The generic-collections option is read from the namespace before either generator runs. On
     * success the changes are applied. Any exception reverts them instead and is not rethrown. The
     * module transaction is committed in both cases.
     */
    public void generateSessionFacadeMethods(Namespace namespace) {
      _useGenericCollectionTypes = EntityCodegenOptions.getUseGenericCollectionTypes(namespace);
        try {
            if (getEjbVersionId() == 4) {
                new SessionFacade30(this, namespace).generateSessionFacadeMethods();
            } else {
                _collectionType = "java.util.Collection";
                new SessionFacade21(this, namespace).generateSessionFacadeMethods();
            }
            markDirty(true);
            apply();
        } catch (Exception e) {
            markDirty(true);
            revert();
        }
        getEjbModuleEngine().commitTrans();

    }

    /**
     * Maps getBean() to the entity engine for each module engine of type 2; a repeated key keeps
     * the later engine. It then keeps, in builder order, the associated entities whose entity
     * class is in that map and drops the rest.
     */
    public List<EntityEngine> getAssociatedEntityEngines() {
        Map<String, EntityEngine> entityEngineMap = new HashMap<String, EntityEngine>();
        for (EjbEngine ejbEngine : getEjbModuleEngine().getEjbEngines()) {
            if (ejbEngine.getEjbType() == 2) {
                entityEngineMap.put(ejbEngine.getBean(), ejbEngine.getEntityEngine());
            }
        }

        SessionFacadeFactory factory = 
            EjbAppManager.getSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE");
        SessionFacadeBuilder builder = factory.newSessionFacadeBuilder(getProject());
        // The namespace is how the builder learns which session to inspect, so it is populated
        // before getAssociatedEntities is called.
        Namespace namespace = new Namespace();
        SessionFacadeHelper.setSessionEngine(namespace, this);

        List<EntityEngine> entityEngines = new ArrayList<EntityEngine>();
        for (EntityBuilder entityBuilder : builder.getAssociatedEntities(namespace)) {
            EntityEngine entityEngine = entityEngineMap.get(entityBuilder.getEntityClass());
            if (entityEngine != null) {
                entityEngines.add(entityEngine);
            }
        }
        return entityEngines;
    }

    /**
     * Uses the same builder lookup as above but returns the builders themselves, keeping every one
     * with a non-empty entity class name whether or not an engine exists for it.
     */
    public List<EntityBuilder> getAssociatedEntityBuilders() {
        SessionFacadeFactory factory = 
            EjbAppManager.getSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE");
        SessionFacadeBuilder builder = factory.newSessionFacadeBuilder(getProject());
        Namespace namespace = new Namespace();
        SessionFacadeHelper.setSessionEngine(namespace, this);

        List<EntityBuilder> entityBuilders = new ArrayList<EntityBuilder>();
        for (EntityBuilder entityBuilder : builder.getAssociatedEntities(namespace)) {
          if (ModelUtil.hasLength(entityBuilder.getEntityClass())) {
            entityBuilders.add(entityBuilder);
          }
        }
        return entityBuilders;
    }

    /**
     * Compares each resolved interface's getName() exactly with SessionSynchronization; unresolved
     * interfaces are skipped, and a missing bean class gives false.
     */
    public boolean isSessionSyncImplemented() {
        SourceClass beanClass = getBeanEngine().getSourceClass();
        if (beanClass == null) {
            return false;
        }
        for (Iterator iter = beanClass.getSourceInterfaces().iterator(); iter.hasNext(); ) {
            SourceTypeReference srcType = (SourceTypeReference)iter.next();
            JavaType javaType = srcType.getResolvedType();
            if (javaType != null) {
                if (javaType.getName().compareTo("SessionSynchronization") == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds or implements javax.ejb.SessionSynchronization, passing java.rmi.RemoteException to
     * EngineUtils. It then names the first parameter of afterCompletion(boolean) committed when
     * that method is found. An EngineException ends the method without error.
     */
    public void addSessionSyncImpl() {
        try {
            JavaManager javaManager = getJavaManager();
            SourceClass srcClass = getBeanEngine().getSourceClass();
            EngineUtils.addOrImplementInterface(javaManager, srcClass, "javax.ejb.SessionSynchronization",
                                                "java.rmi.RemoteException", true);
            SourceMethod srcMethod = srcClass.getSourceMethod("afterCompletion", new JavaType[] { javaManager.getClass("boolean") });
            if (srcMethod != null) {
                ((SourceVariable)srcMethod.getSourceParameters().get(0)).setName("committed");
            }
        } catch (EngineException e) { 
        }
    }

    /**
     * The interface is removed by its simple name, and the import by its qualified name.
     */
    public void removeSessionSyncImpl() {
        SourceClass srcClass = getBeanEngine().getSourceClass();
        SourceFile srcFile = getBeanEngine().getSourceFile();
        EngineUtils.removeInterface(srcClass, "SessionSynchronization", false);
        EngineUtils.removeImport(srcFile, "javax.ejb.SessionSynchronization");
    }

    public void addRemote(String remote) {
        SourceClass srcClass = getBeanEngine().getSourceClass();
        JavaManager javaManager = getJavaManager();
        EngineUtils.addInterface(javaManager, srcClass, remote);
        AnnotationUtils.addAnnotation(srcClass,"javax.ejb.Remote", null);
      
    }

    public void removeRemote() {
        SourceClass srcClass = getBeanEngine().getSourceClass();
        String remoteInterface = getRemote();
        if (remoteInterface == null) {
            return; //nothing to remove
        }
        // Keeps the text after the last dot, e.g. a.b.OrderRemote gives OrderRemote; with no dot,
        // lastIndexOf returns -1 and the whole name is kept.
        String remote = remoteInterface.substring(getRemote().lastIndexOf(".")+1);
        EngineUtils.removeInterface(srcClass, remote, false);
        AnnotationUtils.removeSourceAnnotation(srcClass, "javax.ejb.Remote");

    }

    public void addLocal(String local) {
        SourceClass srcClass = getBeanEngine().getSourceClass();
        JavaManager javaManager = getJavaManager();
        EngineUtils.addInterface(javaManager, srcClass, local);
        AnnotationUtils.addAnnotation(srcClass, "javax.ejb.Local", null);
    }

    public void removeLocal() {
        SourceClass srcClass = getBeanEngine().getSourceClass();
        String localInterface = getLocal();
        if (localInterface == null) {
            return; //nothing to remove
        }
        // Same simple-name extraction as removeRemote, applied to the local interface.
        String local = localInterface.substring(getLocal().lastIndexOf(".")+1);
        EngineUtils.removeInterface(srcClass, local, false);
        AnnotationUtils.removeSourceAnnotation(srcClass, "javax.ejb.Local");
    }

    /**
     * Matches the implemented interface by the simple name TimedObject.
     */
    public boolean isTimerServiceImplemented() {
        SourceClass srcClass = getBeanEngine().getSourceClass();
        return EngineUtils.isInterfaceImplemented(srcClass, "TimedObject");
    }

    public void addTimerService(boolean asAnnotation) {
        try {
            // Mirrors addSessionSyncImpl with javax.ejb.TimedObject and ejbTimeout(Timer).
            if (!asAnnotation) {
                JavaManager javaManager = getJavaManager();
                SourceClass srcClass = getBeanEngine().getSourceClass();
                EngineUtils.addOrImplementInterface(javaManager, srcClass, "javax.ejb.TimedObject",
                                                    "java.rmi.RemoteException", true);
                // The parameter type is looked up by its qualified name. If it cannot be resolved,
                // the method is not found and the rename is skipped. When asAnnotation is true,
                // nothing is generated.
                SourceMethod srcMethod = srcClass.getSourceMethod("ejbTimeout", new JavaType[] { javaManager.getClass("javax.ejb.Timer") });
                if (srcMethod != null) {
                    ((SourceVariable)srcMethod.getSourceParameters().get(0)).setName("timer");
                }
            }
        } catch (EngineException e) { 
        }        
    }

    public void removeTimerService() {
        SourceClass srcClass = getBeanEngine().getSourceClass();
        SourceFile srcFile = getBeanEngine().getSourceFile();
        EngineUtils.removeInterface(srcClass, "TimedObject", false);
        EngineUtils.removeImport(srcFile, "javax.ejb.TimedObject");
    }

    public String getTransactionType() {
        String txnType = "Container";
        SourceClass srcClass = getBeanEngine().getSourceClass();
        SourceAnnotation srcAnnon = AnnotationUtils.getSourceAnnotation(srcClass, "javax.ejb.TransactionManagement");

        if (srcAnnon != null && srcAnnon.getArgumentCount() > 0) {
            // TransactionManagementType.BEAN, qualified with javax.ejb or not, counts as Bean; any
            // other text reads as Container.
            String attr = srcAnnon.getArgumentAt(0).getText();
            if (attr.endsWith("TransactionManagementType.BEAN")) {
                txnType = "Bean";
            }
        }
        return txnType;

    }

    /**
     * First normalises the current argument to its unqualified form, with a missing annotation or
     * argument counting as CONTAINER. It then makes only the change needed. Container removes an
     * existing BEAN annotation. Bean replaces a CONTAINER annotation, or the lack of one, with one
     * whose argument is javax.ejb.TransactionManagementType.BEAN. Any other txnType, or an
     * argument that is neither constant, leaves the source unchanged.
     */
    public void setTransactionType(String txnType) {
        SourceClass srcClass = getBeanEngine().getSourceClass();
        SourceAnnotation txnAnnon = AnnotationUtils.getSourceAnnotation(srcClass, "javax.ejb.TransactionManagement");
        String beanOrCont;
        if (txnAnnon != null) {
            beanOrCont = txnAnnon.getArgumentCount() > 0 ? txnAnnon.getArgumentAt(0).getText() : null;
            if (beanOrCont == null) {
                beanOrCont = "TransactionManagementType.CONTAINER";
            }
            // The value may be written qualified, as Bean below writes it.
            beanOrCont = beanOrCont.replace("javax.ejb.TransactionManagementType.", "TransactionManagementType.");
        } else {
            beanOrCont = "TransactionManagementType.CONTAINER";
        }

        if ("Container".compareTo(txnType) == 0) {
            if (txnAnnon == null || beanOrCont.compareTo("TransactionManagementType.CONTAINER") == 0) {
                return;
            } else if (txnAnnon != null && beanOrCont.compareTo("TransactionManagementType.BEAN") == 0) {
                AnnotationUtils.removeSourceAnnotation(srcClass, "javax.ejb.TransactionManagement");
            }
        } else if ("Bean".compareTo(txnType) == 0) {
            if (txnAnnon != null && beanOrCont.compareTo("TransactionManagementType.BEAN") == 0) {
                return;
            } else if (txnAnnon == null || beanOrCont.compareTo("TransactionManagementType.CONTAINER") == 0) {
                if (txnAnnon != null) {
                    AnnotationUtils.removeSourceAnnotation(srcClass, "javax.ejb.TransactionManagement");
                }
                List exprs = new ArrayList();
                exprs.add("javax.ejb." + "TransactionManagementType.BEAN");
                AnnotationUtils.addAnnotation(srcClass, "javax.ejb.TransactionManagement",
                                                      exprs);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void addInterceptor(List<JavaMethod> methods, SourceClass interceptorClass) {
        if (interceptorClass == null) {
            return;
        }
        SourceFile srcFile = getBeanEngine().getSourceFile();
        String annonArgument = interceptorClass.getName() + ".class";

        for (JavaMethod method : methods) {
            boolean alreadyPresent = false;
            SourceAnnotation srcAnnon = AnnotationUtils.getSourceAnnotation(method.getSourceElement(),
                                                                            "javax.interceptor.Interceptors");

            if (srcAnnon != null) {
                for (int i = 0; i < srcAnnon.getArgumentCount(); i++) {
                    SourceExpression exp = srcAnnon.getArgumentAt(i);
                    String expText = exp.getText();
                    // The match is on source text, so a qualified argument such as a.b.X.class
                    // does not count as present.
                    if (annonArgument.compareTo(expText) == 0) {
                        alreadyPresent = true;
                    }
                }
            }

            if (!alreadyPresent) {
                List exprList = new ArrayList();
                exprList.add(annonArgument);
                //Add the annotation to the method
                AnnotationUtils.addAnnotation(method.getSourceElement(),
                                                      "javax.interceptor.Interceptors",
                                                      exprList);
                // The import lets the simple-name argument resolve in the bean file.
                EngineUtils.addImport(interceptorClass.getQualifiedName(), srcFile);
            }
        }
    }

}
