package oracle.jdeveloper.ejb;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.BaseEngine;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.MethodEngine;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.BaseEjbRef;
import oracle.jdeveloper.xml.j2ee.EjbRef;
import oracle.jdeveloper.xml.j2ee.car.ApplicationClient;
import oracle.jdeveloper.xml.j2ee.car.ApplicationClientNode;
import oracle.jdeveloper.xml.j2ee.ejb.Ejb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.j2ee.ejb.Entity;
import oracle.jdeveloper.xml.j2ee.ejb.MessageDriven;
import oracle.jdeveloper.xml.j2ee.ejb.RemotableEjb;
import oracle.jdeveloper.xml.j2ee.ejb.Session;
import oracle.jdeveloper.xml.oc4j.ejb.EjbDeployment;
import oracle.jdeveloper.xml.oc4j.ejb.EntityDeployment;
import oracle.jdeveloper.xml.oc4j.ejb.MessageDrivenDeployment;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarHelper;
import oracle.jdeveloper.xml.oc4j.ejb.SessionDeployment;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEnterpriseBean;
import oracle.jdevimpl.ejb.codegen.Ejb30ClientGenerator;
import oracle.jdevimpl.ejb.codegen.EjbClientGenerator;
import oracle.jdevimpl.ejb.codegen.EjbDtoGenerator;
import oracle.jdevimpl.ejb.codegen.SessionCodegenOptions;

/**
 * This class represents a logical ejb bean.  An ejb bean consists of 
 * a bean class, and optionally a remote interface, home interface, 
 * local interface, local home interface, and primary key class.  
 * The bean and home interface implement specification-defined interfaces 
 * such as SessionBean or EJBHome.  As a result, these classes have 
 * several methods that shouldn't be displayed in any custom editor, 
 * as exposing these methods breaks the contract of the specifications.  
 * This base class and its children automatically caches certain method 
 * signatures and ensures that these methods aren't editable.
 *
 **/
abstract class BaseEjbEngine
        extends BaseEngine
        implements Observer, EjbEngine, EjbConstants 
{
    /**
     * Owning module engine; project, descriptors and transactions are all reached through it.
     */
    private final BaseEjbModuleEngine _ejbModuleEngine;
    /**
     * Set only by the descriptor-based constructor; when null, getEjbId derives an id from _ejbUrl
     * instead.
     */
    private String _ejbId = null;    // Not-null for EJB-JAR/version < 4
    private final int _ejbType;
    private URL _ejbUrl;
    private String _ejbName;
    private String _ejbClassName;
    /**
     * -1 means not yet resolved; getEjbVersionId fills it on first use and never recomputes it.
     */
    protected int _ejbVersionId = -1;
    /**
     * Local change counter added into getTimestamp, so bumping it changes the timestamp without
     * touching any file.
     */
    private int _ejbJarModCounter;
    private static final boolean _enableEFICaching = false;

    /**
     * An EJB appears in the project's underlying xml file when first 
     * saved.  This is used to determine if the ejb has already been 
     * added to the deployment descriptor
     */
    private boolean _attached;
    
    /**
     * Cache of EJB fields
     */
    private EjbFieldInfo[] _ejbFieldInfos;

    /**
     * Cache the name of mapped-name attribute
     */ 
    private String _ejbMappedName;

    /**
     * Primary constructor.
     * This is for EJB 2.1 or below
     */
    BaseEjbEngine(BaseEjbModuleEngine ejbModuleEngine, 
                  String ejbId, String ejbName, int ejbType) {
        // Descriptor-based beans start with a name and id but no URL, so getEjbClass reads the
        // class from the descriptor entry.
        _ejbModuleEngine = ejbModuleEngine;
        _ejbId = ejbId;
        _ejbName = ejbName;
        _ejbType = ejbType;
    }

    /**
     * Primary constructor.
     * This is only for EJB 3.0 or above
     */
    BaseEjbEngine(BaseEjbModuleEngine ejbModuleEngine,
                  URL ejbUrl, int ejbType) {
        // Annotation-based beans start with a URL only; name and id are derived later from the
        // source file and project.
        _ejbModuleEngine = ejbModuleEngine;
        _ejbUrl = ejbUrl;
        _ejbType = ejbType;
    }
    
    /**
     * Shared by every instance and filled lazily by getEjbReservedMethods; the first caller's
     * project decides which classes are found.
     */
    static Set _ejbReservedMethods = null;
    static Set _ejbIgnoredClasses = null;
    
    /**
     * Return the EJB-JAR engine that contains this EJB.
     *
     * @return The EJB-JAR engine that contains this EJB.
     **/
    @Override
    public EjbModuleEngine getEjbModuleEngine() { return _ejbModuleEngine; }

    /**
     * Return the EjbJarNode that contains this EJB.
     *
     * @return The EjbJarNode that contains this EJB.
     **/
    @Override
    public EjbJarNode getEjbJarNode() { return _ejbModuleEngine.getEjbJarNode(); }

    @Override
    public String getEjbId() {
        // Without a stored id the id is the bean file's URL relative to the project URL.
        if ( _ejbId == null ) {
            return URLFileSystem.toRelativeSpec( _ejbUrl, getProject().getURL());
        }
        return _ejbId;
    }
    @Override
    public String getEjbName() {
        // Only version id 4 derives a missing name from annotations; other versions return
        // whatever was stored, possibly null.
        if ( !ModelUtil.hasLength( _ejbName) && EJB_VERSION_ID_EJB30 == getEjbVersionId()) {
            SourceClass srcClass = getBeanEngine().getSourceClass();
            // No parsed source class means no annotations to read, so the name stays unresolved
            // and null is returned without caching.
            if ( srcClass == null ) { return null;  }
            // Fallback name is the short name of the bean class, used when an annotation has no
            // name attribute.
            final String defaultName = EjbUtils.getShortName( getEjbClass());
            Iterator iter = srcClass.getSourceAnnotations().iterator();
            while ( iter.hasNext()) {
                SourceAnnotation srcAnno = 
                                (SourceAnnotation)iter.next();
                // An annotation whose type does not resolve sets the default but the loop keeps
                // looking for a bean annotation that may override it.
                if ( srcAnno.getResolvedType() == null ) {
                    _ejbName = defaultName;
                    continue;
                }
                final String resolvedName =
                  srcAnno.getResolvedType().getQualifiedName();
                    // Only these four bean-defining annotations can supply the name; the first one
                    // found wins because of the break below.
                    if ("javax.persistence.Entity".equals(resolvedName) ||
                        "javax.ejb.Stateful".equals(resolvedName) ||
                        "javax.ejb.Stateless".equals(resolvedName) ||
                        "javax.ejb.MessageDriven".equals(resolvedName)) {
                    _ejbName = AnnotationUtils.getSourceAnnotationAttr(srcAnno, "name", defaultName);
                    // Trim the quotation marks
                    if ( _ejbName.startsWith("\"")) {
                        _ejbName = _ejbName.substring(1);
                    }
                    if ( _ejbName.endsWith("\"")) {
                        _ejbName = _ejbName.substring( 0, _ejbName.length() - 1);
                    }
                    // Stops at the first bean annotation so a later annotation cannot replace the
                    // name.
                    break;
                }
            }
        }
        // Once non-empty the name is cached, so later annotation edits are only seen after
        // setEjbName or a new engine.
        return _ejbName;
    }
    @Override
    public void setEjbName( String newEjbName) {
        // The cached name is replaced first so getters see the new value even when no annotation
        // is written.
        _ejbName = newEjbName;
        // Only version id 4 keeps the name in source; for other versions only the cached field
        // changes.
        if ( EJB_VERSION_ID_EJB30 == getEjbVersionId()) {
            String annoClass;
            switch ( getEjbType()) {
            // Type 1 is written on a session annotation chosen from the session type, type 2 on
            // the persistence entity annotation, type 4 on the message-driven annotation.
            case 1:
                annoClass = "Stateless".equals(getSessionEngine().getSessionType()) ?
                            "javax.ejb.Stateless" : "javax.ejb.Stateful";
                break;
            case 2:
                annoClass = "javax.persistence.Entity";
                break;
            case 4:
                annoClass = "javax.ejb.MessageDriven";
                break;
            default:
                // Any other type has no annotation to carry the name, so the cache is not
                // invalidated either.
                return;
            }
            List exprs = new ArrayList();
            // The new name is quoted into the annotation argument exactly as given; no trimming or
            // escaping is done here.
            exprs.add("name=\"" + newEjbName + "\"");
            AnnotationUtils.addAnnotation(
                getBeanEngine().getSourceClass(), annoClass, exprs);
        }
        // Bumps the timestamp so observers of this engine re-read the changed name.
        invalidateCache();
    }
    /**
     * Same pattern as setEjbName but for mappedName; entity beans (type 2) have no mapped name and
     * fall to the default branch.
     */
    public void setEjbMappedName(String newEjbMappedName) {
        _ejbMappedName = newEjbMappedName ;
        
        if ( EJB_VERSION_ID_EJB30 == getEjbVersionId()) {
            String annoClass;
            switch ( getEjbType()) {
            case 1:
                annoClass = "Stateless".equals(getSessionEngine().getSessionType()) ?
                            "javax.ejb.Stateless" : "javax.ejb.Stateful";
                break;
            case 4:
                annoClass = "javax.ejb.MessageDriven";
                break;
            // Unsupported types return before invalidateCache, leaving the timestamp unchanged.
            default:
                return;
            }
            List exprs = new ArrayList();
            exprs.add("mappedName=\"" + newEjbMappedName + "\"");
            AnnotationUtils.addAnnotation(
                getBeanEngine().getSourceClass(), annoClass, exprs);
        }
        invalidateCache();
    }
    @Override
    public String getEjbMappedName() {
        // Only an empty cache triggers a lookup; any non-empty value is returned as is.
        if ( !ModelUtil.hasLength( _ejbMappedName )) { 
            // Version id 3 reads the JNDI name from the WebLogic descriptor entry matching this
            // bean's name.
            if ( EJB_VERSION_ID_EJB21 == getEjbVersionId() ) {
                WeblogicEjbJarNode wlEjbJarNode = 
                    getEjbModuleEngine().getWeblogicEjbJarNode();
                if ( wlEjbJarNode != null ) {
                    try {
                        WeblogicEjbJar wlEjbJar = wlEjbJarNode.getWeblogicEjbJar();
                        if ( wlEjbJar != null ) {
                            WeblogicEnterpriseBean bean =
                                wlEjbJar.findWeblogicEnterpriseBean(getEjbName());
                            if ( bean != null ) {
                                _ejbMappedName = bean.getJndiName();
                            }
                        }
                    } catch ( IOException e ) {
                        // Do nothing here
                    }
                }
            } else if ( EJB_VERSION_ID_EJB30 == getEjbVersionId()) {
                // Version id 4 reads the mappedName attribute from the bean annotation instead.
                SourceClass srcClass = getBeanEngine().getSourceClass();
                if ( srcClass == null ) { return null;  }
                // Default for an annotation without mappedName is the short class name, not the
                // bean name.
                final String defaultName = EjbUtils.getShortName( getEjbClass());
                Iterator iter = srcClass.getSourceAnnotations().iterator();
                while ( iter.hasNext()) {
                    SourceAnnotation srcAnno = 
                                (SourceAnnotation)iter.next();
                    // Unresolved annotation types fall back to the bean name, and the loop
                    // continues in case a bean annotation follows.
                    if ( srcAnno.getResolvedType() == null ) {
                        _ejbMappedName = getEjbName();
                        continue;
                    }
                    final String resolvedName =
                      srcAnno.getResolvedType().getQualifiedName();
                        // Entity annotations are not considered here; only session and
                        // message-driven annotations carry mappedName.
                        if ("javax.ejb.Stateful".equals(resolvedName) ||
                            "javax.ejb.Stateless".equals(resolvedName) ||
                            "javax.ejb.MessageDriven".equals(resolvedName)) {
                            _ejbMappedName = AnnotationUtils.getSourceAnnotationAttr(
                                srcAnno, "mappedName", defaultName);
                            // Strips the source quotes around the attribute value, as in
                            // getEjbName.
                            if ( _ejbMappedName.startsWith("\"")) {
                                _ejbMappedName = _ejbMappedName.substring(1);
                            }
                            if ( _ejbMappedName.endsWith("\"")) {
                                _ejbMappedName = _ejbMappedName.substring(
                                    0, _ejbMappedName.length() - 1);
                            }
                            break;
                    }
                }
            }
        }
        // May still be null for versions other than 3 and 4, or when no descriptor entry is found.
        return _ejbMappedName;
    }
    @Override
    public int getEjbType() { return _ejbType; }

    /**
     * Sum of the local counter and the timestamps of the descriptor node and each class engine, so
     * any change to any of them changes the result. For example counter 2, node 100 and bean 50
     * with no other classes gives 152.
     */
    public long getTimestamp() {
        Node node; 
        EjbClassEngine classEngine;
        int ejbVersionId = getEjbVersionId();
        // Missing node or engines contribute 0 instead of failing.
        return _ejbJarModCounter +
            ((node = getEjbJarNode()) != null ? node.getTimestamp() : 0) +
            ((classEngine = getBeanEngine()) != null ? classEngine.getTimestamp() : 0) +

            (((ejbVersionId == EJB_VERSION_ID_EJB30) && (_ejbType == EJB_TYPE_ENTITY)) || ((classEngine = getRemoteEngine()) == null)
             ? 0 : classEngine.getTimestamp()) +
             
             (((ejbVersionId == EJB_VERSION_ID_EJB30) && (_ejbType == EJB_TYPE_ENTITY)) || ((classEngine = getLocalEngine()) == null)
            ? 0 : classEngine.getTimestamp()) +
            
            ((ejbVersionId != EJB_VERSION_ID_EJB30) && ((classEngine = getHomeEngine()) != null) 
             ? classEngine.getTimestamp() : 0) +

            ((ejbVersionId != EJB_VERSION_ID_EJB30) && ((classEngine = getLocalHomeEngine()) != null) 
            ? classEngine.getTimestamp() : 0) +
            
            (((ejbVersionId == EJB_VERSION_ID_EJB30) && (_ejbType == EJB_TYPE_ENTITY)) || ((classEngine = getWebServiceEngine()) == null)
             ? 0 : classEngine.getTimestamp())
                + ((_ejbType == EJB_TYPE_ENTITY) &&
                   ((classEngine = getPkEngine()) != null)? classEngine.getTimestamp() : 0)
                ;
    }

    /**
     * Callers reach this through invalidateCache; it is the only place the counter moves.
     */
    void updateTimestamp() { ++_ejbJarModCounter;  }
    
    public EjbJar getEjbJar() { return _ejbModuleEngine.getEjbJar(); }

    public WeblogicEjbJar getWeblogicEjbJar() { 
        return _ejbModuleEngine.getWeblogicEjbJar(); 
    }

    public OrionEjbJar getOrionEjbJar() {
        return _ejbModuleEngine.getOrionEjbJar();
    }
    @Override
    public Project getProject() { return _ejbModuleEngine.getProject(); }

    public JavaManager getJavaManager() { 
        return JavaManager.getJavaManager( getProject());
    }
    @Override
    public String getEjbVersion() { return _ejbModuleEngine.getEjbVersion(); }
    public int getEjbVersionId() { 
        // Resolved once from the module's version string and then reused even if the module
        // version changes.
        if ( _ejbVersionId == EJB_VERSION_ID_UNKNOWN ) {
            _ejbVersionId = EjbUtils.getEjbVersionId( 
                _ejbModuleEngine.getEjbVersion());
        }
        return _ejbVersionId;
    }
    
    /**
     * Return the EJB container that the ejb belongs to.
     *
     * @return The EjbContainer registered under this ejb's name
     **/
    public EjbContainer getEjbContainer() { 
        // Looks the container up by the current bean name, so a rename before this call changes
        // which container is found.
        return EjbAppManager.getEjbModuleContainer(
            getEjbModuleEngine().getProject()).getEjb21ContainerByName(getEjbName()); 
    }


    /**
     * Return a list of methods (defined by the String) that should not
     * be exposed.
     *
     * @return set of method names (java.lang.String objects)
     **/
    public Set getEjbReservedMethods() {
        // Built only once for all instances; later calls return the same set, which callers can
        // modify.
        if (_ejbReservedMethods == null) {
            _ejbReservedMethods = new HashSet();
            // Collects the method names declared by each specification interface; names only, so
            // overloads all count as reserved.
            addEjbReservedMethods( "javax.ejb.EnterpriseBean");
            addEjbReservedMethods( "javax.ejb.EntityBean");
            addEjbReservedMethods( "javax.ejb.SessionBean");
            addEjbReservedMethods( "javax.ejb.MessageDrivenBean");
            addEjbReservedMethods( "javax.ejb.SessionSynchronization");
        }
        return _ejbReservedMethods;
    }
    
    protected void addEjbReservedMethods( String className) {
        JavaManager javaManager = getJavaManager();
        JavaClass javaClass = javaManager.getClass( className);
        // A specification class missing from the project classpath is skipped, so the set can be
        // incomplete rather than failing.
        if ( javaClass != null ) {
            Collection methods = javaClass.getDeclaredMethods();
            Iterator iter = methods.iterator();
            while ( iter.hasNext()) {
                JavaMethod meth = (JavaMethod)iter.next();
                _ejbReservedMethods.add( meth.getName());
            }
        }
    }
    
    /**
     * Return the XML bean for this BaseEjbEngine.
     *
     * @return The XML bean for this BaseEjbEngine, or null if it
     * does not exist.
     **/
    public Ejb getEjb() { return EjbJarHelper.findEjb( getEjbJar(), getEjbName()); }

    /**
     * Return the session XML bean for this BaseEjbEngine.
     *
     * @return The session XML bean for this BaseEjbEngine, or
     * null if it is not a session bean.
     **/
    public Session getSession() {
        // The cast relies on session descriptor entries being Session elements; null is returned
        // for other types or when no entry exists.
        return _ejbType == EJB_TYPE_SESSION ? (Session)getEjb() : null;
    }

    /**
     * Return the entity XML bean for this BaseEjbEngine.
     *
     * @return The entity XML bean for this BaseEjbEngine, or
     * null if it is not an entity bean.
     **/
    public Entity getEntity() {
        return _ejbType == EJB_TYPE_ENTITY ? (Entity)getEjb() : null;
    }

    /**
     * Return the message driven XML bean for this BaseEjbEngine.
     *
     * @return The message driven XML bean for this BaseEjbEngine, or
     * null if it is not a message driven bean.
     **/
    public MessageDriven getMessageDriven() {
        return _ejbType == EJB_TYPE_MESSAGE_DRIVEN
            ? (MessageDriven)getEjb() : null;
    }

    /**
     * Return the session EjbEngine for this BaseEjbEngine.
     *
     * @return The session EjbEngine for this BaseEjbEngine, or
     * null if it is not a session bean.
     **/
    @Override
    public SessionEngine getSessionEngine() {
        // Safe cast only because every session-typed engine is expected to implement
        // SessionEngine.
        return _ejbType == EJB_TYPE_SESSION ? (SessionEngine)this : null ;
    }

    /**
     * Return the entity EjbEngine for this BaseEjbEngine.
     *
     * @return The entity EjbEngine for this BaseEjbEngine, or
     * null if it is not an entity bean.
     **/
    @Override
    public EntityEngine getEntityEngine() {
        return _ejbType == EJB_TYPE_ENTITY ? (EntityEngine)this : null;
    }

    /**
     * Return the message driven EjbEngine for this BaseEjbEngine.
     *
     * @return The message driven EjbEngine for this BaseEjbEngine, or
     * null if it is not a message driven bean.
     **/
    public MessageDrivenEngine getMessageDrivenEngine() {
        return _ejbType == EJB_TYPE_MESSAGE_DRIVEN
            ? (MessageDrivenEngine)this : null;
    }

    /**
     * Determines if this ejb has a remote interface
     *
     * @return True if a remote interface is defined.
     **/
    @Override
    public boolean isRemote() { return getRemote() != null; }

    /**
     * Determines if this ejb has a local interface
     *
     * @return True if a local interface is defined.
     **/
    @Override
    public boolean isLocal() { return getLocal() != null; }
    
    /**
     * Determines if this ejb has a web service interface
     *
     * @return True if a web service interface is defined.
     **/
    @Override
    public boolean isWebService() { return getWebService() != null; }

    /**
     * Return the full-qualified name of the enterprise bean
     * implementation class for this EJB.
     *
     * @return The full-qualified name of the enterprise bean
     *   implementation class, or null if there is no class.
     **/    
    @Override
    public String getEjbClass() {
        // Resolved once and cached; a later change of class in source or descriptor is not seen by
        // this engine.
        if ( _ejbClassName == null ) {
            // Version id 4 reads the primary class of the bean source file at _ejbUrl.
            if ( getEjbVersionId() == EJB_VERSION_ID_EJB30 ) {
                JavaFile javaFile =
                  getJavaManager().getFile( _ejbUrl);
                if ( javaFile != null ) {
                    JavaClass javaClass = javaFile.getPrimaryClass();
                    if ( javaClass != null ) {
                        _ejbClassName = javaClass.getQualifiedName();
                    }
                }
            } else {
                // Older versions prefer the descriptor's class name and fall back to the source
                // file when no descriptor entry exists.
                Ejb ejb = getEjb();
                if ( ejb != null ) {
                    _ejbClassName = ejb.getEjbClass();
                } else {
                    JavaFile javaFile =
                      getJavaManager().getFile( _ejbUrl);
                    if ( javaFile != null ) {
                        JavaClass javaClass = javaFile.getPrimaryClass();
                        if ( javaClass != null ) {
                            _ejbClassName = javaClass.getQualifiedName();
                        }
                    }
                }
            }
        }
        // Null when neither the descriptor nor the source file yields a class.
        return _ejbClassName;
    }

    /**
     * Return the full-qualified name of the enterprise bean
     * implementation class for this EJB.
     *
     * @return The full-qualified name of the enterprise bean
     *   implementation class, or null if there is no class.
     **/    
    @Override
    public String getBean() {
        return getEjbClass();
    }

    /**
     * These all read the descriptor entry, so they return null for beans without one.
     */
    @Override
    public String getRemote() { return EjbJarHelper.getRemote( getEjb()); }
    public String getHome() { return EjbJarHelper.getHome( getEjb()); }
    @Override
    public String getLocal() { return EjbJarHelper.getLocal( getEjb()); }
    public String getLocalHome() { return EjbJarHelper.getLocalHome( getEjb()); }
    public String getWebService() { return EjbJarHelper.getWebService( getEjb()); }
    
    /**
     * The cache is invalidated before the change so even a failing update forces a refresh.
     */
    public BaseEjbRef addBaseEjbRef( BaseEjbRef baseEjbRef)
            throws EngineException {
        // Invalidate the cache
        invalidateCache();
        
        // The descriptor reference is added before the bean accessor, so a failure in the accessor
        // leaves the descriptor entry in place.
        EjbJarHelper.addBaseEjbRef( getEjb(), baseEjbRef);
        getBeanEngine().addHomeAccessor( baseEjbRef);
        return baseEjbRef;
    }
    
    public BaseEjbRef updateBaseEjbRef( BaseEjbRef oldBaseEjbRef,
                                        BaseEjbRef newBaseEjbRef)
            throws EngineException {
        // Invalidate the cache
        invalidateCache();
        
        // Order here is the reverse of addBaseEjbRef: the bean accessor changes first, then the
        // descriptor.
        getBeanEngine().updateHomeAccessor( oldBaseEjbRef, newBaseEjbRef);
        return EjbJarHelper.updateBaseEjbRef( getEjb(), oldBaseEjbRef, newBaseEjbRef);
    }
    
    public BaseEjbRef removeBaseEjbRef( BaseEjbRef baseEjbRef)
            throws EngineException 
    {
        // Invalidate the cache
        invalidateCache();
        
        getBeanEngine().removeHomeAccessor( baseEjbRef);
        return EjbJarHelper.removeBaseEjbRef( getEjb(), baseEjbRef);
    }
    
    /**
     * Return the EJB deployment element corresponding to this ejb.
     *
     * @return The EJB deployment element corresponding to this ejb if it 
     *   not created then return <code>null</code>.
     **/
    public EjbDeployment getEjbDeployment() {
        return OrionEjbJarHelper.findEjbDeployment( getOrionEjbJar(), getEjbName());
    }

    /**
     * Return the session deployment element corresponding to this ejb.
     *
     * @return The session deployment element corresponding to this ejb
     *   if it is a session bean, else <code>null</code> .
     **/
    public SessionDeployment getSessionDeployment() {
        // The double cast goes through Object because the deployment types are not directly
        // castable; it fails at run time if the element is not a SessionDeployment.
        return _ejbType == EJB_TYPE_SESSION
	    ? (SessionDeployment)(Object)getEjbDeployment() : null;
    }

    /**
     * Return the entity deployment element corresponding to this ejb.
     *
     * @return The entity deployment element corresponding to this ejb
     *   if it is an entity bean, else <code>null</code> .
     **/
    public EntityDeployment getEntityDeployment() {
        return _ejbType == EJB_TYPE_ENTITY 
	    ? (EntityDeployment)getEjbDeployment() : null;
    }

    /**
     * Return the message driven deployment element corresponding to this ejb.
     *
     * @return The message driven deployment element corresponding to this ejb
     *   if it is a message driven bean, else <code>null</code> .
     **/
    public MessageDrivenDeployment getMessageDrivenDeployment() {
        return _ejbType == EJB_TYPE_MESSAGE_DRIVEN
	  ? (MessageDrivenDeployment)(Object)getEjbDeployment() : null;
    }

////////////////////////////////////////////////////////////////////////////
//
// Information
//

    /**
     * Return the EjbMethodInfo containing all the interface information regarding
     * this method.
     *
     * @return The EjbMethodInfo that represents this method
     *
     **/
    @Override
    public EjbMethodInfo getMethod( MethodInfo mi) {
        // Returns null when mi is null, nothing matches, or there are no methods.
        EjbMethodInfo emi = null;
        if ( mi != null ) {
            EjbMethodInfo[] methods = getMethods();
            if ( methods != null ) {
                // Parameter types of mi are expanded in place against the bean source so they
                // compare with fully qualified names.
                EjbUtils.expandTypes(
                    getBeanEngine().getSourceFile(), mi);
                // First match from the end wins; names and parameter lists must both match.
                for ( int i = methods.length - 1; i >= 0; --i ) {
                    if ( mi.name.equals( methods[i].name) &&
                         EngineUtils.areEquivalentParameters(
                             mi.parameters, methods[i].parameters)) {
                        return methods[i];
                    }
                }
            }
        }
        return emi;
    }
    
    /**
     * Return the set of EjbMethodInfo containing all the interface information 
     * regarding this method, which are used to call or are called by the
     * client side. 
     *       
     * For example, the old EJB 2.1 interface and class types such as Remote, Home and
     * Bean should return the methods of the client-related interface(Remote and Home) and the methods
     * in the Bean class
     *
     * @return The set of EjbMethodInfo that <em>ALL</em> the methods relevant
     *         to the client side.
     **/
    @Override
    public EjbMethodInfo[] getMethods() {
        // The bean class is always included so bean-only methods are listed too.
        int mask = CLASS_TYPE_BEAN;
        
        // Version id 4 has no home interfaces; only session beans add remote, local and web
        // service views.
        if ( getEjbVersionId() == EJB_VERSION_ID_EJB30 ) {
            if ( _ejbType == EJB_TYPE_SESSION ) {
                mask |= ( CLASS_TYPE_REMOTE | CLASS_TYPE_LOCAL |
                          CLASS_TYPE_WEBSERVICE );
            }
        } else {
            // Message-driven beans of older versions list bean methods only.
            if ( _ejbType != EJB_TYPE_MESSAGE_DRIVEN ) {
                mask |= (CLASS_TYPE_REMOTE | CLASS_TYPE_HOME | 
                         CLASS_TYPE_LOCAL | CLASS_TYPE_LOCAL_HOME);

                if ( _ejbType == EJB_TYPE_SESSION ) {
                    mask |= CLASS_TYPE_WEBSERVICE;
                }
            }
        }
        // Entries that appear in several views carry all their class type bits in one mask.
        return getMethods( mask);
    }
    
    /**
     * Return the set of EjbMethodInfo over the given class types.
     * For example, getMethods( EjbClassEngine.CLASS_TYPE_BEAN);
     * will return all the methods in the bean class without those
     * inherited from the EJB specification defined interfaces and base
     * class.  Similarly, getMethods( EjbClassEngine.CLASS_TYPE_REMOTE);
     * will return all the methods defined in the remote interface.
     *
     * @param     int classMask 
     * @return The set of EjbMethodInfo given the class type mask, 
     *         which can be any subset of
     *         {EjbClassEngine.CLASS_TYPE_REMOTE | EjbClassEngine.CLASS_TYPE_HOME
     *          | EjbClassEngine.CLASS_TYPE_LOCAL | EjbClassEngine.CLASS_TYPE_LOCAL_HOME
     *          | EjbClassEngine.CLASS_TYPE_BEAN | EjbClassEngine.CLASS_TYPE_PK}.
     **/
    public EjbMethodInfo[] getMethods( int classMask) {
        // Process the method engine in the following order to the get the superset of 
        // the method set
        EjbMethodInfo[] ejbMethodInfos = null;

        // Bean methods go first so interface methods merge into existing bean entries instead of
        // becoming duplicates.
        ejbMethodInfos = addEjbMethods( classMask, CLASS_TYPE_BEAN, ejbMethodInfos);
        ejbMethodInfos = addEjbMethods( classMask, CLASS_TYPE_LOCAL, ejbMethodInfos);
        ejbMethodInfos = addEjbMethods( classMask, CLASS_TYPE_REMOTE, ejbMethodInfos);
        // IMPORTANT: Order of local/home is crucial here since the first invocation
        // of add EjbMethods returns the new list which does not have mappings for
        // the second call
        ejbMethodInfos = addEjbMethods( classMask, CLASS_TYPE_LOCAL_HOME, ejbMethodInfos);
        ejbMethodInfos = addEjbMethods( classMask, CLASS_TYPE_HOME, ejbMethodInfos);
        ejbMethodInfos = addEjbMethods( classMask, CLASS_TYPE_WEBSERVICE, ejbMethodInfos);

        // Never returns null; an empty array means no engine produced methods.
        return ejbMethodInfos != null ? ejbMethodInfos : new EjbMethodInfo[0];
    }

    /**
     * Helper method to populate the second dimension of the comparison map as
     * well as to create new methods and revise existing classMasks
     * 
     * @param classMask caller specified desired listing
     * @param classType int (remote, home, local, localhome, bean, pk)
     * @param prevEmis the cumulative setOfEmis from previous calls
     * 
     * @return cumutalive setOfEmis
     */
    private EjbMethodInfo[] addEjbMethods(int classMask, int classType,
                                          EjbMethodInfo[] prevEmis) {
        EjbMethodInfo[] emis;
        EjbMethodInfo emi;
        EjbClassEngine classEngine;
        MethodInfo[] currMis;

        // The type is skipped when it is not in the mask, has no engine, or the engine has no
        // methods.
        if (((classMask & classType) != 0) &&
            ((classEngine = getClassEngine( classType)) != null) &&
            ((currMis = classEngine.getMethods()) != null) &&
            currMis.length != 0) {
          // This might be the first set of methods to add
          if (prevEmis == null) {
            // First non-empty view: each method gets its own entry tagged with just this class
            // type.
            emis = new EjbMethodInfo[currMis.length];
            for ( int i = currMis.length - 1; i >= 0; --i ) {
                emis[i] = new EjbMethodInfo( currMis[i]);
                // Adding the type equals setting its bit because each class type is processed at
                // most once per entry.
                emis[i]._classMask += classType;
            }
            return emis;
          }
          // We need to determine if Method already exists
          ArrayList list = new ArrayList();
          for (int i = 0; i < currMis.length; i++) {
            boolean found = false;
            if (prevEmis != null) {
              for (int j = 0; j < prevEmis.length; j++) {
                // Home methods also match the bean method name produced by homeToBeanMethodName,
                // so a home create matches its bean counterpart.
                if ((((classType == CLASS_TYPE_HOME) || (classType == CLASS_TYPE_LOCAL_HOME)) &&
                     ModelUtil.areEqual(EjbUtils.homeToBeanMethodName(currMis[i].name),
                                        prevEmis[j].name)) ||
                    ModelUtil.areEqual(currMis[i].name, prevEmis[j].name)) {
                  // Same name alone is not enough; parameter types must also be equivalent.
                  if (EjbUtils.areEquivalentCollections(currMis[i].parameters,
                                                        prevEmis[j].parameters)) {
                    // An existing entry gains this view's bit; no new entry is made.
                    prevEmis[j]._classMask += classType;
                    found = true;
                    break;
                  }
                }
              }
            }
            // Methods with no match become new entries with only this view's bit; of the home
            // views, only the find methods of a CMP 2.0 entity do.
            if (!found) {
              if ((classType != CLASS_TYPE_HOME) && (classType != CLASS_TYPE_LOCAL_HOME) ||
                  ((getEjbType() == EJB_TYPE_ENTITY) &&
                   getEntityEngine().isCmp20() &&
                   currMis[i].name.startsWith("find"))) {
                emi = new EjbMethodInfo(currMis[i]);
                emi._classMask += classType;
                list.add(emi);
              }
            }
          }
          if (list.size() > 0) {
            int prevLen = prevEmis != null ? prevEmis.length : 0;
            int currLen = list.size();
            // New entries come first and earlier entries follow; callers must not rely on array
            // order matching source order.
            EjbMethodInfo[] newEmis = new EjbMethodInfo[prevLen + currLen];
            list.toArray(newEmis);
            if (prevLen > 0) {
              System.arraycopy(prevEmis, 0, newEmis, currLen, prevLen);
            }
            return newEmis;
          } else {
            // Nothing new was added, so the same array, with updated masks, is returned.
            return prevEmis;
          }
        }

        return prevEmis;
    }

    /**
     * Add the new method in this bean. This method must be called to
     * insert the new method],. If the new methods is not specified in
     * the current instance of EjbMethodInfo, nothing will be added.
     *
     * @param ejbInterface The interface of the method. Must be one of:
     *    CLASS_TYPE_REMOTE, CLASS_TYPE_HOME, CLASS_TYPE_LOCAL,
     *    CLASS_TYPE_LOCAL_HOME, CLASS_TYPE_BEAN.
     * @param methodInfo The method to add, including the requested
     *   interfaces.
     *
     * @returns A new EjbMethodInfo representing the added method.
     *
     * @exception EngineException The method could not be added.
     **/
    public EjbMethodInfo addEjbMethod( 
	int ejbInterface, EjbMethodInfo methodInfo)
        throws EngineException
    {
        // Make sure we don't tweak the incoming data
        EjbMethodInfo emi = new EjbMethodInfo( methodInfo);
        // The mask is replaced, not merged, so only the given interface is targeted; sanitizing
        // later adds the bean bit.
        emi.setClassMask( ejbInterface);
        // The copy is what gets sanitized and returned, so the caller's object is never modified.
        return addEjbMethod( emi);
    }

    /**
     * Add the new method in this bean. This method must be called to
     * insert the new method],. If the new methods is not specified in
     * the current instance of EjbMethodInfo, nothing will be added.
     *
     * @param emi The method to add, including the requested
     *   interfaces in its class mask.
     *
     * @returns The EjbMethodInfo representing the added method.
     *
     * @exception EngineException The method could not be added.
     **/
    public EjbMethodInfo addEjbMethod( EjbMethodInfo emi)
        throws EngineException
    {
        // Try to add methods to specified class engines
        emi = addEjbMethodImpl( emi, VALIDATE_AND_EXECUTE);
        // Invalidate the method cache
        invalidateCache();
        // Return the correct method
        return emi;
    }
    
    /**
     * Workhorse method to affect changes to the persistency layer (ie: actual source).  Note that in keeping with 
     * the transactional model, changes are *NOT* committed -- that requires a separate invocation.
     *
     * @param  emi           the method to add
     * @param  callMode      include validation/execution
     * @return emi           the sanitized parameter
     * @throws EngineException validation errors
     */
    EjbMethodInfo addEjbMethodImpl(EjbMethodInfo emi, CallMode callMode)
        throws EngineException
    {
        // Clean EmiInfo of any extraneous characters
        sanitizeEjbMethodInfo( emi);
        
        // Ensure method can be added with the specified class type(s)
        if ( callMode.validate()) {
          // Validation runs before any interface class is created, so a rejected method creates no
          // new files.
          validateEjbMethodInfo( emi, null);
        }
        
        // Ensure necessary interface classes exist
        int classMask = emi.getClassMask();
        if ( callMode.execute()) {
          // Missing remote, local or web service interfaces are generated before methods are added
          // to them.
          maybeCreateComponentInterfaces( classMask );
        }
        
        // Add to each class engine
        EjbClassEngine[] classEngines = getClassEngines( classMask);
        for ( int i = 0; i < classEngines.length; ++i ) {
          classEngines[i].addEjbMethodImpl( emi, callMode);
        }
        return emi;
    }

    
    /**
     * Validate a going-to-be-added method
     *
     * @param  EjbMethodInfo newEmi        new method signature
     * @param  EjbMethodInfo oldEmi        old method signature (if applicable)
     * @throws EngineException         validation errors
     */
    void validateEjbMethodInfo( EjbMethodInfo newEmi,
                                EjbMethodInfo oldEmi)
      throws EngineException {
      // Ensure methods are amongst valid class types
      validateSources( calcMethodClassMask( newEmi.getClassMask(), newEmi.name));

      // Ensure method name is valid (must be a java identifier)
      if (!IdeUtil.isJavaIdentifier(newEmi.name))
          throw new EngineException( EJBArb.format( 488, newEmi.name));

      // Ensure method name doesn't conflict with reserved method names
      if ("ejbHome".equals( newEmi.name)) {
          // This name is rejected in every class type.
          throw new EngineException( EJBArb.format( 489, newEmi.name));
      }

      // Ensure type is valid
      if (!ModelUtil.hasLength(newEmi.type)) { 
        // A missing return type is rejected; the message gets the empty or null type text.
        throw new EngineException( EJBArb.format( 491, newEmi.type));
      }

      /*
       * Ensure the method cannot be added to the Remote, Local interface when the method
       * name starts with ejb.
       */
      int classMask = newEmi.getClassMask();
      // Only remote and local views reject names starting with "ejb"; homes and the bean class
      // allow them.
      if ((EjbUtils.isRemote( classMask) || EjbUtils.isLocal( classMask)) && newEmi.name.startsWith( "ejb")) {
        throw new EngineException( EJBArb.format( 490, newEmi.name));
      }

      // Ensure method is not a usurper
      if ( (oldEmi == null) || !oldEmi.name.equals( newEmi.name) ) {
        EjbClassEngine[] classEngines = getClassEngines( newEmi.getClassMask());
        for ( int i = 0; i < classEngines.length; ++i ) {
          // easier to just do it onsite
          String methodName = classEngines[i].getClassType() == CLASS_TYPE_BEAN
            ? EjbUtils.getBeanMethodName(newEmi.name)
            : newEmi.name;
          // Any existing method with the same name and parameters in any target class rejects the
          // whole add.
          if (MethodEngine.findSourceMethod(classEngines[i], methodName, newEmi.parameters) != null) {
            String methodSignature = EjbUtils.renderMethod(
                                       0, null, newEmi.name, 
                                       newEmi.parameters, newEmi.thrown);
            throw new EngineException( EJBArb.format( 492, 
                                                      methodSignature, 
                                                      classEngines[i].getClassName()));
          }
        }
      }
    }
    

    /**
     * Cleanse Emi of, well, *anything* that is considered extraneous for add/update methods.
     *
     * @param  EjbMethodInfo emi
     */
    void sanitizeEjbMethodInfo( EjbMethodInfo emi) {
      // Clean name
      emi.name = emi.name.trim();
      // Make sure parameter types will jive with from-source classes
      EjbUtils.expandTypes(getBeanEngine().getSourceFile(), emi);

      // Every add, update and remove always targets the bean class as well.
      int classMask = emi.getClassMask();
      classMask |= CLASS_TYPE_BEAN;

      // Names starting with ejbSelect drop all interface bits, even if the caller asked for them.
      if ( emi.name.startsWith( "ejbSelect")) {
        // ejbSelect methods are kept in the bean class only
        classMask = CLASS_TYPE_BEAN;
      }

      // The incoming object is modified in place: name trimmed, types expanded and mask rewritten.
      emi.setClassMask( classMask);
    }

    
    public void removeEjbMethod( 
	int ejbInterface, EjbMethodInfo methodInfo)
        throws EngineException
    {
        // Make sure we don't tweak the incoming data
        EjbMethodInfo emi = new EjbMethodInfo( methodInfo);
        // The mask is replaced by the single given interface before sanitizing adds the bean bit.
        emi.setClassMask( ejbInterface);
        
        removeEjbMethod( emi);
    }


    
    /**
     * Removes the method, with possible exclusion of the CLASS_TYPE_BEAN
     * invocation.
     * 
     * @param  EjbMethodInfo emi
     * @throws EngineException
     */
    @Override
    public void removeEjbMethod( EjbMethodInfo emi)
        throws EngineException
    {
      // Validates and executes in one call; removeEjbMethodImpl invalidates the cache itself.
      removeEjbMethodImpl( emi, VALIDATE_AND_EXECUTE);
    }

    
    public void removeEjbMethodImpl( EjbMethodInfo emi, CallMode callMode)
        throws EngineException 
    {
        // Before we go spraying changes to each of the underlying "removable" classes,
        // its critical that we ensure identification "oddities" are handled gracefully, as
        // depending on the nature of the Home/Component methods of interest, we may involve
        // differing classes.
        sanitizeEjbMethodInfo( emi);
        int classMask = emi.getClassMask();
        
        // Removing from only the remote home while the local home still has an equivalent method
        // keeps the bean method, since the local home still needs it.
        if ((classMask & CLASS_TYPE_HOME) > 0 && (classMask & CLASS_TYPE_LOCAL_HOME) == 0) {
          if (isLocal() &&
              (getLocalHomeEngine().getEquivalentInterfaceMethod( emi) != null)) {
            classMask &= ~CLASS_TYPE_BEAN;
          }
        } else if (((classMask & CLASS_TYPE_LOCAL_HOME) > 0) &&
                   ((classMask & CLASS_TYPE_HOME) == 0) &&
                   isRemote() &&
                   getHomeEngine().getEquivalentInterfaceMethod( emi) != null) {
          classMask &= ~CLASS_TYPE_BEAN;
        }

        // Delete methods from class engines
        if ( callMode.validate()) {
          // Validation uses the sanitized mask, so it may still require the bean class to be
          // editable even when the bean method is kept.
          validateSources( calcMethodClassMask( emi.getClassMask(), emi.name));
        }
        // Types are expanded again so the class engines compare against qualified names.
        EjbUtils.expandTypes( getBeanEngine().getSourceFile(), emi);

        EjbClassEngine[] classEngines = getClassEngines( classMask);      
        for ( int i = 0; i < classEngines.length; ++i ) {
          classEngines[i].removeEjbMethodImpl( emi, callMode);
        }

        // Invalidate the cache
        invalidateCache();
    }

    
    /**
     * Update an existing method in this bean.  This method must be called to
     * update the current existing method.  If the EjbInfo is not sepcified in
     * the current EjbMethodInfo object, it will not be updated.
     *
     * @param oldEmi The current method to update.  Must represent an existing method.
     * @param newEmi The method to change to, including the requested
     *   interfaces.
     *
     * @return The updated EjbMethodInfo
     *
     * @exception EngineException The method could not be updated.
     **/
    public EjbMethodInfo updateEjbMethod( EjbMethodInfo oldEmi, EjbMethodInfo newEmi)
        throws EngineException
    {
        // Make sure that the method can be updated
        EjbMethodInfo emi = updateEjbMethodImpl(oldEmi, newEmi, VALIDATE_AND_EXECUTE);
        
        // Invalidate the method cache
        invalidateCache();

        // The cache is bumped only after a successful update; a thrown exception leaves the
        // timestamp alone.
        return emi;
    }
    
    public EjbMethodInfo updateEjbMethod( 
	int ejbInterface, EjbMethodInfo oldMethodInfo, EjbMethodInfo newMethodInfo)
      throws EngineException {
      // Make sure we don't tweak the incoming data
      EjbMethodInfo oldEjbMethodInfo = new EjbMethodInfo( oldMethodInfo);
      // Both copies get the same single-interface mask, so this overload can only update within
      // one interface.
      oldEjbMethodInfo.setClassMask( ejbInterface);
      EjbMethodInfo newEjbMethodInfo = new EjbMethodInfo( newMethodInfo);
      newEjbMethodInfo.setClassMask( ejbInterface);

      // Try to update
      EjbMethodInfo efi = updateEjbMethod( oldEjbMethodInfo, newEjbMethodInfo);
      return efi;
    }

    
    /**
     * Workhorse method that essentially functions as a bi-directional add/remove method combo.
     *
     * @param oldEmi  the method signature to replace
     * @param newEmi  the new method signature
     * @return newEmi
     * @throws EngineException validation errors
     */
    EjbMethodInfo updateEjbMethodImpl(EjbMethodInfo oldEmi, 
                                      EjbMethodInfo newEmi, CallMode callMode)
        throws EngineException
    {
        // Targets may specify extra characters accidentally (will nuke, w/o nosing)
        sanitizeEjbMethodInfo( oldEmi);
        // Both sides are sanitized, so both gain the bean bit before masks are compared below.
        sanitizeEjbMethodInfo( newEmi);
        
        // Validation
        if ( callMode.validate()) {
          // Validation of the new form passes the old one so a name kept unchanged is not reported
          // as a duplicate.
          validateEjbMethodInfo( newEmi, oldEmi);
        }
        // An identical old and new method needs no source change, so nothing is created or edited.
        if ((oldEmi != null) && oldEmi.equals( newEmi)) {
          return newEmi;
        }

        // Ensure necessary interface classes exist
        if ( callMode.execute()) {
        // Interfaces named by the new mask are generated before any engine below is used.
        maybeCreateComponentInterfaces( newEmi.getClassMask());
        }

        // Both the remote and local interfaces use the oldEmi.name
        // to find the method engine.
        SourceFile javaFile = getBeanEngine().getSourceFile();
        // Both forms are expanded so the engines can find the old method by its qualified
        // parameter types.
        EjbUtils.expandTypes(javaFile, oldEmi);
        EjbUtils.expandTypes(javaFile, newEmi);
        
        // For each interface below: bit only in old means remove, only in new means add, in both
        // means update in place.
        int oldClassMask = oldEmi.getClassMask();
        int newClassMask = newEmi.getClassMask();
        
        // Remote
        if ( ((oldClassMask & CLASS_TYPE_REMOTE) > 0) &&
             ((newClassMask & CLASS_TYPE_REMOTE) == 0) ) {
            // Remove the remote signature
            getRemoteEngine().removeEjbMethodImpl( oldEmi, callMode);
        } else if ( ((oldClassMask & CLASS_TYPE_REMOTE) == 0) &&
                    ((newClassMask & CLASS_TYPE_REMOTE) > 0) ) {
            // Add the remote signature
            getRemoteEngine().addEjbMethodImpl( newEmi, callMode);
        } else if ( (oldClassMask & CLASS_TYPE_REMOTE) > 0 ) {
          // Update the remote signature
          getRemoteEngine().updateEjbMethodImpl( oldEmi, newEmi, callMode);
        }
        
        // Local
        if ( ((oldClassMask & CLASS_TYPE_LOCAL) > 0) &&
             ((newClassMask & CLASS_TYPE_LOCAL) == 0) ) {
            // Remove the local signature
            getLocalEngine().removeEjbMethodImpl( oldEmi, callMode);
        } else if ( ((oldClassMask & CLASS_TYPE_LOCAL) == 0) &&
                    ((newClassMask & CLASS_TYPE_LOCAL) > 0) ) {
            getLocalEngine().addEjbMethodImpl( newEmi, callMode);
        } else if ( (oldClassMask & CLASS_TYPE_LOCAL) > 0) {
            // Update the local engine
            getLocalEngine().updateEjbMethodImpl( oldEmi, newEmi, callMode);
        }
        
        // Home
        if ( ((oldClassMask & CLASS_TYPE_HOME) > 0) &&
             ((newClassMask & CLASS_TYPE_HOME) == 0) ) {
            // Remove the signatures from the home interface
            getHomeEngine().removeEjbMethodImpl( oldEmi, callMode);
        } else if ( ((oldClassMask & CLASS_TYPE_HOME) == 0) &&
                    ((newClassMask & CLASS_TYPE_HOME) > 0) ) {
            // Add the signatures to the home interface
            getHomeEngine().addEjbMethodImpl( newEmi, callMode);
        } else if ( (oldClassMask & CLASS_TYPE_HOME) > 0 ) {
          // Update the signatures in the home interface
            getHomeEngine().updateEjbMethodImpl( oldEmi, newEmi, callMode);
        }
        
        // LocalHome
        if ( ((oldClassMask & CLASS_TYPE_LOCAL_HOME) > 0) &&
             ((newClassMask & CLASS_TYPE_LOCAL_HOME) == 0) ) {
            // Remove the signatures from the local home interface
            getLocalHomeEngine().removeEjbMethodImpl( oldEmi, callMode);
        } else if ( ((oldClassMask & CLASS_TYPE_LOCAL_HOME) == 0) &&
                    ((newClassMask & CLASS_TYPE_LOCAL_HOME) > 0) ) {
            // Add the signatures to the local home interface
            getLocalHomeEngine().addEjbMethodImpl( newEmi, callMode);
        } else if ( (oldClassMask & CLASS_TYPE_LOCAL_HOME) > 0 ) {
          // Update the signatures in the local home interface
            getLocalHomeEngine().updateEjbMethodImpl( oldEmi, newEmi, callMode);
        }
        
        // Webservice
        if ( ((oldClassMask & CLASS_TYPE_WEBSERVICE) > 0) &&
             ((newClassMask & CLASS_TYPE_WEBSERVICE) == 0) ) {
            // Remove the signatures from the web service interface
            getWebServiceEngine().removeEjbMethodImpl( oldEmi, callMode);
        } else if ( ((oldClassMask & CLASS_TYPE_WEBSERVICE) == 0) &&
                    ((newClassMask & CLASS_TYPE_WEBSERVICE) > 0) ) {
            // Add the signatures to the web service interface
            getWebServiceEngine().addEjbMethodImpl( newEmi, callMode);
        } else if ( (oldClassMask & CLASS_TYPE_WEBSERVICE) > 0 ) {
          // Update the signatures in the web service interface
            getWebServiceEngine().updateEjbMethodImpl( oldEmi, newEmi, callMode);
        }

        // Bean: updated last, after all other engines
        if ( ((oldClassMask & CLASS_TYPE_BEAN) > 0) ||
             ((newClassMask & CLASS_TYPE_BEAN) > 0) ) {
          /*
           * If the method exists only on one home interface and the other home
           * interface has an equivalent method, the bean method is added
           * instead of updated.
           */
          if ((((oldClassMask & CLASS_TYPE_HOME) > 0) && ((oldClassMask & CLASS_TYPE_LOCAL_HOME) == 0) &&
               isLocal() &&
               (getLocalHomeEngine().getEquivalentInterfaceMethod( oldEmi) != null)) ||
              (((oldClassMask & CLASS_TYPE_LOCAL_HOME) > 0) && ((oldClassMask & CLASS_TYPE_HOME) == 0) &&
               isRemote() &&
               (getHomeEngine().getEquivalentInterfaceMethod( oldEmi) != null))) {
            // When the method stays on the other home, the bean keeps the old method and gets a
            // new one, rather than renaming the one still in use.
            getBeanEngine().addEjbMethodImpl( newEmi, callMode);
          } else {
            getBeanEngine().updateEjbMethodImpl( oldEmi, newEmi, callMode);
          }
        }

        return newEmi;
    }    
    
////////////////////////////////////////////////////////////////////////////
//
// EjbFieldInfo Access
//
    @Override
    public EjbFieldInfo[] getFields() { return getFields( true); }
    
    /**
     * A TreeMap keyed by field name returns fields sorted by name, and each name appears once.
     */
    public EjbFieldInfo[] getFields( boolean useCache) {
        // Use an automatically-sorted Map to organize the information
        Map fieldMap = new TreeMap();

        // Gather the fields
        gatherEjbFields( fieldMap);
        
        // Generate the array
        EjbFieldInfo[] efis = new EjbFieldInfo[ fieldMap.size()];
        // The array is rebuilt on every call; callers get new entries each time.
        fieldMap.values().toArray( efis);
        
        return efis;
    }
    
    
    
    protected void gatherEjbFields( Map fieldMap) {
      /*
       * This routine does the following:
       *
       *   1)  Use EjbBeanEngine to query all available fields
       *   2)  For each field, use remote/local/ws to update the getter/setter exposure.
       */
      {
        // Bean fields define the set; interface engines only change exposure of fields already
        // found here.
        EjbFieldInfo[] efis = getBeanEngine().getEjbFields();
        for ( int i = 0; i < efis.length; ++i ) {
          // Add the field to the field map
          if ( fieldMap.get( efis[i].name) == null ) {
            fieldMap.put( efis[i].name, efis[i] );
          }
        }
      }
      
      // Each view ORs in only its own bit, so exposure in one interface cannot set another
      // interface's bit.
      updateAccessorClassMasks( getRemoteEngine(), CLASS_TYPE_REMOTE, fieldMap);
      updateAccessorClassMasks( getLocalEngine(), CLASS_TYPE_LOCAL, fieldMap);
      updateAccessorClassMasks( getWebServiceEngine(), CLASS_TYPE_WEBSERVICE, fieldMap);
    }
    
    @Override
    public EjbFieldInfo getField( String name) {
        EjbFieldInfo[] efis = getFields();
        // Walks a freshly built field list, so each lookup re-reads all class engines.
        for ( int i = efis.length - 1; i >= 0; --i ) {
            if ( efis[i].name.equals( name) ) {
                return efis[i];
            }
        }
        return null;
    }

    /**
     * Merges the getter/setter exposure of the fields of the given class engine,
     * limited to the given class mask, into the matching fields of the map.
     * 
     * @param ejbClassEngine
     * @param classMask
     * @param fieldMap  fields by name
     */
    private void updateAccessorClassMasks( EjbClassEngine ejbClassEngine, int classMask, Map fieldMap) {
      if (ejbClassEngine != null) {
        EjbFieldInfo [] cefis = ejbClassEngine.getEjbFields();
        // Skips engines that return null or only null elements.
        if (ModelUtil.hasNonNullElement(cefis)) {
          for (int i=0; i < cefis.length; i++) {
            EjbFieldInfo efi = (EjbFieldInfo) fieldMap.get(cefis[i].name);
            // Fields declared only in an interface and not in the bean are ignored.
            if (efi != null) {
              // For example a field exposed through the local view (bit L) with an existing mask B
              // becomes B|L; bits outside classMask from the interface are dropped.
              efi.setExposeGetters(efi.getExposeGetters() | (cefis[i].getExposeGetters() & classMask));
              efi.setExposeSetters(efi.getExposeSetters() | (cefis[i].getExposeSetters() & classMask));
            }
          }
        }
      }
    }


////////////////////////////////////////////////////////////////////////////
//
// Generation and Modification
//
    
    /**
     * Checks whether all source classes of this ejb can be modified.
     * 
     * @return boolean corresponding to validation lock status
     */
    public boolean isEditable() {
      // Interfaces are checked in pairs: a remote view also checks its home, a local view its
      // local home.
      int classMask = CLASS_TYPE_BEAN;
      if ( isRemote()) { classMask |= (CLASS_TYPE_REMOTE | CLASS_TYPE_HOME); }
      if ( isLocal()) { classMask |= (CLASS_TYPE_LOCAL | CLASS_TYPE_LOCAL_HOME); }
      if ( isWebService() ) { classMask |= CLASS_TYPE_WEBSERVICE; }
      // A primary key class is checked only for entity beans with a non-basic key type.
      if ((getEjbType() == EJB_TYPE_ENTITY) && !(((EntityEngine) this).isBasicPkClass())) {
        classMask |= CLASS_TYPE_PK;
      }
      
      // Check against each for editability
      try {
        // Any read-only class makes the bean non-editable; the exception text is not kept.
        validateSources( classMask);
        return true;
      } catch ( EngineException ex) {
        // NOP
      }      
      return false;
    }

    /**
     * Prior to actual processing, check to see if the needed classes
     * are editable.
     *
     * @param  int classMask  bitmask/bitwise OR set of class engine ids
     * @throws EngineException non-writable class engine
     */
    @Override
    public void validateSources( int classMask)
        throws EngineException 
    {
        // Messages for every read-only class are gathered so one exception lists them all.
        String res = "";
        EjbClassEngine beanEngine;
        
        // Classes not in the mask or without an engine are never reported.
        if ( ((classMask & CLASS_TYPE_BEAN) > 0) &&
             ((beanEngine = getBeanEngine()) != null) &&
             !beanEngine.isEditable() ) {
          res = res + EJBArb.format( 480,
                                     EJBArb.getString( 481),
                                     beanEngine.getClassName());
        }

        EjbClassEngine remoteEngine;
        if ( ((classMask & CLASS_TYPE_REMOTE) > 0) &&
             ((remoteEngine = getRemoteEngine()) != null) &&
             !remoteEngine.isEditable() ) {
            // Each message after the first is put on its own line.
            res = res + '\n';
            res = res + EJBArb.format( 480,
                EJBArb.getString( 482),
                            remoteEngine.getClassName());
        }
        
        EjbClassEngine homeEngine;
        if ( ((classMask & CLASS_TYPE_HOME) > 0) &&
             ((homeEngine = getHomeEngine()) != null) &&
             !homeEngine.isEditable() ) {
            res = res + '\n';
            res = res + EJBArb.format( 480,
                EJBArb.getString( 483),
                            homeEngine.getClassName());
        }

        EjbClassEngine localHomeEngine;
        if ( ((classMask & CLASS_TYPE_LOCAL_HOME) > 0) &&
             ((localHomeEngine = getLocalHomeEngine()) != null) &&
             !localHomeEngine.isEditable() ) {
            res = res + '\n';
            res = res + EJBArb.format( 480,
                EJBArb.getString( 485),
                            localHomeEngine.getClassName());
        }

        EjbClassEngine localEngine;
        if ( ((classMask & CLASS_TYPE_LOCAL) > 0) &&
             ((localEngine = getLocalEngine()) != null) &&
             !localEngine.isEditable() ) {
            res = res + '\n';
            res = res + EJBArb.format( 480,
                EJBArb.getString( 484),
                            localEngine.getClassName());
        }
        
        EjbClassEngine webServiceEngine;
        if ( ((classMask & CLASS_TYPE_WEBSERVICE) > 0) &&
             ((webServiceEngine = getWebServiceEngine()) != null) &&
             !webServiceEngine.isEditable() ) {
            res = res + '\n';
            res = res + EJBArb.format( 480,
                EJBArb.getString( 486),
                            webServiceEngine.getClassName());
        }

        EjbClassEngine pkEngine;
        if ( ((classMask & CLASS_TYPE_PK) > 0) && ((pkEngine = getPkEngine()) != null) && !pkEngine.isEditable()) {
          res = res + '\n';
          res = res + EJBArb.format( 480,
                                     EJBArb.getString( 487),
                                                   pkEngine.getClassName());
        }

        // Any errors?
        if ( res.length() > 0 ) {
            throw new EngineException( res);
        }
    }

    /**
     * Add a field to this bean.
     *
     * @param efi The field needed to be added.
     */
    public EjbFieldInfo addField( EjbFieldInfo efi) throws EngineException
    {
        efi = addFieldImpl( efi, VALIDATE_AND_EXECUTE);
        invalidateCache();
        return efi;
    }
    
    /**
     * Workhorse add field method that is session based.
     * 
     * @param  EjbFieldInfo efi
     * @param  CallMode callMode
     * @throws EngineException
     */
    @Override
    public EjbFieldInfo addField( EjbFieldInfo efi, CallMode callMode)
        throws EngineException
    {
      efi = addFieldImpl( efi, callMode);
      invalidateCache();
      return efi;
    }

    /**
     * Workhorse add field method
     * 
     * @param  EjbFieldInfo efi
     * @param  CallMode callMode
     * @throws EngineException
     */
    protected EjbFieldInfo addFieldImpl(EjbFieldInfo efi, CallMode callMode)
        throws EngineException
    {
        // Validate fields
        sanitizeEjbFieldInfo( efi);
        // Names and types are trimmed before validation so surrounding spaces do not cause a
        // rejection.
        if ( callMode.validate()) {
          validateEjbFieldInfo( efi, null);
        }
        
        // Ensure necessary interface classes exist
        int classMask = efi.getExposeGetters() | efi.getExposeSetters();
        if ( callMode.execute()) {
            maybeCreateComponentInterfaces( classMask);
        }

        // Add field to bean
        EjbBeanEngine beanEngine = getBeanEngine();
        // Without a bean class nothing is added and null is returned.
        if ( beanEngine != null ) {
          // Type expansion is repeated here against the bean source before the field is written.
          EjbUtils.expandType(beanEngine.getSourceFile(), efi);
          
          efi = beanEngine.addFieldImpl( efi, callMode);
          return efi;
        }
        return null;
    }

    
    
    /**
     * Cleanse a Efi of (accidental) extraneous characters.
     *
     * @param EjbFieldInfo efi
     */
    void sanitizeEjbFieldInfo( EjbFieldInfo efi) {
      // Null name or type is left null so validation can report it.
      if (efi.name != null) {
        efi.name = efi.name.trim();
      }
      if (efi.type != null) {
        efi.type = efi.type.trim();
      }
      // Assumes a bean engine exists; the type is expanded against the bean source file.
      EjbUtils.expandType(getBeanEngine().getSourceFile(), efi);
    }


    /**
     * Validate fields prior to add/edit operations.  The previous
     * EFI is concurrently passed in to determine if the persistence operation
     * is genuine (otherwise, messy).
     * 
     * @param  EjbFieldInfo newEfi
     * @param  EjbFieldInfo oldEfi
     * @throws EngineException
     */
    void validateEjbFieldInfo( EjbFieldInfo newEfi,
                               EjbFieldInfo oldEfi)
        throws EngineException
    {
        // The bean class must be editable for any field change, plus every interface the accessors
        // are exposed in.
        validateSources( newEfi.getExposeGetters() | newEfi.getExposeSetters() | CLASS_TYPE_BEAN);
        
        if (!ModelUtil.hasLength(newEfi.name)) {
          // An empty name is reported with a literal pair of quotes as the name.
          throw new EngineException( EJBArb.format( 493, "\"\""));
        }
        if (!ModelUtil.hasLength(newEfi.type)) {
          throw new EngineException(EJBArb.format(494, newEfi.type));
        }

        // Ensure that it's a valid java identifier
        if (!IdeUtil.isJavaIdentifier(newEfi.name)) {
          throw new EngineException( EJBArb.format( 493, newEfi.name));
        }

        // Ensure added field doesn't usurp !
        if ((!(oldEfi != null && newEfi.name.equals(oldEfi.name)) &&
             getField(newEfi.name) != null)) {
          throw new EngineException(EJBArb.format(495, newEfi.name));
        }
    }


    
    /**
     * Remove a field from this bean.
     */
    public void removeField( String efi) throws EngineException {
        // Name-based removal looks the field up first; an unknown name does nothing but still
        // bumps the timestamp.
        removeField( efi, VALIDATE_AND_EXECUTE);
    }

    public void removeField( String name, CallMode callMode)
        throws EngineException
    {
        removeFieldImpl( name, callMode);
        invalidateCache();
    }
    
    /**
     * Remove a field from this bean.
     */
    @Override
    public void removeField( EjbFieldInfo efi) throws EngineException {
        removeField( efi, VALIDATE_AND_EXECUTE);
    }

    public void removeField( EjbFieldInfo efi, CallMode callMode)
        throws EngineException
    {
        removeFieldImpl( efi, callMode);
        invalidateCache();
    }
    
    /**
     * Logically drops a field using name as the usurper.
     * 
     * @param  String name         this is the *lost* field
     * @param  CallMode callMode    persistence control
     * @throws EngineException
     */
    void removeFieldImpl(String name, CallMode callMode)
        throws EngineException
    {
        // Lookup uses the current merged field list, so exposure masks come from the interfaces.
        EjbFieldInfo field = getField( name);
        if (field != null) {
            removeFieldImpl(field, callMode);
        }
        invalidateCache();
    }
    
    /**
     * Logically drops a field using an EjbFieldInfo as the target.
     */
    void removeFieldImpl(EjbFieldInfo efi, CallMode callMode)
        throws EngineException {
        sanitizeEjbFieldInfo( efi);
        if ( callMode.validate()) {
          // Validation covers the bean and every interface the field is exposed in, though only
          // the bean engine removes it.
          validateSources( efi.getExposeGetters() | efi.getExposeSetters() | CLASS_TYPE_BEAN);
        }

        EjbBeanEngine classEngine = getBeanEngine();
        if ( classEngine != null ) {
          classEngine.removeFieldImpl( efi, callMode);
        }
    }

    
    /**
     * Update a field from this bean.
     */
    public EjbFieldInfo updateField( EjbFieldInfo oldEfi, EjbFieldInfo newEfi)
        throws EngineException
    {
        newEfi = updateFieldImpl( oldEfi, newEfi, VALIDATE_AND_EXECUTE);
        invalidateCache();
        return newEfi;
    }

    @Override
    public EjbFieldInfo updateField( EjbFieldInfo oldEfi, EjbFieldInfo newEfi, CallMode callMode)
        throws EngineException
    {
        newEfi = updateFieldImpl( oldEfi, newEfi, callMode);
        invalidateCache();
        return newEfi;
    }
    
    /**
     * Update a field from this entity bean.  This API call
     * cannot be used to rename the field within the 
     * Primary Key class.
     *
     * @param oldEfi The field to be updated.
     * @param newEfi The new field.
     */
    EjbFieldInfo updateFieldImpl(EjbFieldInfo oldEfi, EjbFieldInfo newEfi, CallMode callMode)
        throws EngineException
    {
      sanitizeEjbFieldInfo( oldEfi);
      sanitizeEjbFieldInfo( newEfi);
      if ( callMode.validate()) {
        validateEjbFieldInfo( newEfi, oldEfi);
      }
      // An unchanged field returns early with no interface creation or source edit.
      if ((newEfi != null) && newEfi.equals( oldEfi)) { return newEfi; }

      // Ensure necessary interface classes exist
      if ( callMode.execute()) {
        // Interfaces required by the new exposure are created before the bean is changed.
        maybeCreateComponentInterfaces( newEfi.getExposeGetters() | newEfi.getExposeSetters());
      }
      
      EjbBeanEngine beanEngine;
      EjbHomeEngine homeEngine;
      
      // Update bean class
      beanEngine = getBeanEngine();
      if ( beanEngine != null ) {
        // The bean engine may return an adjusted field, which is then passed to the home engines.
        newEfi = beanEngine.updateFieldImpl( oldEfi, newEfi, callMode);
      }
      
      // Update home class
      homeEngine = getHomeEngine();
      // Home and local home get the same old and new field so their accessors follow the rename.
      if ( homeEngine != null ) {
        homeEngine.updateFieldImpl( oldEfi, newEfi, callMode);
      }
      
      // Update local home class
      homeEngine = getLocalHomeEngine();
      if ( homeEngine != null ) {
          homeEngine.updateFieldImpl( oldEfi, newEfi, callMode);
      }
      
      return newEfi;
    }
    
    /**
     * Invalidates the cache.
     */
    public void doApply() {
        // Invalidate the cache
        invalidateCache();
    }
    
    /**
     * Invalidates the cache.
     */
    public void doRevert() {
        // Invalidate the cache
        invalidateCache();
    }
    
    /**
     * Interfaces are created in pairs: a remote or home bit creates the remote set, a local or
     * local home bit creates the local set.
     */
    private void maybeCreateComponentInterfaces( int classMask)
        throws EngineException {
        if (((classMask & CLASS_TYPE_REMOTE) > 0) ||
            ((classMask & CLASS_TYPE_HOME) > 0)) {
          // Only an absent or empty name triggers generation; an existing name is trusted to have
          // a class.
          if ( (getRemote() == null) ||
               (getRemote().length() == 0) ) {
            addComponentInterfaces( CLASS_TYPE_REMOTE);
          }
        }
        if (((classMask & CLASS_TYPE_LOCAL) > 0) ||
            ((classMask & CLASS_TYPE_LOCAL_HOME) > 0)) {
          if ( (getLocal() == null) ||
               (getLocal().length() == 0) ) {
            addComponentInterfaces( CLASS_TYPE_LOCAL);
          }
        }
        if ((classMask & CLASS_TYPE_WEBSERVICE) > 0) {
            if (  ( getWebService() == null) ||
                  ( getWebService().length() == 0) ) {
                addComponentInterfaces(CLASS_TYPE_WEBSERVICE);
            }
        }
    }
    
    /**
     * Adds the component interfaces of the given class type, deriving their names.
     */
    public void addComponentInterfaces(int classType) throws EngineException {
        // Null names make addComponentInterfaces derive them from existing interface names.
        addComponentInterfaces( classType, null, null);
    }

    
    
    public void addComponentInterfaces( int classType, String component, String home)
            throws EngineException {
        // The try spans the whole method so the finally below runs on every exit, including the
        // early returns.
        try {

        /*
         * Give the listeners a chance to veto adding the interfaces.
         */
        if (_ejbVersionId != EJB_VERSION_ID_EJB30) {
          try {
            EjbVetoableMessage.fireCanAddEjbInterfaces( getEjbJarNode(), getEjbContainer());
          } catch ( Exception ex) {
            throw new EngineException(ex);
          }
        }
        
        // Ensure this is eligible
        if ( getEjbType() == EJB_TYPE_MESSAGE_DRIVEN) { return; }
        boolean isRemote = ((classType == CLASS_TYPE_REMOTE) ||
                            (classType == CLASS_TYPE_HOME));
        boolean isLocal = ((classType == CLASS_TYPE_LOCAL) ||
                            (classType == CLASS_TYPE_LOCAL_HOME));
        boolean isWebService = (classType == CLASS_TYPE_WEBSERVICE);
        
        // Class types other than the component, home and web service kinds are ignored.
        if ((!isRemote) &&
            (!isLocal) &&
            (!isWebService)) {
          return;
          }

        // Acquire dynamic state
        Context context = new Context( Ide.getActiveWorkspace(), getProject());
        NewEjbState ejbState = new NewEjbState( context);
        // For versions other than EJB 3.0 this descriptor entry must exist, since its name, type
        // and class are read below.
        Ejb ejb = getEjb();
        
        // EJB 3.0 takes name and type from this engine; older versions from the descriptor entry.
        ejbState.setEjbName( _ejbVersionId == EJB_VERSION_ID_EJB30 ?
                             getEjbName() : ejb.getEjbName());
        
        ejbState.setEjbType(
                    _ejbVersionId == EJB_VERSION_ID_EJB30 ?
                    _ejbType : ejb.getEjbType());

        if (_ejbVersionId == EJB_VERSION_ID_EJB30) {
          ejbState.setRemoteInterface(getRemote());
          ejbState.setLocalInterface(getLocal());
          ejbState.setWebServiceInterface(getWebService());
          ejbState.setBeanClass(getBean());
        } else {
          // Existing interfaces are copied into the state so generation keeps them alongside the
          // new one.
          if ( isRemote() ) {
            ejbState.setRemoteInterface( EjbJarHelper.getRemote(ejb));
            ejbState.setHomeInterface( EjbJarHelper.getHome(ejb));
          }
          if ( isLocal() ) {
            ejbState.setLocalInterface( EjbJarHelper.getLocal(ejb));
            ejbState.setLocalHomeInterface( EjbJarHelper.getLocalHome(ejb));
          }
          if ( isWebService() ) {
            ejbState.setWebServiceInterface( EjbJarHelper.getWebService( ejb));
          }
          
          ejbState.setBeanClass( ejb.getEjbClass());
        }
        
        ejbState.setRemote(isRemote);
        ejbState.setLocal(isLocal);
        ejbState.setWebService(isWebService);
        
        if ( isRemote ) {
          // Component ==> remote identifier
          if (component == null) { component = deriveClassName(CLASS_TYPE_REMOTE); }
          if (component != null) { ejbState.setRemoteInterface(component); }
          
          if (_ejbVersionId != EJB_VERSION_ID_EJB30) {
            if (home == null) { home = deriveClassName(CLASS_TYPE_HOME); }
            // Older versions also write the new names into the descriptor entry.
            if (home != null) { ejbState.setHomeInterface(home); }
            ((RemotableEjb)ejb).setRemote(ejbState.getRemoteInterface());
            ((RemotableEjb)ejb).setHome(ejbState.getHomeInterface());
          }
        }
        if ( isLocal ) {
          // The same component argument serves both remote and local, but only one of isRemote and
          // isLocal is true for a given class type.
          if (component == null) { component = deriveClassName(CLASS_TYPE_LOCAL); }
          if (component != null) { ejbState.setLocalInterface(component); }
          
          if (_ejbVersionId != EJB_VERSION_ID_EJB30) {
            if (home == null) { home = deriveClassName(CLASS_TYPE_LOCAL_HOME); }
            if (home != null) { ejbState.setLocalHomeInterface(home); }
            ((RemotableEjb)ejb).setLocal(ejbState.getLocalInterface());
            ((RemotableEjb)ejb).setLocalHome(ejbState.getLocalHomeInterface());
          }
        }
        
        if (isWebService) {
            if (component == null) {
                component = deriveClassName(CLASS_TYPE_WEBSERVICE);
            }
            if (component != null) {
                ejbState.setWebServiceInterface(component);
                }
        }

        /*
         * Entity/Session field processing
         */
        if (_ejbVersionId != EJB_VERSION_ID_EJB30 && ejbState.getEjbType() == EJB_TYPE_ENTITY) {
          Entity entity = (Entity) ejb;
          String primaryKey = entity.getPrimKeyClass();
          // The key class decides whether the state uses a basic key type or a custom key class.
          if (EjbUtils.isBasicPkClass( primaryKey)) {
            ejbState.setUseBasicPrimaryKey( true);
            ejbState.setBasicPrimaryKey( primaryKey);
          } else {
            ejbState.setUseBasicPrimaryKey( false);
            ejbState.setCustomPrimaryKey( primaryKey);
          }

          // The persistence type is set after the primary key.
          ejbState.setEntityPersistenceType(entity.getPersistenceType());

        } else if (ejbState.getEjbType() == EJB_TYPE_SESSION && _ejbVersionId != EJB_VERSION_ID_EJB30)  {
          // Method may take place on webservice, so update the reference to the endpoint
          Session session = (Session) ejb;
          ejbState.setSessionType( session.getSessionType() );

          if (isWebService) {
            // For sessions gaining a web service view, the descriptor's service endpoint is
            // pointed at the new interface.
            session.setServiceEndpoint(ejbState.getWebServiceInterface());
          }
        }
        
        // Don't generate a session facade
        SessionCodegenOptions.setGenSessionFacade(ejbState.getNamespace(),false);
        
        // Generate and save
        EjbGenerator ejbGenerator = new EjbGenerator(context, ejbState);
        // Writes the generated classes and updates the standard and server-specific descriptors
        // together.
        ejbGenerator.saveToParent( getProject(), getEjbJar(), 
                                   getWeblogicEjbJar(), getOrionEjbJar(), true, true);

        // Add the interfaces to the implements clause of the bean
        if(_ejbVersionId == EJB_VERSION_ID_EJB30) { 
          if(isLocal){
            EngineUtils.addInterface(getJavaManager(), getBeanEngine().getSourceClass(),
                                     ejbState.getLocalInterface());
          }
          if(isRemote){
            EngineUtils.addInterface(getJavaManager(), getBeanEngine().getSourceClass(),ejbState.getRemoteInterface());
          }
          if (isWebService) {
            SourceClass srcClass = getBeanEngine().getSourceClass();
            List exprListWs = new ArrayList();
            // The web service annotation names the endpoint interface by its full name in quotes.
            exprListWs.add("endpointInterface=\"" + ejbState.getWebServiceInterface() + "\"");
            AnnotationUtils.addAnnotation(
                srcClass, "javax.jws.WebService", exprListWs);

            EngineUtils.addInterface(getJavaManager(), srcClass,
                                     ejbState.getWebServiceInterface());
          }
        }
        
        // Commit all changes and invalidate the cache.
        _ejbModuleEngine.commitTrans();
        invalidateCache();
    
      } finally {
        // Runs on every exit, so a failure before commit discards partial descriptor changes.
        _ejbModuleEngine.rollbackTrans();
      }
    }

    
    /**
     * Derives an interface name from an existing sibling interface; returns null when none can be
     * derived or the class already exists.
     */
    private String deriveClassName(int iface) {
        String className = null;
        int index;
        switch (iface) {
        case CLASS_TYPE_REMOTE:
        case CLASS_TYPE_HOME:
            // Remote and home names come from the local ones by removing five characters where
            // resource string 496 first occurs after position 0.
            if (isLocal()) {
                className = iface == CLASS_TYPE_REMOTE ? getLocal() : getLocalHome();
                if (
                    ModelUtil.hasLength(className) &&
                    ((index = className.indexOf( EJBArb.getString( 496))) > 0 ) &&
                    (className.length() > 5)
                ) {
                  className = className.substring( 0, index) + className.substring( index + 5);
                } else {
                  className = null;
                }
            }
            break;
        case CLASS_TYPE_LOCAL:
            // The local name is the remote name with resource string 496 appended.
            className = getRemote();
            if (ModelUtil.hasLength(className)) {
                className = className + EJBArb.getString( 496);
            }
            else {
                className = null;
            }
            break;
        case CLASS_TYPE_LOCAL_HOME:
            className = getHome();
            // The local home name inserts string 496 before the first occurrence of string 497 in
            // the home name; without string 497 no name is derived.
            if (
                (className == null) ||
                ((index = className.indexOf( EJBArb.getString( 497))) < 0)
            ) {
              className = null;
            }
            else {
              className = className.substring( 0, index) + EJBArb.getString( 496) +
                          className.substring( index);
            }
            break;
        case CLASS_TYPE_WEBSERVICE:
            // The web service name is the remote name with resource string 498 appended.
            className = getRemote();
            if (className != null) {
                className += EJBArb.getString( 498);
            }
            else {
                className = null;
            }
            break;
        }
        // Check existence
        if (
            ModelUtil.hasLength( className) &&
            (getJavaManager().getClass( className) != null)
        ) {
          className = null;
        }
        return className;
    }
    
    /**
     * Adds the bean class to the mask when it covers a remote, local or web service
     * method, or a home/local home method other than a CMP 2.0 finder.
     *
     * @param  int classMask
     * @param  String methodName
     * @return the class mask to validate
     */
    private int calcMethodClassMask( int classMask, String methodName) {
      // Interface methods need bean implementations, except finders on CMP 2.0 entity homes, which
      // the container implements.
      if (
          ((classMask & BaseEjbEngine.CLASS_TYPE_REMOTE) > 0) ||
          ((classMask & BaseEjbEngine.CLASS_TYPE_LOCAL) > 0) ||
          ((classMask & BaseEjbEngine.CLASS_TYPE_WEBSERVICE) > 0) ||
          (
              (
                  ((classMask & BaseEjbEngine.CLASS_TYPE_HOME) > 0) ||
                  ((classMask & BaseEjbEngine.CLASS_TYPE_LOCAL_HOME) > 0)
              ) &&
              !(
                  methodName.startsWith( "find") &&
                  (getEjbType() == EJB_TYPE_ENTITY) &&
                  (((EntityEngine)this).isCmp20())
              )
          )
         ){
        classMask |= CLASS_TYPE_BEAN;
      }
      return classMask;
    }

    /**
     * Workhorse method to determine corresponding Models.
     */
    private EjbClassEngine[] getClassEngines( int classMask) {
        // Determine no. of relevant engines
        ArrayList list = new ArrayList();
        
        EjbClassEngine remoteEngine;
        if ( ((classMask & CLASS_TYPE_REMOTE) > 0) &&
             ((remoteEngine = getRemoteEngine()) != null) ) {
            list.add( remoteEngine);
        }
        EjbClassEngine homeEngine;
        if ( ((classMask & CLASS_TYPE_HOME) > 0) &&
             ((homeEngine = getHomeEngine()) != null) ) {
            list.add( homeEngine);
        }
        EjbClassEngine localEngine;
        if ( ((classMask & CLASS_TYPE_LOCAL) > 0) &&
             ((localEngine = getLocalEngine()) != null) ) {
            list.add( localEngine);
        }
        EjbClassEngine localHomeEngine;
        if ( ((classMask & CLASS_TYPE_LOCAL_HOME) > 0) &&
             ((localHomeEngine = getLocalHomeEngine()) != null) ) {
            list.add( localHomeEngine);
        }
        EjbClassEngine webServiceEngine;
        if ( ((classMask & CLASS_TYPE_WEBSERVICE) > 0) &&
             ((webServiceEngine = getWebServiceEngine()) != null) ) {
            list.add( webServiceEngine);
        }

        EjbClassEngine pkEngine;
        if (((classMask & CLASS_TYPE_PK) > 0) && (pkEngine = getPkEngine()) != null) {
          list.add( pkEngine);
        }
        
        EjbClassEngine beanEngine;
        if ( ((classMask & CLASS_TYPE_BEAN) > 0) &&
             ((beanEngine = getBeanEngine()) != null) ) {
            list.add( beanEngine);
        }

        // Generate and populate
        EjbClassEngine[] classEngines = new EjbClassEngine[ list.size()];
        list.toArray( classEngines);
        return classEngines;
    }
    
    /**
     * Return the EjbClassEngine for the specified ejb class type.  The type must be one of: 
     * CLASS_TYPE_BEAN, CLASS_TYPE_REMOTE, 
     * CLASS_TYPE_HOME, CLASS_TYPE_LOCAL, CLASS_TYPE_LOCAL_HOME,
     * CLASS_TYPE_WEBSERVICE or CLASS_TYPE_PK.
     *
     * @param ejbClassType
     *
     * @returns The EjbClassEngine for the specified ejb class type, or null
     *   if the ejb class type is invalid.
     **/
    public EjbClassEngine getClassEngine( int ejbClassType) {
        switch ( ejbClassType ) {
        case CLASS_TYPE_BEAN:
            return getBeanEngine();
        case CLASS_TYPE_REMOTE:
            return getRemoteEngine();
        case CLASS_TYPE_HOME:
            return getHomeEngine(); 
        case CLASS_TYPE_LOCAL:
            return getLocalEngine();
        case CLASS_TYPE_LOCAL_HOME:
            return getLocalHomeEngine();
        case CLASS_TYPE_WEBSERVICE:
            return getWebServiceEngine();
        case CLASS_TYPE_PK:
            return getPkEngine();
        }
        return null;
    }
    
    /**
     * Returns the class model for the bean class for this EJB.
     *
     * @return The class model for the bean class, or null if there
     *   is no bean class.
     **/    
    @Override
    public EjbBeanEngine getBeanEngine() {
        // A new engine is made on each call, so engines hold no state across calls.
        String bean;
        return (ModelUtil.hasLength( bean = getBean())
                ? new EjbBeanEngine( this, bean)
                : null);
    }
    
    /**
     * Return the class model for the remote interface for this EJB.
     *
     * @return The class model for the remote interface, or null if
     *   there is no remote interface.
     **/
    public EjbComponentEngine getRemoteEngine() {
      // Message-driven beans never have these views, and for EJB 3.0 only session beans do.
      if (_ejbType == EJB_TYPE_MESSAGE_DRIVEN || (
            (getEjbVersionId() == EJB_VERSION_ID_EJB30) &&
            (_ejbType != EJB_TYPE_SESSION)) ) {
          return null;
      }
      String remote;
      return (ModelUtil.hasLength( remote = getRemote())
              ? new EjbComponentEngine( this, remote, CLASS_TYPE_REMOTE)
              : null);
    }
    
    /**
     * Return the class model for the home interface for this EJB.
     *
     * @return The class model for the home interface, or null if
     *   there is no home interface.
     **/
    public EjbHomeEngine getHomeEngine() {
        // Home interfaces exist only for versions other than EJB 3.0.
        if (
            (_ejbType == EJB_TYPE_MESSAGE_DRIVEN) ||
            (getEjbVersionId() == EJB_VERSION_ID_EJB30)
          ) {
          return null;
        }
        String home;
        return (ModelUtil.hasLength( home = getHome()) 
                ? new EjbHomeEngine( this, home, CLASS_TYPE_HOME)
                : null);
    }
    
    /**
     * Return the class model for the local interface for this EJB.
     *
     * @return The class model for the local interface, or null if
     *   there is no local interface.
     **/
    public EjbComponentEngine getLocalEngine() {
      if (_ejbType == EJB_TYPE_MESSAGE_DRIVEN || (
          (getEjbVersionId() == EJB_VERSION_ID_EJB30) &&
          (_ejbType != EJB_TYPE_SESSION)) ) {
        return null;
      }

      String local;
      return (ModelUtil.hasLength(local = getLocal())
              ? new EjbComponentEngine( this, local, CLASS_TYPE_LOCAL)
              : null);
    }
    
    /**
     * Return the class model for the local home interface for this EJB.
     *
     * @return The class model for the local home interface, or null if
     *   there is no local home interface.
     **/
    public EjbHomeEngine getLocalHomeEngine() {
        if (
            (_ejbType == EJB_TYPE_MESSAGE_DRIVEN) ||
            (getEjbVersionId() == EJB_VERSION_ID_EJB30)
          ) {
          return null;
        }
        String localHome;
        return (ModelUtil.hasLength( localHome = getLocalHome()) 
                ? new EjbHomeEngine( this, localHome, CLASS_TYPE_LOCAL_HOME)
                : null);
    }

    public EjbComponentEngine getWebServiceEngine() {
      if (_ejbType == EJB_TYPE_MESSAGE_DRIVEN || (
          (getEjbVersionId() == EJB_VERSION_ID_EJB30) &&
          (_ejbType != EJB_TYPE_SESSION)) ) {
        return null;
      }

      String webService;
      return (ModelUtil.hasLength(webService = getWebService())
              ? new EjbComponentEngine( this, webService, CLASS_TYPE_WEBSERVICE)
              : null);
    }

    /**
     * Return a model for the bean primary key class.  If the ejb primary key is specihfied by multiple fields
     * or there is no primary key class, then null should be returned.
     *
     * @return The class model for the primary key class, or null if
     *   there is no primary key class.
     **/
    public EjbPkEngine getPkEngine() {
      if (_ejbType != EJB_TYPE_ENTITY) { return null; }
      
      Entity entity = getEntity();
      if (entity != null) {
        String pk = entity.getPrimKeyClass();
        // Basic key types such as built-in classes have no key class to edit, so no engine is
        // returned.
        return EjbUtils.isBasicPkClass(pk) ? null : new EjbPkEngine(this, pk);
      } else {
        return null;
      }
    }

    /**
     * Same rule for a key class name supplied by the caller instead of the descriptor.
     */
    public EjbPkEngine getPkEngine(String pkClass) {
      if (_ejbType != EJB_TYPE_ENTITY) { return null; }

      return EjbUtils.isBasicPkClass(pkClass) ? null : new EjbPkEngine(this, pkClass) ;
    }

    public JavaSourceNode generateSampleJavaClient(Context context, 
            Project clientProject, Properties connProps, String appClient) {
        return generateSampleJavaClient(context, clientProject, connProps,
                                        appClient, false);
    }
    
    /**
     * 
     * @param context
     * @param clientProject
     * @param connProps
     * @param appClient
     * @param useDepInjection
     */
    @Override
    public JavaSourceNode generateSampleJavaClient(Context context,
                                                   Project clientProject, 
                                                   Properties connProps, 
                                                   String appClient, boolean useDepInjection) {
        int ejbVersionId = getEjbVersionId();

        String clientName = appClient;
       // Both generator kinds are used through the EjbClientGenerator type below, so the EJB 3.0
       // one must be a subtype of it.
       Object generator =
          (EJB_VERSION_ID_EJB30 == ejbVersionId ? new Ejb30ClientGenerator(context, clientProject, this)
                                   : new EjbClientGenerator(context, clientProject, this));

       ((EjbClientGenerator)generator).setName(clientName);
       ((EjbClientGenerator)generator).setConnectionProperties(connProps);
       ((EjbClientGenerator)generator).setUseDependencyInjection(useDepInjection);
       // Without injection the client looks the bean up through a naming context factory.
       if ( useDepInjection == false ) {
         // set the initial context factory
         ((EjbClientGenerator)generator).setInitialContextFactory("weblogic.jndi.WLInitialContextFactory");
       }
       ((EjbClientGenerator)generator).generate();

       // Assign the client to generate a package structure
       EjbUtils.GuaranteePath(((EjbClientGenerator)generator).getURL().getPath());
       JavaSourceNode clientNode = ((EjbClientGenerator)generator).getNode();


       // Save the client node
       try {
           clientNode.save();
       } catch (IOException e) {
           // A failed save is only printed; the node is still returned and opened.
           e.printStackTrace();
       }

       // Add Libraries to the Project.
       EjbUtils.addLibrariesToProject( clientProject, 
           new String[] { "WebLogic 10.3 Remote-Client" });
       
       EjbUtils.openJavaSourceNodeInCodeEditor(clientNode);
       
       // EJB 3.0 clients are also registered with the client project's module engine.
       if (EJB_VERSION_ID_EJB30 == ejbVersionId) {
         EjbModuleEngine clientEjbModuleEngine = 
             EjbAppManager.getEjbModuleEngine(clientProject);
         clientEjbModuleEngine.configEjb30Client(clientNode.getURL(), _ejbUrl);
         
         //configuration for tolink jar support of top-link JPA client
         Collection<EjbEngine> ejbEngines = 
             getEjbModuleEngine().getEjbEngines();
         if ( ejbEngines != null && ejbEngines.size() > 0 ) {
             Iterator ejbEngineIterator = ejbEngines.iterator();
             while ( ejbEngineIterator.hasNext()) {
                 EjbEngine ejbEngine = (EjbEngine)ejbEngineIterator.next();
                 // One entity bean in the module is enough to register the client for JPA support,
                 // so the loop stops at the first.
                 if ( ejbEngine.getEjbType() == EJB_TYPE_ENTITY ) {
                     EjbModuleContainer emc = 
                         EjbAppManager.getEjbModuleContainer(clientProject);
                     emc.getOrCreateTopLinkJpaClientUrls().add(clientNode.getURL());
                     break;
                     
                 }
             }
         } 
       }
       return clientNode;
    }
    
    private void createOrUpdateAppClient( Project project) {
      String remote = getRemote();
      String ejbClass = getEjbClass();
      // Without both a remote interface and a bean class no application client reference is made.
      if (ModelUtil.hasLength( remote) && ModelUtil.hasLength( ejbClass)) {
        try {
          ApplicationClientNode appClientNode =
            ApplicationClientNode.findOrCreateIn( project, true, false);
          if (appClientNode != null) {
            ApplicationClient appClient = appClientNode.getApplicationClient();
            if (appClient != null) {
              String ejbName = getEjbName();
              EjbRef ejbRef;
              ElementList ejbRefs = appClient.getEjbRefs();
              Iterator iter = ejbRefs.iterator();
              while (iter.hasNext()) {
                ejbRef = (EjbRef) iter.next();
                // A reference with the same remote interface and link already exists, so nothing
                // is added or committed.
                if (remote.equals( ejbRef.getRemote()) &&
                    ejbName.equals( ejbRef.getEjbLink())) {
                  return;
                }
              }
              EjbRef newEjbRef = appClient.createEjbRef();
              newEjbRef.setEjbLink( ejbName);
              newEjbRef.setRemote( remote);
              // Only entity beans get the entity reference type; every other type is recorded as a
              // session.
              newEjbRef.setEjbRefType( getEjbType() == EJB_TYPE_ENTITY ? "Entity" : "Session");
              // The reference name is the bean name under the "ejb/" prefix.
              newEjbRef.setEjbRefName( "ejb/" + ejbName);
              ejbRefs.add(newEjbRef);
            }
            // Also committed when the client descriptor cannot be read as an application client.
            appClientNode.commit();
          }
        } catch (DeployException de) {
          // Quietly quitting
        } catch (IOException ioe) {
          // Quietly quitting
        }
      }
    }
    
    @Override
    public JavaSourceNode generateDataTransferObject(boolean openInEditor) {
        // The local interface name is preferred as the base of the transfer object name, with the
        // remote name as fallback.
        String name = getLocal();
        if (!ModelUtil.hasLength(name)) {
            name = getRemote();
        }
        // Name is built from the interface's package and short name with a "DTO" suffix, made
        // unique within the project.
        String dtoName = EjbUtils.generateDefaultName(
            getProject(),
            EngineUtils.getPackage( name),
            EngineUtils.getShortName( name),
            "DTO",
            false);
        EjbDtoGenerator gen = new EjbDtoGenerator( this, true);
        gen.setName( dtoName);
        gen.generate();
        JavaSourceNode javaNode = gen.getNode();

        try {
          gen.addMethods( true);
          // Marked dirty so the save writes the methods added after generation.
          javaNode.markDirty( true);
          javaNode.save();
        }
        catch(Exception ex) {
          // Any failure while adding methods or saving is shown to the user and null is returned.
          MessageDialog.error(Ide.getMainWindow(), ex.getMessage(), EJBArb.getString( 522), null);
          return null;
        }
        if ( openInEditor) {
          EjbUtils.openJavaSourceNodeInCodeEditor( javaNode);
        }
        return javaNode;
    }
    
    public void addClassToProject(final Node node, boolean openInEditor) {
      if ( openInEditor) {
        // The editor is opened later on the Swing event thread; without openInEditor this does
        // nothing.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            EjbUtils.openJavaSourceNodeInCodeEditor( (JavaSourceNode)node);
          }
        });
      }
    }    
    
    /**
     * Invalidates cached state by bumping the timestamp.
     */
    public void invalidateCache() {
        // Cache invalidation only moves the timestamp; cached name, class name and version id stay
        // as they are.
        updateTimestamp();
    }
    /**
     * Invalidates the cache whenever an observed object changes.
     *
     * @param  observed  the changed object
     * @param  change    the update message
     */
    public void update( Object observed, UpdateMessage change) { 
      // Any change of an observed object bumps the timestamp, whatever the message says.
      invalidateCache();
    }
    

}
