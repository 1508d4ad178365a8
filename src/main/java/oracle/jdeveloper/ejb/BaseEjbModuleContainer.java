/*
 * Keeps one project's EJB module state: the ejb-jar descriptor node, OC4J (orion) and WebLogic
 * descriptor nodes, the EJB version and other settings, all stored in the project's
 * "ejbModuleContainer" hash structure, plus one EjbContainer child per bean in the descriptor.
 * Children are built lazily: setters and the refactoring listener raise _deriveChildren, and
 * getChildren or refreshChildren then create containers for beans not yet in the name-to-container
 * map. Bean ids live in a persisted id-to-name structure, and openImpl rebuilds a transient
 * name-to-id copy of it. Renames and removals are carried into ejb-jar, orion, WebLogic and
 * web.xml descriptors. The container observes its project and descriptor node to react to closing,
 * renames and removals.
 */
package oracle.jdeveloper.ejb;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.cmd.RenameMessage;
import oracle.ide.exception.ChangeVetoException;
import oracle.ide.model.DataContainer;
import oracle.ide.model.Element;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Observer;
import oracle.ide.model.Project;
import oracle.ide.model.Subject;
import oracle.ide.model.TechnologyScopeConfiguration;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.refactoring.RefactoringManager;
import oracle.jdeveloper.refactoring.criteria.MoveClassesCriteria;
import oracle.jdeveloper.refactoring.events.RefactoringAdapter;
import oracle.jdeveloper.refactoring.events.RefactoringEvent;
import oracle.jdeveloper.refactoring.events.RefactoringListener;
import oracle.jdeveloper.resource.EJBAddinArb;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdeveloper.xml.j2ee.ejb.Ejb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelation;
import oracle.jdeveloper.xml.j2ee.ejb.EnterpriseBeans;
import oracle.jdeveloper.xml.j2ee.ejb.Entity;
import oracle.jdeveloper.xml.j2ee.war.WebApp;
import oracle.jdeveloper.xml.j2ee.war.WebAppNode;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarHelper;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarHelper;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsJarHelper;
import oracle.jdeveloper.xml.wl.ejb.cmp.WeblogicRdbmsJarNode;

/**
 * EjbModuleContainer implementation for EJB 3.0 and EJB 2.1.
 */
public class BaseEjbModuleContainer
        extends DataContainer
        implements Observer, EjbModuleContainer, EjbConstants
{

    /**
     * Marks the container closeable and renameable, binds it to the project, and registers a
     * refactoring listener that only destroy removes. Binding happens through setProject, which
     * attaches this container as an observer and primes _url from the stored descriptor URL.
     */
    public BaseEjbModuleContainer(Project project)
    {
        getAttributes().set(ElementAttributes.CLOSEABLE
                | ElementAttributes.RENAMEABLE);

        // When _project is still null and project is null, setProject returns at once. Otherwise
        // its getURL call reads the stored descriptor URL from the new project's properties.
        setProject(project);

        // The listener does not rebuild anything itself. It only raises _deriveChildren, so the
        // next getChildren or refreshChildren call re-reads the descriptor after a class move or
        // rename.
        _refactoringListener = new RefactoringAdapter()
        {
            @Override
            public void afterDo(RefactoringEvent refactoringEvent)
            {
                int ejbVer = getEjbVersionId();
                // Any version id other than 4 or -1 schedules re-derivation. Those two ids leave
                // the flag as it is.
                if (ejbVer != 4 && ejbVer != -1)
                    _deriveChildren = true;
            }
        };
        // The anonymous listener holds a reference to this container. The container stays
        // reachable from the global RefactoringManager until destroy unregisters it.
        RefactoringManager.getRefactoringManager().addRefactoringListener(_refactoringListener);

        // remove previously referenced run directory
        makeProjectPortable(project);

    }

    /**
     * Only unregisters the refactoring listener. Observer links to the project and the descriptor
     * node stay in place.
     */
    public void destroy()
    {
        RefactoringManager.getRefactoringManager().removeRefactoringListener(_refactoringListener);
    }

    /**
     * The value is the descriptor location, not the project's location. setEjbJarNode and
     * closeImpl also write _url directly, so the cached value can come from the live node rather
     * than from the stored property.
     */
    public URL getURL()
    {
        // The flag is needed because _url may legitimately stay null after derivation, for example
        // when the descriptor was removed; clearing it forces a re-read over a stale value.
        if ( !_urlHasBeenDerived )
        {
            _url = getEjbJarNodeURLImpl();
            _urlHasBeenDerived = true;
        }
        return _url;
    }

    /**
     * Any ref part is stripped before storing. A container URL from deriveEjb21Url, which ends in
     * "#" plus type and bean name, is therefore stored as the plain descriptor URL. Null clears
     * the stored URL, and for a module that is not 3.0 it also drops the whole property block.
     */
    public void setURL(URL url)
    {
        if ( url == null )
            setEjbJarNodeURLImpl(null);
        else
            setEjbJarNodeURLImpl(URLFactory.replaceRefPart(url, null));
    }

    /**
     * Returns the raw stored string. The result is null both when the property block is missing
     * and when the key is absent.
     */
    public String getEjbVersionNum()
    {
        HashStructure hash = getHash();
        return (hash != null) ? hash.getString("ejbVersion") : null;
    }


    /**
     * Writes only when the value differs from the stored one; ModelUtil.areEqual treats two nulls
     * as equal. getOrCreateHash creates the property block on the first write.
     */
    public void setEjbVersionNum(String ejbVersionNum)
    {
        HashStructure hash = getHash();
        String prevEjbVersionNum = (hash != null) ? hash.getString("ejbVersion") : null;
        if ( !ModelUtil.areEqual(ejbVersionNum, prevEjbVersionNum) )
        {
            getOrCreateHash().putString("ejbVersion", ejbVersionNum, true);
        }
    }

    /**
     * Returns the EJB version id associated with this project.
     *
     * @return the value of the property.
     */
    public int getEjbVersionId()
    {
        // The id is converted from the stored string on every call, so no cached id has to be kept
        // in sync with the string.
        return EjbUtils.getEjbVersionIdFromNum(getEjbVersionNum());
    }

    public void setEjbVersionId(int ejbVersionId)
    {
        // The id is stored only in its string form, so getEjbVersionId reads it back through the
        // reverse conversion.
        setEjbVersionNum(EjbUtils.getEjbVersionNumFromId(ejbVersionId));
    }

    ////////////////////////////////////////////////////////////////////////////
    // EjbJarNode
    ////////////////////////////////////////////////////////////////////////////

    private URL getEjbJarNodeURLImpl()
    {
        // Reads only the persisted value. Unlike getEjbJarNodeURL, it never falls back to the live
        // node.
        HashStructure hash = getHash();
        return (hash != null) ? hash.getURL("ejbJarNodeURL") : null;
    }

    public URL getEjbJarNodeURL()
    {
        // When nothing is stored, the URL of an already resolved node is returned instead, so a
        // node set before its URL was persisted still reports a location.
        URL ejbJarNodeURL = getEjbJarNodeURLImpl();
        if ( ejbJarNodeURL == null && _ejbJarNode != null )
            ejbJarNodeURL = _ejbJarNode.getURL();
        return ejbJarNodeURL;
    }

    /**
     * If null is set for a module that is not EJB 3.0, the stored module
     * properties are removed, which resets the ejb version to unknown.
     */
    private void setEjbJarNodeURLImpl(URL ejbJarNodeURL)
    {
        // Clearing the URL of a module that is not 3.0 removes the entire block from both the
        // shared and the user-only properties. That also drops the version, cmpProvider, bean ids
        // and other settings. Afterwards getHash returns null, so the comparison below sees null
        // against null and writes nothing.
        if ( ejbJarNodeURL == null && getEjbVersionId() != EJB_VERSION_ID_EJB30 )
        {
            _project.getProperties().remove("ejbModuleContainer");
            _project.getUserPropertiesOnly().remove("ejbModuleContainer");

            _deriveChildren = true;
        }

        HashStructure hash = getHash();
        URL prevURL = (hash != null) ? hash.getURL("ejbJarNodeURL") : null;
        // Only a real change is stored and flags the children for re-derivation. Clearing the URL
        // also clears _url, while a new URL is re-read through getURL with the derived flag
        // lowered.
        if ( !ModelUtil.areEqual(prevURL, ejbJarNodeURL) )
        {
            // _ejbJarNodeURL as modified, reset it
            getOrCreateHash().putURL("ejbJarNodeURL", ejbJarNodeURL, true);
            // Derive EJB children
            _deriveChildren = true;
            if ( ejbJarNodeURL == null )
            {
                _url = null;
            }
            else
            {
                // getURL() -> getEjbJarNodeURLImpl() which derives _url if null
                _urlHasBeenDerived = false;
                getURL();
            }
        }
        // Set on every path, so the next getURL returns the cached _url instead of reading the
        // properties again.
        _urlHasBeenDerived = true;
    }

    /**
     * Resolves the node lazily, and only when a URL is stored and the file exists on disk.
     * Otherwise the result is null. A resolved node goes through setEjbJarNode, which attaches
     * this container, persists the URL and records the descriptor version.
     */
    public EjbJarNode getEjbJarNode()
    {
        if ( _ejbJarNode == null )
        {
            URL ejbJarNodeURL = getEjbJarNodeURLImpl();
            if ( ejbJarNodeURL != null && URLFileSystem.exists(ejbJarNodeURL) )
            {
                EjbJarNode ejbJarNode = (EjbJarNode)NodeFactory.findOrCreateOrFail(EjbJarNode.class,
                                                                                   ejbJarNodeURL);
                setEjbJarNode(ejbJarNode);
            }
        }
        return _ejbJarNode;
    }

    public void setEjbJarNode(EjbJarNode ejbJarNode)
    {
        // An equal non-null node is a no-op. Null always passes this check, so clearing repeats
        // the cleanup even when no node was set.
        if ( ejbJarNode != null &&
             ModelUtil.areEqual(ejbJarNode, _ejbJarNode) )
            return;

        EjbJarNode prevEjbJarNode = _ejbJarNode;
        _ejbJarNode = ejbJarNode;

        // _url is taken from the node before anything else runs, so closeImpl and getURL still
        // have the location.
        if ( _ejbJarNode != null )
            _url = _ejbJarNode.getURL();

        if ( prevEjbJarNode != null )
            prevEjbJarNode.detach(this);

        if ( _ejbJarNode != null )
        {
            // Detaching before attaching keeps this container registered once, even when it
            // already observed the node.
            _ejbJarNode.detach(this);
            _ejbJarNode.attach(this);
            setEjbJarNodeURLImpl(_ejbJarNode.getURL());
            // Do not reset version if explicitly set to 3.0.
            if ( !"3.0".equals(getEjbVersionNum()) )
                setEjbVersionId(EjbUtils.getEjbVersionId(ejbJarNode.getDescriptorVersion()));
            if ( _project != null )
            {
                // The project is attached and its EJB technology scope is updated whenever a
                // non-null descriptor node is set.
                _project.attach(this);
                //add the EJB technology scope
                TechnologyScopeConfiguration.getInstance(_project).updateTechnologyScope(new String[]{"EJB"});
            }
        }
        else
        {
            // _ejbJarNode is removed
            setEjbJarNodeURLImpl(null);
        }

        // The engine wraps a specific descriptor node, so it is dropped here. The next
        // getEjbModuleEngine call builds one around the new node, or around null.
        _ejbModuleEngine = null;  // force creation with new _ejbJarNode
        _deriveChildren = true;
    }

    /**
     * Creates the module engine on first use, so this call may build it from the current project
     * and descriptor node.
     */
    public EjbJar getEjbJar()
    {
        return getEjbModuleEngine().getEjbJar();
    }

    ////////////////////////////////////////////////////////////////////////////
    // EJB Persistence Xml
    ////////////////////////////////////////////////////////////////////////////

    public URL getPersistenceXmlURL()
    {
        // Always the "src" directory next to the project file. For a project file
        // App/Model/Model.jpr the result is App/Model/src/META-INF/persistence.xml, whatever
        // source paths the project declares.
        URL srcDirUrl = URLFactory.newDirURL(URLFileSystem.getParent(getProject().getURL()),
                                             "src");
        return URLFactory.newURL(srcDirUrl, "META-INF/persistence.xml");
    }


    ////////////////////////////////////////////////////////////////////////////
    // WeblogicEjbJarNode
    ////////////////////////////////////////////////////////////////////////////

    private URL getWeblogicEjbJarNodeURLImpl()
    {
        HashStructure hash = getHash();
        return (hash != null) ? hash.getURL("weblogicEjbJarNodeURL") : null;
    }

    /**
     * Unlike the ejb-jar setter, a change here raises no derivation flag, and null never removes
     * the property block.
     */
    private void setWeblogicEjbJarNodeURLImpl(URL weblogicEjbJarNodeURL)
    {
        HashStructure hash = getHash();
        URL prevURL = (hash != null) ? hash.getURL("weblogicEjbJarNodeURL") : null;
        if ( ModelUtil.areDifferent(prevURL, weblogicEjbJarNodeURL) )
        {
            // _weblogicEjbJarNodeURL as modified, reset it
            getOrCreateHash().putURL("weblogicEjbJarNodeURL", weblogicEjbJarNodeURL, true);
        }
    }

    /**
     * Unlike getEjbJarNode, this does not check that the file exists before resolving the node
     * through findOrCreateOrFail.
     */
    public WeblogicEjbJarNode getWeblogicEjbJarNode()
    {
        if ( _weblogicEjbJarNode == null )
        {
            URL weblogicEjbJarNodeURL = getWeblogicEjbJarNodeURLImpl();
            if ( weblogicEjbJarNodeURL != null )
            {
                WeblogicEjbJarNode weblogicEjbJarNode =
                        (WeblogicEjbJarNode)NodeFactory.findOrCreateOrFail(WeblogicEjbJarNode.class,
                                                                           weblogicEjbJarNodeURL);
                setWeblogicEjbJarNode(weblogicEjbJarNode);
            }
        }
        return _weblogicEjbJarNode;
    }

    public void setWeblogicEjbJarNode(WeblogicEjbJarNode weblogicEjbJarNode)
    {
        // Returns early when both values are equal, including when both are null. The URL is
        // persisted before the field changes, and no observer is attached.
        if ( ModelUtil.areEqual(_weblogicEjbJarNode, weblogicEjbJarNode) )
            return;
        if ( weblogicEjbJarNode != null )
            setWeblogicEjbJarNodeURLImpl(weblogicEjbJarNode.getURL());
        else
            setWeblogicEjbJarNodeURLImpl(null);
        _weblogicEjbJarNode = weblogicEjbJarNode;
    }

    public WeblogicEjbJar getWeblogicEjbJar()
    {
        // Read from the module engine's model, not from the node cached by getWeblogicEjbJarNode.
        return getEjbModuleEngine().getWeblogicEjbJar();
    }


    ////////////////////////////////////////////////////////////////////////////
    // OrionEjbJarNode
    ////////////////////////////////////////////////////////////////////////////

    private URL getOrionEjbJarNodeURLImpl()
    {
        HashStructure hash = getHash();
        return (hash != null) ? hash.getURL("orionEjbJarNodeURL") : null;
    }

    private void setOrionEjbJarNodeURLImpl(URL orionEjbJarNodeURL)
    {
        HashStructure hash = getHash();
        URL prevURL = (hash != null) ? hash.getURL("orionEjbJarNodeURL") : null;
        if ( ModelUtil.areDifferent(prevURL, orionEjbJarNodeURL) )
        {
            // _orionEjbJarNodeURL as modified, reset it
            getOrCreateHash().putURL("orionEjbJarNodeURL", orionEjbJarNodeURL, true);
        }
    }

    /**
     * Same lazy pattern as getWeblogicEjbJarNode: the stored URL is resolved without an existence
     * check, and the node is cached through the setter.
     */
    public OrionEjbJarNode getOrionEjbJarNode()
    {
        if ( _orionEjbJarNode == null )
        {
            URL orionEjbJarNodeURL = getOrionEjbJarNodeURLImpl();
            if ( orionEjbJarNodeURL != null )
            {
                OrionEjbJarNode orionEjbJarNode =
                        (OrionEjbJarNode)NodeFactory.findOrCreateOrFail(OrionEjbJarNode.class,
                                                                        orionEjbJarNodeURL);
                setOrionEjbJarNode(orionEjbJarNode);
            }
        }
        return _orionEjbJarNode;
    }

    /**
     * Persists the node's URL, or clears it for null, then caches the node. An equal value,
     * including null against null, changes nothing.
     */
    public void setOrionEjbJarNode(OrionEjbJarNode orionEjbJarNode)
    {
        if ( ModelUtil.areEqual(_orionEjbJarNode, orionEjbJarNode) )
            return;
        if ( orionEjbJarNode != null )
            setOrionEjbJarNodeURLImpl(orionEjbJarNode.getURL());
        else
            setOrionEjbJarNodeURLImpl(null);
        _orionEjbJarNode = orionEjbJarNode;
    }

    public OrionEjbJar getOrionEjbJar()
    {
        // Taken from the module engine, which getEjbModuleEngine creates if it does not exist yet.
        return getEjbModuleEngine().getOrionEjbJar();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Project
    ////////////////////////////////////////////////////////////////////////////

    public URL getProjectURL()
    {
        // Goes through getProject, so the call may swap in a newer Project instance before the URL
        // is read.
        if ( getProject() != null )
            return _project.getURL();
        return null;
    }

    /**
     * Resolves the project node for the URL. An IllegalAccessException or InstantiationException
     * leaves newProject null, and setProject(null) then unbinds the container from its project.
     */
    public void setProjectURL(URL projectURL)
    {
        if ( projectURL != null )
        {
            Project newProject = null;

            try
            {
                newProject = (Project)NodeFactory.findOrCreate(projectURL);
            }
            catch ( IllegalAccessException iae )
            {
                // nothing to do
            }
            catch ( InstantiationException ie )
            {
                // nothing to do
            }
            setProject(newProject);
        }
        else
            setProject(null);
    }

    /**
     * On every call the project is looked up again by its URL. A different instance moves the
     * observer registration to it and re-derives the descriptor URL from its properties.
     */
    public Project getProject()
    {
        // Return new Project instace if it has changed.
        if ( _project != null )
        {
            Project p = null;
            try
            {
                p = (Project)NodeFactory.findOrCreate(_project.getURL());
            }
            catch ( IllegalAccessException iae )
            {
                // nothing to do
            }
            catch ( InstantiationException ie )
            {
                // nothing to do
            }

            // Compared by identity, not with equals, so a reloaded Project object with the same
            // URL still triggers the switch.
            if ( p != _project )
            {
                _project.detach(this);
                _project = p;
                if ( _project != null )
                    _project.attach(this);
                _urlHasBeenDerived = false;
                getURL();  // reset url with new project
            }
        }

        // With no project, the owning project is looked up from the descriptor node through
        // EjbAppManager, and setProject binds to it.
        if ( _project == null && getEjbJarNode() != null )
        {
            setProject(EjbAppManager.getProjectForEjbJarNode(_ejbJarNode));
        }
        return _project;
    }

    /**
     * Equal projects are a no-op. Otherwise the observer moves from the old project to the new
     * one, and _url is re-read from the new project's stored descriptor URL.
     */
    public void setProject(Project project)
    {
        if ( ModelUtil.areEqual(_project, project) )
            return;

        if ( _project != null )
            _project.detach(this);

        _project = project;
        if ( _project != null )
            _project.attach(this);

        _urlHasBeenDerived = false;
        getURL();  // reset url with new project
    }

    ////////////////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////////////////

    public String getEjb21CmpProvider()
    {
        // Resolves the CMP provider name. A stored "OC4J Native" is first mapped to resource
        // string 0. If the name is then empty or unknown to EjbAppManager, a fallback is chosen
        // and stored. For example, an empty stored value, a non-3.0 version and an orion
        // persistence manager named "toplink" give resource string 1, which is saved and returned.
        HashStructure hash = getHash();
        String cmpProvider = (hash != null) ? hash.getString("cmpProvider") : null;

        // The mapped name is written back only if the fallback branch below runs. When the mapped
        // name is known to EjbAppManager, it is returned without storing.
        if ( "OC4J Native".equals(cmpProvider) )
            cmpProvider = EJBAddinArb.getString(0);

        if ( !ModelUtil.hasLength(cmpProvider) ||
             EjbAppManager.getPmInfo(cmpProvider) == null )
        {
            if ( getEjbVersionId() == EJB_VERSION_ID_EJB30 )
            {
                cmpProvider = EJBAddinArb.getString(3);
            }
            else
            {
                String pmName =
                    OrionEjbJarHelper.getPersistenceManagerName(getOrionEjbJar());
                // Only the orion names "toplink" and "orion" give a provider. Any other name, or
                // none, returns null and stores nothing.
                if ( "toplink".equals(pmName) )
                    cmpProvider = EJBAddinArb.getString(1);
                else if ( "orion".equals(pmName) )
                    cmpProvider = EJBAddinArb.getString(0);
                else
                    return null;
            }

            // Stored, so later calls find a valid name and skip the fallback logic.
            setEjb21CmpProvider(cmpProvider);
        }

        return cmpProvider;
    }

    /**
     * Writes only when the name differs from the stored one.
     */
    public void setEjb21CmpProvider(String pmName)
    {
        HashStructure hash = getHash();
        String prevPmName = (hash != null) ? hash.getString("cmpProvider") : null;
        if ( !ModelUtil.areEqual(pmName, prevPmName) )
        {
            getOrCreateHash().putString("cmpProvider", pmName, true);
        }
    }

    public String getEjb21DefaultCmpProvider()
    {
        // The default depends on the module's EJB version, read at the time of the call.
        return EjbAppManager.getDefaultPersistenceManager(EjbUtils.getEjbVersion(getEjbVersionId()));
    }

    /**
     * Defaults to true when the property block or the key is missing.
     */
    public boolean getGenGenericCollectionTypeInfo()
    {
        HashStructure hash = getHash();
        return (hash != null) ?
               hash.getBoolean("genGenericCollectionTypeInfo", true) :
               true;
    }


    public void setGenGenericCollectionTypeInfo(boolean genGenericCollectionTypeInfo)
    {
        // Creates the property block if needed and writes the value every time, even when it is
        // unchanged.
        getOrCreateHash().putBoolean("genGenericCollectionTypeInfo", genGenericCollectionTypeInfo);
    }


    public String getDbConnection()
    {
        HashStructure hash = getHash();
        // Null when the property block or the key is missing.
        return (hash != null) ? hash.getString("dbConnection") : null;
    }



    public void setDbConnection(String dbConnection)
    {
        HashStructure hash = getHash();
        String prevDbConnection = (hash != null) ? hash.getString("dbConnection") : null;
        // Writes only on change. Null is stored the same way as any other value.
        if ( !ModelUtil.areEqual(dbConnection, prevDbConnection) )
        {
            getOrCreateHash().putString("dbConnection", dbConnection, true);
        }
    }
    
    @Override
    public boolean getUseEssentialsAgent() {
        HashStructure hash = getHash();
        // Defaults to false when the property block or the key is missing.
        return (hash != null) ? hash.getBoolean("useEssentialsAgent", false) : false;
    }
    
    @Override
    public void setUseEssentialsAgent(boolean useAgent) {
        // Writes the value every time, creating the property block if needed.
        getOrCreateHash().putBoolean("useEssentialsAgent", useAgent);
    }

    ////////////////////////////////////////////////////////////////////////////
    // EjbModuleEngine
    ////////////////////////////////////////////////////////////////////////////

    public EjbModuleEngine getEjbModuleEngine()
    {
        // Built lazily from the current project and descriptor node, which may be null.
        // setEjbJarNode and closeImpl reset it, so a later call builds one around the node that is
        // current then.
        if ( _ejbModuleEngine == null )
            _ejbModuleEngine = new BaseEjbModuleEngine(getProject(), getEjbJarNode());
        return _ejbModuleEngine;
    }

    ////////////////////////////////////////////////////////////////////////////
    // EjbContainer children
    ////////////////////////////////////////////////////////////////////////////

    public EjbContainer getEjb21ContainerById(String ejbId)
    {
        // Two lookups: the persisted structure maps the id to a bean name, then the name is
        // resolved to a container. An unknown id gives a null name and therefore a null container.
        HashStructure hash = getEjb21IdToEjbNameMap();
        return (hash != null) ?
               getEjb21ContainerByName(hash.getString(ejbId)) : null;
    }

    public EjbContainer getEjb21Container(String ejbName, int ejbType)
    {
        // The bean type argument is not used. Lookup is by name only.
        return getEjb21ContainerByName(ejbName);
    }

    public EjbContainer getEjb21ContainerByName(String ejbName)
    {
        // A null or empty name returns null without opening the container.
        if ( !ModelUtil.hasLength(ejbName) )
            return null;

        // The map getter may open the container, which fills the map from its restored children.
        EjbContainer ejbContainer =
                (EjbContainer)getEjb21NameToEjbContainerMap().get(ejbName);

        // On a cache miss the bean is looked up in the descriptor and a container is created.
        // Creation adds it as a child, so the container is normally found in the map from then on.
        if ( ejbContainer == null )
        {
            Ejb ejb = EjbJarHelper.findEjb(getEjbJar(), ejbName);
            if ( ejb != null )
                ejbContainer = newEjbContainer(ejb);
        }

        return ejbContainer;
    }

    /**
     * The container URL is the descriptor URL with a type-and-name ref part. Type 1 builds a
     * session container, type 2 an entity container and type 4 a message-driven container. Any
     * other type, or any exception from a constructor, returns null and adds nothing.
     */
    private EjbContainer newEjbContainer(Ejb ejb)
    {
        String ejbName = ejb.getEjbName();
        URL url = deriveEjb21Url(ejbName, ejb.getEjbType());

        Object o = null;
        try
        {
            switch ( ejb.getEjbType() )
            {
            case 1:
                o = new SessionContainer(this, ejbName, url);
                break;
            case 2:
                o = new EntityContainer(this, ejbName, url);
                break;
            case 4:
                o = new MessageDrivenContainer(this, ejbName, url);
                break;
            default:
                return null;
            }
        }
        catch ( Exception ex )
        {
            return null;
        }

        // Added as a child before it is returned, so it also appears in getChildren.
        add((Element)o);
        return (EjbContainer)o;
    }

    public String getEjb21Id(EjbContainer ejbContainer)
    {
        return getEjb21Id(ejbContainer.getEjbName());
    }

    /**
     * Ids are assigned lazily. The first request for a name creates a new id, persists it under
     * that id with the name as value, and mirrors it in the transient map. Later requests for the
     * same name return the same id.
     */
    public String getEjb21Id(String ejbName)
    {
        // The getter may open the container, and opening rebuilds this map from the persisted ids,
        // so an id saved in an earlier session is reused.
        String ejbId =
        (String)getEjb21NameToEjbIdMap().get(ejbName);

        if ( ejbId == null )
        {
            ejbId = EjbUtils.newEjbId();
            getOrCreateEjb21IdToEjbNameMap().putString(ejbId, ejbName);
            // The field is non-null here because the getter above initialized it.
            _ejb21NameToEjbIdMap.put(ejbName, ejbId);
        }

        return ejbId;
    }

    public String getEjb30Id(URL ejbUrl)
    {
        // A 3.0 id is just the bean URL as text. getEjb30UrlById turns it back into a URL.
        return ejbUrl.toString();
    }


    /**
     * The source of the name depends on the version. 3.0 asks the module engine for the engine
     * with that id, other known versions read the persisted id-to-name structure, and an unknown
     * version, or an id with no match, gives null.
     */
    public String getEjbName(String ejbId)
    {
        int ejbVersionId = getEjbVersionId();
        if ( ejbVersionId == EJB_VERSION_ID_EJB30 )
        {
            EjbEngine ejbEngine = getEjbModuleEngine().getEjbEngineById(ejbId);
            if ( ejbEngine != null )
                return ejbEngine.getEjbName();
        }
        else if ( ejbVersionId != EJB_VERSION_ID_UNKNOWN )
        {
            HashStructure hash = getEjb21IdToEjbNameMap();
            return (hash != null) ? hash.getString(ejbId) : null;
        }

        return null;
    }


    /**
     * Null when the property block or the list is missing. The getOrCreate variant below creates
     * both.
     */
    public List getTopLinkJpaClientUrls()
    {
        HashStructure hash = getHash();
        return (hash != null) ? hash.getListStructure("toplinkJpaClientUrls") :
               null;
    }

    public List getOrCreateTopLinkJpaClientUrls()
    {
        // Creates the property block and the list if needed. Changes to the returned list go into
        // the project properties.
        return getOrCreateHash().getOrCreateListStructure("toplinkJpaClientUrls");
    }

    public List getServiceFacadeUrls()
    {
        HashStructure hash = getHash();
        // Null when the property block or the list is missing.
        return (hash != null) ? hash.getListStructure("serviceFacadeUrls") : null;
    }

    public List getOrCreateServiceFacadeUrls()
    {
        // Creates the property block and the list if needed.
        return getOrCreateHash().getOrCreateListStructure("serviceFacadeUrls");
    }


    ////////////////////////////////////////////////////////////////////////////
    // EjbEngine - EJB 3.0
    ////////////////////////////////////////////////////////////////////////////

    public String getEjb30ClientConfigClass()
    {
        HashStructure hash = getHash();
        // Null when the property block or the key is missing.
        return (hash != null) ? hash.getString("ejb30ClientConfigClass") : null;
    }

    public void setEjb30ClientConfigClass(String ejb30ClientConfigClass)
    {
        HashStructure hash = getHash();
        String prevEjb30ClientConfigClass =
            (hash != null) ? hash.getString("ejb30ClientConfigClass") : null;
        // Writes only when the class name differs from the stored one.
        if ( !ModelUtil.areEqual(ejb30ClientConfigClass, prevEjb30ClientConfigClass) )
        {
            getOrCreateHash().putString("ejb30ClientConfigClass", ejb30ClientConfigClass, true);
        }
    }

    public URL getEjb30UrlById(String ejbId)
    {
        try
        {
            // Resolved against the project file's directory. An absolute id, such as one made by
            // getEjb30Id, resolves to itself. Any exception, for example from a malformed id,
            // gives null.
            return new URL(URLFileSystem.getParent(_project.getURL()), ejbId);
        }
        catch ( Exception e )
        {
            return null;
        }
    }

    public Set<URL> getEjb30BeanClassUrls()
    {
        // Scans the project on every call, with no caching. resetEjb30BeanClassUrls only uses the
        // size of the result.
        return Ejb30Utils.getAnnotatedEjbUrls(getProject());
    }

    ////////////////////////////////////////////////////////////////////////////
    // Internal properties
    ////////////////////////////////////////////////////////////////////////////

    private HashStructure getEjb21IdToEjbNameMap()
    {
        HashStructure hash = getHash();
        // The persisted id-to-name structure. Null until the first id is assigned or the property
        // block exists.
        return (hash != null) ? hash.getHashStructure("ejb21IdToEjbNameMap") : null;
    }

    HashStructure getOrCreateEjb21IdToEjbNameMap()
    {
        // Creates the property block and the structure if needed, so getEjb21Id can always store a
        // new id.
        return getOrCreateHash().getOrCreateHashStructure("ejb21IdToEjbNameMap");
    }


    ///////////////////////////////////////////////////////////////////////////////
    // Internal Maps
    ///////////////////////////////////////////////////////////////////////////////

    private Map<String, String> getEjb21NameToEjbIdMap()
    {
        // On first use the container is opened, and openImpl fills this map from the persisted
        // ids. If the open did not fill it, for example when it failed or the container was
        // already open, an empty map is used.
        if ( _ejb21NameToEjbIdMap == null )
        {
            doOpen();
            if ( _ejb21NameToEjbIdMap == null )
                _ejb21NameToEjbIdMap = new HashMap<String, String>(5);
        }
        return _ejb21NameToEjbIdMap;
    }

    HashStructure getEjbIdToEjbNameMap()
    {
        HashStructure hash = getHash();
        // Uses the key held in EJB_ID_TO_EJB_NAME_MAP, "ejbIdToEjbNameMap", which is a different
        // structure from the "ejb21IdToEjbNameMap" read by the other id methods.
        return (hash != null) ? hash.getHashStructure(EJB_ID_TO_EJB_NAME_MAP) : null;
    }


    private Map<String, EjbContainer> getEjb21NameToEjbContainerMap()
    {
        // Same pattern as the name-to-id map. closeImpl nulls this field, so the next access
        // reopens and rebuilds it from the children.
        if ( _ejb21NameToEjbContainerMap == null )
        {
            doOpen();
            if ( _ejb21NameToEjbContainerMap == null )
            {
                _ejb21NameToEjbContainerMap =
                        new HashMap<String, EjbContainer>(5);
            }
        }
        return _ejb21NameToEjbContainerMap;
    }


    ///////////////////////////////////////////////////////////////////////////////
    // Children
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * deriveChildren is called in getChildren and refreshChildren.
     */
    private List deriveChildren()
    {
        // Runs only when flagged, and returns the containers created in this pass, or null when
        // there was nothing to do. Beans already keyed in the name-to-container map are skipped,
        // so repeated passes create no duplicates. For example, with beans A and B in the
        // descriptor and only A mapped, the result holds just B's container.
        if ( _deriveChildren )
        {
            List list = new ArrayList();
            // The flag is lowered before any work, because getEjbJar and container creation can
            // reach getChildren, which calls this method again.
            _deriveChildren = false;    // avoid recursion

            EjbJar ejbJar = getEjbJar();
            if ( ejbJar != null )
            {
                EnterpriseBeans enterpriseBeans = ejbJar.getEnterpriseBeans();
                if ( enterpriseBeans != null )
                {
                    for ( Iterator iter = enterpriseBeans.getEjbs().iterator();
                          iter.hasNext();
                          )
                    {
                        Ejb ejb = (Ejb)iter.next();
                        if ( getEjb21NameToEjbContainerMap().get(ejb.getEjbName()) == null )
                        {
                            list.add(newEjbContainer(ejb));
                        }
                    }
                }
            }
            return list;
        }

        return null;
    }

    public void refreshChildren()
    {
        // Brings the children in line with the descriptor. Containers whose bean name is no longer
        // declared are removed and reported, then new beans are derived and reported. A missing
        // descriptor gives an empty name set, so every container child is removed.
        String[] ejbNames = EjbJarHelper.getEjbNames(EjbJarHelper.findEnterpriseBeans(getEjbJar()));
        int ejbCount = (ejbNames != null) ? ejbNames.length : 0;
        HashSet ejbSet = new HashSet(ejbCount);
        for ( int i = 0; i < ejbCount; i++ )
            ejbSet.add(ejbNames[i]);

        EjbJarNode ejbJarNode = getEjbJarNode();
        // The inner loop drains the iterator, so the outer loop body runs at most once.
        for ( Iterator iter = super.getChildren(); iter != null && iter.hasNext(); )
        {
            // if !ejbSet.contains -> remove ejbContainer
            List ejbList = new ArrayList();
            while ( iter.hasNext() )
            {
                Object obj = iter.next();
                if ( obj instanceof EjbContainer &&
                     !ejbSet.contains(((EjbContainer)obj).getEjbName()) )
                {
                    ejbList.add(obj);
                    // The remove override also clears the name and id map entries and deletes the
                    // bean from the ejb-jar, orion and WebLogic descriptors.
                    remove((EjbContainer)obj);
                }
            }
            // The removal message is sent only when there is a descriptor node to act as its
            // subject.
            if ( ejbList.size() > 0 && ejbJarNode != null )
                UpdateMessage.fireChildrenRemoved(ejbJarNode, ejbList);
        }

        // Forces a derivation pass even when the flag was already lowered, so beans added to the
        // descriptor since the last pass get containers.
        _deriveChildren = true;
        List ejbList = deriveChildren();
        if ( ejbList != null && ejbList.size() > 0 )
            UpdateMessage.fireChildrenAdded(getEjbJarNode(), ejbList);
    }


    ///////////////////////////////////
    // XML & Class Refactoring
    ///////////////////////////////////

    public void renameEjb(String oldName, String newName)
            throws ChangeVetoException
    {
        // The new name is validated before any change. A 3.0 module renames its bean engines,
        // while other versions rewrite the descriptors without moving any classes.
        if ( !EjbUtils.isValidEjbName(newName) )
        {
            throw new ChangeVetoException(EJBArb.format(1036,
                                                        newName));
        }

        if ( EJB_VERSION_ID_EJB30 == getEjbVersionId() )
        {
            renameEjb30(oldName, newName);
        }
        else
        {
            refactorEjb2x(oldName, newName, null);
        }
    }

    /**
     * Builds an old-to-new map of fully qualified class names from the two bean definitions, moves
     * those classes through the refactoring manager, and only when the move succeeds renames the
     * bean in the descriptors and fires a structure change with both bean objects.
     */
    public void refactorEjb(Ejb oldEjb, Ejb newEjb) 
            throws ChangeVetoException
    {
        if ( !EjbUtils.isValidEjbName(newEjb.getEjbName()) )
        {
            throw new ChangeVetoException(EJBArb.format(1036,
                                                        newEjb.getEjbName()));
        }

        Map map = new HashMap();

        // Request rename of ejb classes

        // ejb class
        String oldClassName = oldEjb.getEjbClass();
        String newClassName;
        // An entry is added only when the old name is non-empty and differs from the new one.
        // newClassName is assigned inside the condition.
        if ( ModelUtil.hasLength(oldClassName) &&
             !oldClassName.equals((newClassName = newEjb.getEjbClass())))
        {
            map.put(oldClassName, newClassName);
        }

        // remote interface
        oldClassName = EjbJarHelper.getRemote(oldEjb);
        if ( ModelUtil.hasLength(oldClassName) )
        {
            if ( !oldClassName.equals((newClassName = EjbJarHelper.getRemote(newEjb))) )
            {
                map.put(oldClassName, newClassName);
            }
        }

        // home interface
        oldClassName = EjbJarHelper.getHome(oldEjb);
        if ( ModelUtil.hasLength(oldClassName) )
        {
            if ( !oldClassName.equals((newClassName = EjbJarHelper.getHome(newEjb))) )
            {
                map.put(oldClassName, newClassName);
            }
        }

        // local interface
        oldClassName = EjbJarHelper.getLocal(oldEjb);
        if ( ModelUtil.hasLength(oldClassName) )
        {
            if ( !oldClassName.equals((newClassName = EjbJarHelper.getLocal(newEjb))) )
            {
                map.put(oldClassName, newClassName);
            }
        }

        // local home interface
        oldClassName = EjbJarHelper.getLocalHome(oldEjb);
        if ( ModelUtil.hasLength(oldClassName) )
        {
            if ( !oldClassName.equals((newClassName = EjbJarHelper.getLocalHome(newEjb))) )
            {
                map.put(oldClassName, newClassName);
            }
        }

        // web service endpoint
        oldClassName = EjbJarHelper.getWebService(oldEjb);
        if ( ModelUtil.hasLength(oldClassName) )
        {
            if ( !oldClassName.equals((newClassName = EjbJarHelper.getWebService(newEjb))) )
            {
                map.put(oldClassName, newClassName);
            }
        }

        // primary key class
        if ( newEjb.getEjbType() == 2 )
        {
            oldClassName = ((Entity)oldEjb).getPrimKeyClass();
            if ( ModelUtil.hasLength(oldClassName) )
            {
                if ( !oldClassName.equals((newClassName = ((Entity)newEjb).getPrimKeyClass())) )
                {
                    map.put(oldClassName, newClassName);
                }
            }
        }

        // dto class
        String oldDtoName = EjbJarHelper.getLocal(oldEjb);
        if ( !ModelUtil.hasLength(oldDtoName) )
            oldDtoName = EjbJarHelper.getRemote(oldEjb);
        if ( ModelUtil.hasLength(oldDtoName) )
        {
            String newDtoName = EjbJarHelper.getLocal(newEjb);
            if ( !ModelUtil.hasLength(newDtoName) )
                newDtoName = EjbJarHelper.getRemote(newEjb);

            String oldDtoClassName = oldDtoName + "DTO";
            String newDtoClassName = newDtoName + "DTO";

            map.put(oldDtoClassName, newDtoClassName);
        }

        // Classes are moved before the descriptors are touched, so when the move fails the
        // descriptors and notifications are skipped.
        boolean success = renameClasses(map);

        // Refactor DD's then notify other nodes that this ejb was modified

        if ( success )
        {
            refactorEjb2x(oldEjb.getEjbName(), newEjb.getEjbName(), map);
            EjbJarNode ejbJarNode = getEjbJarNode();
            if ( ejbJarNode != null )
            {
                List modifiedObjects = new ArrayList();
                modifiedObjects.add(oldEjb);
                modifiedObjects.add(newEjb);
                UpdateMessage.fireStructureChanged(ejbJarNode, modifiedObjects);
            }
        }
    }

    /**
     * An empty map returns true without using the refactoring manager. Each entry is split into
     * package and short name and added to one MoveClassesCriteria. The context is built from the
     * IDE's active workspace and project, not from this container's project.
     */
    private boolean renameClasses(Map<String, String> map)
    {
        if ( map.size() == 0 )
            return true;

        RefactoringManager refactoringManager = RefactoringManager.getRefactoringManager();

        Context context = new Context(Ide.getActiveWorkspace(), Ide.getActiveProject());
        MoveClassesCriteria mcc =
            new MoveClassesCriteria(false, false, "Refactor EJB classes",
                                    "Refactor EJB Classes");

        JavaManager javaManager = JavaManager.getJavaManager(context.getProject());
        for ( Map.Entry<String, String> entry : map.entrySet() )
        {
            String oldClass = entry.getKey();
            String newClass = entry.getValue();
            mcc.addClassMove(javaManager, EjbUtils.getPackage(oldClass),
                             EjbUtils.getShortName(oldClass),
                             EjbUtils.getPackage(newClass),
                             EjbUtils.getShortName(newClass));
        }

        // The boolean result of moveClasses is what decides in refactorEjb whether the descriptors
        // are rewritten.
        return refactoringManager.moveClasses(context, mcc, false);
    }

    /**
     * Nothing happens when the name is unchanged and no classes move. Otherwise, and only when a
     * descriptor node exists: a veto check and a duplicate-name check, rewrites of ejb-jar, orion,
     * WebLogic, WebLogic RDBMS and web.xml ejb references, a new container URL, map updates and
     * rename messages, then commits.
     */
    private void refactorEjb2x(String oldName, String newName, Map classMap)
            throws ChangeVetoException
    {
        boolean renameEjb = !oldName.equals(newName);
        boolean renameClasses = classMap != null && classMap.size() > 0;
        if ( !renameEjb && !renameClasses )
            return;

        EjbContainer ejbContainer = getEjb21ContainerByName(oldName);

        // Captured before setURL replaces the URL, because the rename messages have to carry the
        // old location.
        URL oldURL = ejbContainer.getURL();   // used in notify rename message

        EjbJar ejbJar = null;
        if ( getEjbJarNode() != null )
        {
            try
            {
                ejbJar = _ejbJarNode.getEjbJar();
            }
            catch ( IOException ioe )
            {
            }

            if ( renameEjb )
            {
                // Notify listeners - may veto change
                UpdateMessage.fireCanRenameChild(_ejbJarNode, ejbContainer);

                // A rename to a name that another bean in the descriptor already has is refused.
                // The check comes before any descriptor edit, so a veto leaves every file
                // untouched.
                Ejb ejb = EjbJarHelper.findEjb(ejbJar, newName);
                if ( ejb != null )
                {
                    throw new ChangeVetoException(EJBArb.format(519,
                                                                newName));
                }
            }

            // Each helper gets the same class map, so class references in that descriptor are
            // updated along with the bean name.
            EjbJarHelper.renameEjb(_ejbJarNode, oldName,
                                   newName, classMap, false);
            OrionEjbJarHelper.renameEjb(getOrionEjbJarNode(), oldName, newName,
                                        classMap, false);
            // The WebLogic nodes are found through the project here, not through the cached
            // _weblogicEjbJarNode.
            WeblogicEjbJarNode weblogicEjbJarNode =
                WeblogicEjbJarNode.findInElement(getProject());
            WeblogicEjbJarHelper.renameEjb(weblogicEjbJarNode, oldName, newName,
                                           classMap, false);
            WeblogicRdbmsJarNode weblogicRdbmsJarNode =
                WeblogicRdbmsJarNode.findInElement(getProject());
            WeblogicRdbmsJarHelper.renameEjb(weblogicRdbmsJarNode, oldName,
                                             newName, classMap, false);
            WebAppNode webAppNode = null;
            try
            {
                webAppNode = WebAppNode.findInElement(getProject());
                if ( webAppNode != null )
                {
                    WebApp webApp = webAppNode.getWebApp();
                    if ( webApp != null )
                    {
                        EjbJarHelper.renameInEjbRefs(webApp.getEjbRefs(), oldName, newName, classMap);
                        EjbJarHelper.renameInEjbLocalRefs(webApp.getEjbLocalRefs(), oldName, newName, classMap);
                    }
                }
            }
            catch ( IOException ioe )
            {
                // When the web application cannot be read, the node is set to null so it is not
                // committed below.
                webAppNode = null;
            }

            // Update children url
            URL newURL = deriveEjb21Url(newName, ejbContainer.getEjbType());
            ejbContainer.setURL(newURL);

            if ( renameEjb )
            {
                // Update other internal maps with new name
                updateInternalMaps(oldName, newName);

                // Rename notifications
                   Context context = new Context(ejbContainer);
                   context.setProject(getProject());
                   RenameMessage.fireObjectRenamed(ejbContainer, oldURL, context);
                   RenameMessage.fireChildRenamed(_ejbJarNode, oldURL, ejbContainer, context);
            }

            // Save files, _ejbJarNode first
            try
            {
                // Commits run in sequence inside one try block, so an exception from any commit
                // skips the commits after it.
                _ejbJarNode.commit();
                if ( getOrionEjbJarNode() != null )
                    _orionEjbJarNode.commit();
                if ( weblogicEjbJarNode != null )
                    weblogicEjbJarNode.commit();
                if ( weblogicRdbmsJarNode != null )
                    weblogicRdbmsJarNode.commit();
                if ( webAppNode != null )
                    webAppNode.commit();
            }
            catch ( Exception ex )
            {
            }


        }
    }


    /**
     * Renames every bean engine whose name equals oldName. The module engine commits once, and
     * only when at least one engine changed.
     */
    private void renameEjb30(String oldName, String newName)
    {
        boolean dirty = false;

        EjbModuleEngine ejbModuleEngine = getEjbModuleEngine();
        for ( Iterator iter = ejbModuleEngine.getEjbEngines().iterator(); iter.hasNext(); )
        {
            EjbEngine ejbEngine = (EjbEngine)iter.next();
            if ( oldName.equals(ejbEngine.getEjbName()) )
            {
                ejbEngine.setEjbName(newName);
                dirty = true;
            }
        }

        if ( dirty )
            ejbModuleEngine.commitTrans();
    }

    /////////////////////////////////////////////////////////////////////////////
    // DataContainer overrides
    /////////////////////////////////////////////////////////////////////////////

    protected void openImpl()
            throws IOException
    {
        // An IOException from the superclass open is caught here, so callers such as ensureOpen
        // see no failure.
        try
        {
            super.openImpl();
            // The name-to-container and name-to-id maps are rebuilt from the children restored by the open. An
            // IOException skips the rebuild, and getters then fall back to an empty map.
            deriveInternalMaps();
        }
        catch ( IOException ex )
        {
        }
    }

    /**
     * The map getters open through this method, which runs openImpl and so fills the internal
     * maps.
     */
    private void doOpen()
    {
        ensureOpen();
    }

    /**
     * Before the node is dropped, its URL is kept in _url. The engine and the name-to-container
     * map are cleared so the next access rebuilds them. _ejb21NameToEjbIdMap and
     * _weblogicEjbJarNode keep their values, and the flag is raised so children are derived again.
     */
    protected void closeImpl()
            throws IOException
    {
        super.closeImpl();
        _deriveChildren = true;
        if ( _ejbJarNode != null )
        {
            try
            {
                _url = _ejbJarNode.getURL();
            }
            catch ( Exception e )
            {
                // ejbJarNode fails getURL(); keep the previous url
            }
        }
        _ejbJarNode = null;
        _orionEjbJarNode = null;
        _ejbModuleEngine = null;
        _ejb21NameToEjbContainerMap = null;
    }


    // Saves the children of each child node
    protected void saveImpl()
            throws IOException
    {
        // Saves only the children of each child. The container's own data and its direct children
        // are not saved here.
        for ( Iterator iter = getChildren(); iter != null && iter.hasNext(); )
        {
            Node node = (Node)iter.next();
            for ( Iterator children = node.getChildren(); children != null &&
                                                          children.hasNext();
                  )
                ((Node)children.next()).save();
        }
    }

    public List getListOfChildren()
    {
        // Returns the superclass list directly, without the open and derivation steps that
        // getChildren performs.
        return super.getListOfChildren();
    }


    public Iterator getChildren()
    {
        // Opening first fills the internal maps, and derivation then adds containers for new
        // beans, so the iterator returned below includes them.
        ensureOpen();
        deriveChildren();
        return super.getChildren();
    }

    /**
     * Adds the element as a child.  Newly added ejbContainers are keyed onto
     * ejbName.
     */
    public boolean add(Element element, boolean notify)
    {
        // Only when the superclass accepts the element is a container keyed by bean name and given
        // an id. A second container with the same name replaces the first in the map.
        boolean result = super.add(element, notify);
        if ( result && (element instanceof EjbContainer) )
        {
            EjbContainer ejbContainer = (EjbContainer)element;
            // This is used as ejbNameToContainer map by getEjb21ContainerByName().
            String ejbName = ejbContainer.getEjbName();
            getEjb21NameToEjbContainerMap().put(ejbName, ejbContainer);
            // This is used in generating unique ejbId.
            getEjb21Id(ejbContainer);
        }
        return result;
    }

    /**
     * ejb project children can always be removed
     *
     * @param element ejb project sub node
     * @return always true
     */
    public boolean canRemove(Element element)
    {
        // Always true, so no child's removal is blocked at this level.
        return true;
    }

    /**
     * Remove all the internal relationships between ejbs with children in
     * collection and other ejbs such that we can delete the ejbs with children in
     * collection but keep the remaining ejbs consistent.
     *
     * @param ejbContainers Collection of ejb containers to be removed
     */
    public void removeInsideRelationships(Collection ejbContainers)
    {
        // Derive ejbName set from ejbContainers
        Set<String> ejbNames = new HashSet<String>(ejbContainers.size());
        // The names of all containers being removed are gathered first, so a relationship between
        // two beans that both go away is not treated as outside the set.
        for ( Iterator iter = ejbContainers.iterator(); iter.hasNext(); )
            ejbNames.add(((EjbContainer)iter.next()).getEjbName());
        // Iterate through ejb containers and remove
        for ( Iterator iter = ejbContainers.iterator(); iter.hasNext(); )
        {
            EjbContainer ejbContainer = (EjbContainer)iter.next();
            EjbEngine ejbEngine = ejbContainer.getEjbEngine();

            // Only entity engines that report CMP 2.0 are examined. Other bean kinds have no
            // relations removed here.
            if ( ejbEngine instanceof EntityEngine )
            {
                if ( ejbEngine.getEntityEngine().isCmp20() )
                {
                    String ejbName = ejbEngine.getEjbName();
                    // Remove ejb relations for ejbName
                    EjbRelation[] ejbRelations =
                        EjbJarHelper.findEjbRelations(getEjbJar(), ejbName);

                    if ( ejbRelations != null && ejbRelations.length > 0 )
                    {
                        for ( int i = 0; i < ejbRelations.length; i++ )
                        {
                            // Remove relationship to ejbs outside ejbContainers
                            if ( EjbJarHelper.isRelationshipOutside(ejbRelations[i],
                                                                    ejbNames) )
                            {
                                try
                                {
                                    // Each qualifying relation is removed with EXECUTE_ONLY and
                                    // committed separately. An exception skips that relation and
                                    // the loop continues.
                                    getEjbModuleEngine().removeEjbRelation(ejbRelations[i],
                                                                           EjbEngine.EXECUTE_ONLY);
                                    _ejbModuleEngine.commitTrans();
                                }
                                catch ( Exception e )
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rejects non-containers and containers with no URL or name by returning false. Otherwise it
     * clears the name, id and persisted id entries, removes the bean from the ejb-jar, orion and
     * WebLogic descriptors without committing them, and removes the child through the superclass
     * without notification.
     */
    public boolean remove(Element child)
    {
        // Child must be an EjbContainer
        if ( child != null &&
             (child instanceof EjbContainer ) )
        {
            EjbContainer ejbContainer = null;
            String ejbName = null;
            // The container is assigned on both sides of the condition. The name is read only when
            // the URL is non-null.
            if ( (ejbContainer = (EjbContainer)child).getURL() == null ||
                 (ejbName = (ejbContainer = (EjbContainer)child).getEjbName()) == null )
                return false;

            // Remove entries in ejb & ejb id maps
            getEjb21NameToEjbContainerMap().remove(ejbName);
            String ejbId = (String)getEjb21NameToEjbIdMap().get(ejbName);
            if ( ejbId != null )
            {
                _ejb21NameToEjbIdMap.remove(ejbName);
                HashStructure ejb21IdToEjbNameMap = getEjb21IdToEjbNameMap();
                if ( ejb21IdToEjbNameMap != null )
                    ejb21IdToEjbNameMap.remove(ejbId);
            }

            // Remove in ejb-jar.xml
            if ( getEjbJarNode() != null )
            {
                try
                {
                    EjbJarHelper.removeEjb(_ejbJarNode, ejbName);
                }
                catch ( NullPointerException ex )
                {
                }
            }
            // Remove in orion-ejb-jar.xml
            if ( getOrionEjbJarNode() != null )
            {
                try
                {
                    OrionEjbJarHelper.removeEjb(_orionEjbJarNode, ejbName);
                }
                catch ( NullPointerException ex )
                {
                }
            }

            // Remove in weblogic-ejb-jar.xml
            WeblogicEjbJarNode weblogicEjbJarNode =
                EjbAppManager.findWeblogicEjbJarNode(_project);
            if ( weblogicEjbJarNode != null )
            {
                try
                {
                    WeblogicEjbJarHelper.removeEjb(weblogicEjbJarNode, ejbName);
                }
                catch ( NullPointerException ex )
                {
                }
            }

            // Notification is turned off here. refreshChildren fires its own removal message for
            // the containers it removes.
            return super.remove(child, false);
        }
        return false;
    }

    /**
     * Propagate updates
     */
    public void update(Object observed, UpdateMessage change)
    {
        if ( change == null )
            return;

        int id = change.getMessageID();
        // A closing project is reported to EjbAppManager, stops being observed and closes this
        // container. A closing descriptor node is reported for the owning project and detached,
        // but the container stays open.
        if ( id == UpdateMessage.OBJECT_CLOSING )
        {
            // Reverse notification by closing app when project or ejbJarNode closes
            if ( observed instanceof Project )
            {
                EjbAppManager.projectClosing((Project)observed);
                ((Subject)observed).detach(this);
                try
                {
                    close();
                }
                catch(IOException ioe)
                {
                }

            }
            else if ( observed instanceof EjbJarNode )
            {
                // Retrieve the project through this container for the
                // EjbJarNode case.
                Project project = getProject();
                EjbAppManager.projectClosing(project);

                ((Subject)observed).detach(this);
            }
        }
        else if ( id == UpdateMessage.CHILD_ADDED )
        {
            // Trigger directory update in ejb-3.0 when new elements are added to the project
            if ( getEjbVersionId() == EJB_VERSION_ID_EJB30 &&
                 observed instanceof Project )
            {
                List<Element> elementList = new ArrayList<Element>();
                elementList.addAll(change.getAddObjects());
                Ejb30Utils.updateEjb30Dir(elementList, (Project)observed);
            }
        }
        else if ( id == UpdateMessage.OBJECT_RENAMED )
        {
            // Handle external rename of the ejb deployment descriptor
            if ( observed instanceof EjbJarNode )
            {
                // EjbContainer url is derived from the base EjbJar url

                for ( Iterator iter = getChildren(); iter.hasNext(); )
                {
                    Object obj = iter.next();
                    if ( obj instanceof EjbContainer )
                    {
                        EjbContainer ejbContainer = (EjbContainer)obj;
                        ejbContainer.setURL(deriveEjb21Url(ejbContainer.getEjbName(),
                                                           ejbContainer.getEjbType()));
                    }
                }

                // Close the renamed ejb descriptor so that it is reopened
                // with the renamed url.
                try
                {
                    ((EjbJarNode)observed).close();
                }
                catch ( IOException ioe )
                {
                    ioe.printStackTrace();
                }
            }
        }
        else if ( id == UpdateMessage.CHILD_REMOVED )
        {
            // Handle:
            // Remove ejb module and notify ejb3 nodes for removal of ejb descriptors from the project
            if ( observed instanceof Project )
            {
                // Handles removals from the project: the descriptor, the orion and WebLogic nodes,
                // and Java sources in 3.0 modules.
                List list = change.getRemoveObjects();
                if ( list != null )
                {
                    for ( Iterator iter = list.iterator(); iter.hasNext(); )
                    {
                        Object obj = iter.next();
                        if ( obj instanceof EjbJarNode )
                        {
                            // Removing ejb-jar.xml drops a non-3.0 module entirely, and the
                            // container stops observing the project. A 3.0 module survives
                            // without it and keeps observing.
                            if ( getEjbVersionId() != EJB_VERSION_ID_EJB30 )
                            {
                                EjbAppManager.removeEjbModuleContainer(this);
                                this.setEjbJarNode(null);
                                ((Subject)observed).detach(this);
                            }
                        }
                        else if ( obj instanceof OrionEjbJarNode )
                            this.setOrionEjbJarNode(null);
                        else if ( obj instanceof WeblogicEjbJarNode )
                            this.setWeblogicEjbJarNode(null);
                        else if ( obj instanceof JavaSourceNode && getEjbVersionId() == EJB_VERSION_ID_EJB30 )
                        {
                            // The removal is fired again with this container as its subject, so
                            // observers of the module hear about removed 3.0 sources.
                            JavaSourceNode javaSrcNode = (JavaSourceNode)obj;
                            UpdateMessage.fireChildRemoved(this, javaSrcNode);
                        }
                    }
                }
            }
        }
    }

    //makeProjectPortable checks the run directory for the eclipselink jpa client and
    //if the folder doesn't exist, the default value is reset.
    private void makeProjectPortable(Project project){
        // Acts only when the named run configuration exists and has a run directory. A directory
        // missing on the local file system is replaced by the IDE's home directory, so a project
        // copied from another machine does not keep a path that is not there.
        RunConfiguration config = RunConfigurations.getRunConfigurationByName(project, "EclipseLink JPA Client");
        if (config != null){
            URL currentRunDir = config.getRunDirectoryURL();
            if (currentRunDir != null){
                File file = new File(currentRunDir.getFile());
                if(!file.exists()){
                    config.setRunDirectoryURL(URLFactory.newDirURL(Ide.getOracleHomeDirectory()));
                }
            }
        }
    }


    /////////////////////////////////////////////////////////////////////////////
    // Internal support - map creation
    /////////////////////////////////////////////////////////////////////////////

    // internal support - derive internal maps for an expansion of an
    // existing container

    private void deriveInternalMaps()
    {
        // The ids persisted with the project are taken back, so a bean keeps its id across sessions.
        _ejb21NameToEjbIdMap = new HashMap<String, String>(5);
        // Inverts the persisted id-to-name structure. For example, a stored id7 for Foo becomes
        // Foo mapped to id7. When two ids name the same bean, the one iterated last wins.
        HashStructure idToName = getEjb21IdToEjbNameMap();
        if ( idToName != null )
        {
            for ( Object id : idToName.keySet() )
                _ejb21NameToEjbIdMap.put(idToName.getString((String)id), (String)id);
        }
        _ejb21NameToEjbContainerMap = new HashMap<String, EjbContainer>(5);
        // The superclass iterator is used to avoid the ensureOpen and derivation steps of the
        // getChildren override while opening. Containers are keyed by the name parsed from their
        // URL, not by getEjbName.
        for ( Iterator iter = super.getChildren(); iter != null && iter.hasNext(); )
        {
            Element elem = (Element)iter.next();
            if ( elem instanceof EjbContainer )
            {
                URL url = ((EjbContainer)elem).getURL();
                _ejb21NameToEjbContainerMap.put(EjbUtils.getEjbNameFromEjbUrl(url),
                                                (EjbContainer)elem);
            }
        }
    }

    // internal support - update internal maps for rename operation

    private void updateInternalMaps(String oldName, String newName)
    {
        // Every 2.x and 1.1 version updates the maps. The module engine is obtained through
        // getEjbModuleEngine, which recreates it if it was reset.
        if ( getEjbVersionId() != EJB_VERSION_ID_EJB30 && getEjbVersionId() != EJB_VERSION_ID_UNKNOWN )
        {
            // Moves the container and id entries from the old name to the new one and rewrites the
            // persisted id to point at the new name. For example, Foo with id7 renamed to Bar
            // leaves Bar mapped to the container and to id7, and stores Bar for id7. A missing id
            // stores nothing.
            EjbContainer ejbContainer = (EjbContainer)getEjb21NameToEjbContainerMap().get(oldName);
            if ( ejbContainer != null )
            {
                // Remove stale ejb-name (oldName) entry
                _ejb21NameToEjbContainerMap.remove(oldName);
                // Place ejbContainer entry under new ejb-name (newName)
                _ejb21NameToEjbContainerMap.put(newName, ejbContainer);

                // Get stale ejb-name (oldName) id entry
                String ejbId = (String)getEjb21NameToEjbIdMap().get(oldName);
                // Remove stale ejb-name (oldName) id entry
                _ejb21NameToEjbIdMap.remove(oldName);
                if ( ModelUtil.hasLength(ejbId) )
                {
                    // Place ejb-name (newName) & id entries in maps
                    _ejb21NameToEjbIdMap.put(newName, ejbId);
                    getOrCreateEjb21IdToEjbNameMap().putString(ejbId, newName);
                }
            }

            getEjbModuleEngine().updateInternalMaps(oldName, newName);
        }
    }


    /**
     * Sets the ejb version to EJB 3.0 when it is undecided and annotated
     * EJB 3.0 bean classes are found.
     */
    public void resetEjb30BeanClassUrls()
    {
        // Only an unknown version can change here. For a module that is already 3.0 the scan still
        // runs but changes nothing, and other versions are left alone.
        int ejbVersionId = getEjbVersionId();
        if (ejbVersionId == EJB_VERSION_ID_EJB30 || ejbVersionId == EJB_VERSION_ID_UNKNOWN)
        {
            // Check for ejb 30 classes on the outpath
            int numUrls = getEjb30BeanClassUrls().size();
            // The version id 4 is stored only when the version was unknown and at least one
            // annotated bean class was found.
            if (ejbVersionId == EJB_VERSION_ID_UNKNOWN && numUrls > 0)
                setEjbVersionId(4);

        }
    }



    /////////////////////////////////////////////////////////////////////////////
    // EJB utilities
    /////////////////////////////////////////////////////////////////////////////

    public URL deriveEjb21Url(String ejbName, int ejbType)
    {
        // The descriptor URL with its ref part replaced by the type string from EjbJarHelper, a
        // dot and the bean name. Null when there is no descriptor node.
        EjbJarNode ejbJarNode = getEjbJarNode();
        if ( ejbJarNode != null )
            return URLFactory.replaceRefPart(ejbJarNode.getURL(),
                                             EjbJarHelper.getEjbTypeAsString(ejbType) + "."
                                             + ejbName);
        else
            return null;
    }

    /**
     * Resolves the node for the file part of a bean URL. A descriptor node is returned as is. For
     * a project node its descriptor is returned, and the container at the bean URL is repointed at
     * that descriptor and bound to the project's module container. Any other node, or an
     * instantiation failure, gives null.
     */
    public static EjbJarNode getEjbJarNodeFromEjbUrl(URL ejbUrl)
    {
        try
        {
            Node node = NodeFactory.findOrCreate(
                    URLFactory.newFileURL(ejbUrl.getFile()));

            if ( node instanceof EjbJarNode )
                return (EjbJarNode)node;
            if ( node instanceof Project )
            {
                EjbJarNode ejbJarNode =
                    EjbDescriptorManager.findEjbJarNode((Project)node);

                if ( ejbJarNode != null )
                {
                    EjbContainer ejbContainer =
                        (EjbContainer)NodeFactory.findOrCreate(ejbUrl);
                    if ( ejbContainer != null )
                    {
                        // replacePathPart keeps the type-and-name ref part and swaps only the
                        // path, so the container now addresses the bean inside the project's
                        // descriptor file.
                        ejbContainer.setURL(URLFactory.replacePathPart(ejbUrl,
                                                                       ejbJarNode.getURL().getPath()));
                        ejbContainer.setEjbModuleContainer(EjbAppManager.getEjbModuleContainer((Project)node));
                    }
                }
                return ejbJarNode;
            }
            return null;
        }
        catch ( IllegalAccessException iae )
        {
            return null;
        }
        catch ( InstantiationException ie )
        {
            return null;
        }
    }

    public URL getEjbSrcDirUrl()
    {
        // When nothing is stored, the default is an "ejb" directory next to the project file. The
        // default is computed each time and never stored.
        HashStructure hash = getHash();
        URL url = (hash != null) ? hash.getURL("ejbSrcDirUrl") : null;
        return (url != null) ? url
               : URLFactory.newDirURL(URLFileSystem.getParent(getProject().getURL()),
                                      "ejb");
    }


    public void setEjbSrcDirUrl(URL url)
    {
        // Written every time, creating the property block if needed.
        getOrCreateHash().putURL("ejbSrcDirUrl", url, true);
    }

    public String getJpaClientProject()
    {
        HashStructure hash = getHash();
        // Null when the property block or the key is missing.
        return (hash != null) ? hash.getString("jpaClientProject") : null;
    }


    public void setJpaClientProject(String jpaClientProject)
    {
        HashStructure hash = getHash();
        String prevJpaClientProject = (hash != null) ? hash.getString("jpaClientProject") : null;
        // Writes only when the project name differs from the stored one.
        if ( !ModelUtil.areEqual(jpaClientProject, prevJpaClientProject) )
        {
            getOrCreateHash().putString("jpaClientProject", jpaClientProject, true);
        }
    }


    /**
     * Every property read goes through here and needs a bound project. The result is null until
     * the first write creates the block, or after setEjbJarNodeURLImpl removes it.
     */
    private HashStructure getHash()
    {
        return _project.getProperties().getHashStructure("ejbModuleContainer");
    }


    /**
     * The first write of any property creates the block, which also ends the null results of
     * getHash.
     */
    private HashStructure getOrCreateHash()
    {
        return _project.getProperties().getOrCreateHashStructure( "ejbModuleContainer");
    }

    public HashStructure getOrCreateEjbDiagramToPuMap()
    {
        // Creates the property block and the structure if needed.
        return getOrCreateHash().getOrCreateHashStructure("ejbDiagramToPuMap");
    }

    public HashStructure getEjbDiagramToPuMap()
    {
        HashStructure hash = getHash();
        // Null when the property block or the structure is missing.
        return (hash != null) ? hash.getHashStructure("ejbDiagramToPuMap") : null;
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * boolean indicating that url has been initialized to
     * getEjbJarNodeURLImpl for the project; necessary because _url is set to null
     * on url initialization with ejbJarNode removed.
     */
    private transient boolean _urlHasBeenDerived;
    /**
     * Maintained so that url can be obtained when _ejbJarNode is being closed.
     */
    private transient URL _url;

    /**
     * RefactoringListener that marks the children for re-derivation after a
     * refactoring. This is attached to the RefactoringManager (not the Project)
     */
    private transient RefactoringListener _refactoringListener;

    /**
     * Cached descriptor node, resolved lazily from the stored URL and observed by this container.
     * closeImpl clears it.
     */
    private EjbJarNode _ejbJarNode;
    /**
     * Cached orion node, cleared by closeImpl and by a project removal of the node.
     */
    private OrionEjbJarNode _orionEjbJarNode;
    /**
     * Cached WebLogic node. closeImpl does not clear it, but a project removal of the node does.
     */
    private WeblogicEjbJarNode _weblogicEjbJarNode;
    /**
     * Rebuilt lazily by getEjbModuleEngine after setEjbJarNode or closeImpl reset it.
     */
    private transient EjbModuleEngine _ejbModuleEngine;
    /**
     * Starts true, so the first getChildren call creates containers for every bean declared in the
     * descriptor.
     */
    private boolean _deriveChildren = true;
    /**
     * The project this container reads and writes properties through. getProject may replace it
     * with a newer instance of the same URL.
     */
    private Project _project;
    /**
     * Transient copy of the persisted id structure with names as keys. It is rebuilt on open and
     * not cleared on close.
     */
    private Map<String, String> _ejb21NameToEjbIdMap;
    /**
     * Cache of containers by bean name, filled on open, on add and on rename, and cleared on
     * close.
     */
    private Map<String, EjbContainer> _ejb21NameToEjbContainerMap;

    /**
     * Key of the structure read by getEjbIdToEjbNameMap. It differs from the "ejb21IdToEjbNameMap"
     * key used by the other id methods.
     */
    private String EJB_ID_TO_EJB_NAME_MAP = "ejbIdToEjbNameMap";

}
