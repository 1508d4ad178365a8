package oracle.jdeveloper.ejb;

import java.awt.Component;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.util.Namespace;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdeveloper.xml.j2ee.ejb.CmrField;
import oracle.jdeveloper.xml.j2ee.ejb.Ejb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelation;
import oracle.jdeveloper.xml.j2ee.ejb.EjbRelationshipRole;
import oracle.jdeveloper.xml.j2ee.ejb.RelationshipRoleSource;
import oracle.jdeveloper.xml.oc4j.ejb.CmpFieldMapping;
import oracle.jdeveloper.xml.oc4j.ejb.EntityDeployment;
import oracle.jdeveloper.xml.oc4j.ejb.EntityRef;
import oracle.jdeveloper.xml.oc4j.ejb.Fields;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarHelper;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;
import oracle.jdeveloper.xml.oc4j.ejb.PrimkeyMapping;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJar;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.editor.EjbModuleEditor;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

/**
 * The base EJB module (EJB JAR file) engine.
 *
 * Class engines added through addToTrans() are kept until the transaction is committed or rolled back.
 */
public class BaseEjbModuleEngine 
  implements EjbConstants, EjbModuleEngine 
{
  /**
   *  Flag to indicate whether to generate the EJB 3.0 client-side configuration.
   */
  private static final boolean GEN_EJB30_CLIENT_CONFIG = false;
  
  /**
   *  Turn this flag on to track URL paths instead of class and session bean names for EJB 3.0
   */ 
  private static final boolean TRACK_EJB30_JAVA_CLIENT_URLS = false;
  
  /**
   * The name of the generated client run configuration.
   */
  public static final String TOPLINK_JPA_CLIENT_RUN_CONFIG = "EclipseLink JPA Client";
  
  /**
   *  The name of the library that represents the EJB 3.0 client jar.
   */
  public static final String EJB30_CLIENT_LIB_LEGACY = "EJB 3.0 Client";

  
  /**
   * Cached reference to the ejb-jar descriptor object.
   */
  private EjbJarNode _ejbJarNode;
  
  /**
   * Cached reference to the (Oracle)orion-ejb-jar descriptor object.
   */
  private OrionEjbJarNode _orionEjbJarNode;
  
  /**
   * Cached reference to the (Weblogic)weblogic-ejb-jar descriptor object.
   */
  private WeblogicEjbJarNode _weblogicEjbJarNode;
      
  /**
   * Reference to project that we're performing engine on.
   */
  private final Project _project;
  
  /**
   * Map of class engines performing operations within this engine.
   */
  private final Map _classEngineMap = new HashMap();
  
  /**
   * Constructor.
   */
  BaseEjbModuleEngine(final Project project, final EjbJarNode ejbJarNode) 
  {
    _project  = project;
    _ejbJarNode = ejbJarNode;
  }

  /**
   * Get EJB engine for the given ejb/node (an EjbContainer for EJB 2.1 or a JavaSourceNode for EJB 3.0).
   * 
   * @return the engine, or null if the node is neither
   */
  @Override
  public EjbEngine getEjbEngine(final Node ejbContext) 
  {
    EjbEngine ejbEngine = null;
    
    if (ejbContext instanceof EjbContainer)   // EJB 2.1 case
    {
      ejbEngine = ((EjbContainer)ejbContext).getEjbEngine();
    }
    else if (ejbContext instanceof JavaSourceNode)  // EJB 3.0 case
    {
      ejbEngine = getEjb30Engine((JavaSourceNode)ejbContext);
    }

    return ejbEngine;
  }
  
  /**
   * Get EJB engine for the given EJB name (EJB 2.x) or bean class name (EJB 3.0).
   * 
   * @return EjbEngine The engine
   */
  @Override
  public EjbEngine getEjbEngine(final String ejbName) 
  {
    EjbEngine ejbEngine = null;
    
    // EJB 2.x
    if (getEjbVersionId() != EJB_VERSION_ID_EJB30 )
    {
      final Ejb ejb = EjbJarHelper.findEjb(getEjbJar(), ejbName);
      
      if (ejb != null) ejbEngine = createEjbEngine(ejbName, ejb.getEjbType());
    }
    else   // EJB 3.0 case
    {
      ClassEngine classEngine = new ClassEngine(_project, ejbName);
      
      if (classEngine != null)
      {  
        JavaSourceNode javaSourceNode = classEngine.getJavaSourceNode();
        
        if (javaSourceNode != null)
        {
          ejbEngine = getEjb30Engine(javaSourceNode);
        }
      }
    }

    return ejbEngine;
  }

  /**
   * Gets the EJB engine for the given EJB id.
   *     
   * @param id The bean id
   * @return The ejb engine
   * 
   */
  @Override
  public EjbEngine getEjbEngineById(final String id)
  {
    
    final EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(getProject());
    
    final int ejbVersionID = getEjbVersionId();
    
    // EJB 3.x case
    if (ejbVersionID == 4)
    {
      return getEjb30Engine(emc.getEjb30UrlById(id));  // ejb 3.0 file path url, NOT class
    }
    else if ((ejbVersionID != -1)) // ejb 2.1, 2.0 and 1.1 handling
    {
        final String name = emc.getEjbName(id);
        if (name != null)
        {
          return  getEjbEngine(name);
        }
    }
    else  // unknown version but valid url
    {
      // For an unknown version id, if the id still resolves to an EJB 3.0 source file, the module
      // is upgraded to version 4 as a side effect.
      EjbEngine eng = getEjb30Engine(emc.getEjb30UrlById(id));
          
      if (eng != null)
      {
        // update to new  ejb 3.x version id
        emc.setEjbVersionId(4);
        return eng;   
      }  
    }
    
    return null;
  }
  
  /**
   * Gets all the EjbEngine objects for the EJB project associated with this engine.
   * 
   * @return Collection
   */
  @Override
  public Collection<EjbEngine> getEjbEngines() 
  {
    final List<EjbEngine> ejbEngines = new ArrayList<EjbEngine>();

    final EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(_project);

    if (getEjbVersionId() == EJB_VERSION_ID_EJB30 )
    {
     
      final Set<URL> ejbUrls = emc.getEjb30BeanClassUrls();
      
      if (ejbUrls != null)
      {
       
        final Iterator iter = ejbUrls.iterator();

        while (iter.hasNext())
        {
          try
          {
            // A URL that does not resolve to a Java source node, or cannot be instantiated, is
            // skipped silently so the remaining beans are still collected.
            final JavaSourceNode javaSourceNode = (JavaSourceNode)NodeFactory.findOrCreate((URL)iter.next());
            
            if (javaSourceNode != null)
            {
              final EjbEngine ejbEngine = getEjb30Engine(javaSourceNode);
                        
              if (ejbEngine != null) ejbEngines.add(ejbEngine);
            }
          }
          catch (IllegalAccessException ex) { } 
          catch (InstantiationException ex) { }
          catch (ClassCastException ex)     
          {
            
          }
        }      
      }
    }
    else  // EJB 2.1
    {   
      final Iterator iter = emc.getChildren();
      
      if (iter != null)
      {
        while (iter.hasNext())
        {
          // For EJB 2.1, every child of the module container is assumed to be an EjbContainer. A
          // name that cannot be resolved is skipped.
          final EjbContainer ejbContainer = (EjbContainer)iter.next();

          final EjbEngine ejbEngine = getEjbEngine(ejbContainer.getEjbName());

          if (ejbEngine != null) ejbEngines.add(ejbEngine);
        }
      }
    }

    return ejbEngines;
  }
  
  public EjbEngine getEjb30Engine(URL ejbUrl)
  {
    try
    {
      final JavaSourceNode javaSourceNode = (JavaSourceNode)NodeFactory.findOrCreate(ejbUrl);
      
      if (javaSourceNode != null)
      {  
        return getEjb30Engine(javaSourceNode);
      }
    }
    catch (InstantiationException ex) 
    {
      return null;
    }
    catch (IllegalAccessException ex) 
    {
      return null;
    }
    catch (ClassCastException ex)      
    {
      return null;
    }
    return null;
  }
  
  @Override
  public EjbEngine getEjb30Engine(final JavaSourceNode javaSrcNode)
  {
    if (javaSrcNode == null)
    {
      return null;
    }

    final String annoType = EjbUtils.getAnnotatedEjbClassType(javaSrcNode, _project);
    
    if (ModelUtil.hasLength(annoType))
    {
      // a module without a descriptor or recorded version is known by its 3.0 beans
      if (getEjbVersionId() == EJB_VERSION_ID_UNKNOWN && EjbAppManager.findEjbJarNode(_project) == null)
        EjbAppManager.getEjbModuleContainer(_project).setEjbVersionId(4);
      return createEjb30Engine(javaSrcNode.getURL(), annoType);
    }
   
    return null;
  }
  
  private EjbEngine createEjb30Engine(final URL ejbUrl, final String annoType)
  {
    final BaseEjbEngine ejb30Engine;
    
    // The annotation type selects the engine: Entity gives an entity engine, Stateful or Stateless
    // gives a session engine, and MessageDriven gives a message-driven engine. Any other
    // annotation gives null.
    if ("javax.persistence.Entity".equals(annoType))
    {
      ejb30Engine = new BaseEntityEngine(this, ejbUrl);
    }
    else if ("javax.ejb.Stateful".equals(annoType) || "javax.ejb.Stateless".equals(annoType))
    {
      ejb30Engine = new BaseSessionEngine(this, ejbUrl);
    }
    else if ("javax.ejb.MessageDriven".equals(annoType))
    {
      ejb30Engine = new BaseMessageDrivenEngine(this, ejbUrl);
    }
    else
    {
      return null;
    }
    
    return ejb30Engine;
  }
  
  private EjbEngine createEjbEngine(final String ejbName, final int ejbType)
  {
    final EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(getProject());
    
    final String ejb21Id = emc.getEjb21Id(ejbName);
    
    final EjbEngine ejbEngine;
    
    // 1 = session, 2 = entity, 4 = message driven
    switch(ejbType)
    {
      case 1:
        ejbEngine = new BaseSessionEngine(this, ejb21Id, ejbName);
        break;
      case 2:
        ejbEngine = new BaseEntityEngine(this, ejb21Id, ejbName);
        break;
      case 4:
        ejbEngine = new BaseMessageDrivenEngine(this, ejb21Id, ejbName);
        break;
      default:
        return null;
    }
    return ejbEngine;
  }
  
  /**
   * Convenience method to show EJB deployment descriptor editor.
   * 
   * @return boolean indicating whether ok was pressed.
   */
  public boolean showDialog(final Component parent, final String ejbName, final Object selectedObject) 
  {
    return EjbModuleEditor.showDialog(parent, this, ejbName, selectedObject);
  }  
  
  /**
   * Add the class engines to the engine's transaction list to be applied later.
   */
  public void addToTrans(final ClassEngine classEngine) 
  {
    // Engines are keyed by class name, so adding a second engine for the same class replaces the
    // first one and only the last is applied or reverted.
    _classEngineMap.put(classEngine.getClassName(), classEngine);
  }
  
  /**
   * Commits the descriptors and applies all class engines added to the transaction.
   * 
   */
  @Override
  public boolean commitTrans() 
  {
    boolean result = false;
    
    if (getEjbJar() != null) 
    {
      // The result reflects only the ejb-jar descriptor: a read-only descriptor is rolled back and
      // the method returns false, but the class engines are still applied.
      result = !_ejbJarNode.isReadOnly();
      
      if (result) 
      {
        try 
        {
          EjbUtils.commitDescriptorNode(_ejbJarNode, false, false);
        }
        catch (Exception ex) 
        {
          // Only the localized message is kept; the original exception and its stack trace are
          // lost.
          throw new RuntimeException(ex.getLocalizedMessage());
        }
      } 
      else 
      {
        _ejbJarNode.rollback();
      }
    }
    
    if (getOrionEjbJar() != null) 
    {
      if (!_orionEjbJarNode.isReadOnly()) 
      {
        try 
        {
          EjbUtils.commitDescriptorNode(_orionEjbJarNode, false, false);
        }
        catch (Exception ex) 
        {
          throw new RuntimeException(ex.getLocalizedMessage());
        }
      } 
      else 
      {
        _orionEjbJarNode.rollback();
      }
    }
    
    // Class engines are applied after the descriptors are committed. The map is a HashMap, so the
    // order in which engines are applied is not fixed.
    for (Iterator iter = _classEngineMap.values().iterator(); iter.hasNext();) 
    {
      ((ClassEngine)iter.next()).apply();
    }
    
    // Clearing ends the transaction, so the next addToTrans starts a new one.
    _classEngineMap.clear();
    
    return result;
  }
  
  /**
   * Rolls back the descriptors and reverts all class engines added to the transaction.
   * 
   */
  @Override
  public boolean rollbackTrans() 
  {
    boolean result = false;
    
    if (getEjbJarNode() != null) 
    {
      result = _ejbJarNode.rollback();
      
      // The orion-ejb-jar is rolled back only if the ejb-jar rollback succeeded and exists. Class
      // engines are reverted in every case.
      if (result && getOrionEjbJarNode() != null) 
      {
        result = _orionEjbJarNode.rollback();
      }
    }
    
    for (Iterator iter = _classEngineMap.values().iterator(); iter.hasNext();) 
    {
      ((ClassEngine)iter.next()).revert();
    }
    
    _classEngineMap.clear();
    
    return result;
  }
  
  /**
   * Gets the reference to the parsed ejb-jar node.
   * 
   * @return EjbJarNode
   */
  public EjbJarNode getEjbJarNode() 
  {
    if (_ejbJarNode == null) 
    {
      _ejbJarNode = EjbDescriptorManager.findEjbJarNode(getProject());
    }
        
    return _ejbJarNode;
  }
  
  /**
   * Gets the reference to the parsed ejb-jar object tree.
   * 
   * @return EjbJar
   */
  @Override
  public EjbJar getEjbJar() 
  {
    if (getEjbJarNode() != null) 
    {
      try 
      {
        // Parsing failures are printed and turned into null, so callers see an unparsed descriptor
        // as absent.
        return _ejbJarNode.getEjbJar();
      }
      catch (Throwable ex) 
      {
        ex.printStackTrace();
        
        // Return null since it has not been parsed.
        return null;
      }
    }
    
    return null;
  }  
  
  /**
   * Gets the reference to the parsed Weblogic EJB Jar ejb-jar node.
   * 
   * @return WeblogicEjbJarNode
   */
  @Override
  public WeblogicEjbJarNode getWeblogicEjbJarNode() 
  {
    if (_weblogicEjbJarNode == null) 
    {
      _weblogicEjbJarNode = EjbAppManager.findWeblogicEjbJarNode(getProject());
    }
        
    return _weblogicEjbJarNode;
  }
  
  /**
   * Gets the reference to the parsed weblogic-ejb-jar object tree.
   *
   * @return WeblogicEjbJar
   */
  @Override
  public WeblogicEjbJar getWeblogicEjbJar() 
  {
    if (getWeblogicEjbJarNode() != null) 
    {
      try 
      {
        return _weblogicEjbJarNode.getWeblogicEjbJar();
      }
      catch (Throwable ex) 
      {
        ex.printStackTrace();
        
        // Return null since it has not been parsed.
        return null;
      }
    }
    
    return null;
  }  
  
  /**
   * Gets the reference to the parsed (Oracle)orion-ejb-jar node.
   * 
   * @return OrionEjbJarNode
   */
  public OrionEjbJarNode getOrionEjbJarNode() 
  {
    if (_orionEjbJarNode == null) 
    {
      _orionEjbJarNode = EjbAppManager.findOrionEjbJarNode(getProject());
    }
    
    return _orionEjbJarNode;
  }  
  
  /**
   * Gets the reference to the parsed (Oracle)orion-ejb-jar object tree.
   * 
   * @return OrionEjbJar
   */
  @Override
  public OrionEjbJar getOrionEjbJar() 
  {
    if (getOrionEjbJarNode() != null) 
    {
      try 
      {
        return _orionEjbJarNode.getOrionEjbJar();
      }
      catch (Throwable ex) 
      {
        ex.printStackTrace();
        
        // Return null since it has not been parsed.
        return null;
      }
    }
    
    return null;
  }    
  
  /**
   * Gets the EJB version string for the module's EJB version id.
   */
  @Override
  public String getEjbVersion()
  {
    return EjbUtils.getEjbVersion(getEjbVersionId());
  }
  
  /**
   * Gets the EJB version id of the project's EJB module.
   */
  @Override
  public int getEjbVersionId()
  {
    return EjbAppManager.getEjbModuleContainer(_project).getEjbVersionId();
  }
  
  /**
   * Get EJB persistence manager 
   * 
   * @return String The persistence manager
   */
  public String getPersistenceManager()
  {
    String persistenceManager = null;
    
    // This is always true because the variable was just set to null; the default manager for the
    // module's version, or the application default version, is always returned.
    if (persistenceManager == null) 
    {
    
      // if this was not set, then get the default persistence manager.
      String ejbVersion = getEjbVersion();
      
      if (!ModelUtil.hasLength(ejbVersion)) ejbVersion = EjbAppManager.getDefaultEjbVersion();
          
      persistenceManager = EjbAppManager.getDefaultPersistenceManager(ejbVersion);
    }
    
    return persistenceManager;
  }
  
  /**
   * Gets the reference to the project object.
   * 
   * @return Project
   */
  @Override
  public Project getProject() 
  {
    return _project;
  }
  
  
  /**
   * Builds a map of beans (EJB 3.0) or EJB names (EJB 2.1) to the EjbEngines of this module.
   * 
   * @return Map
   */
  public Map getEjbEngineMap() 
  {
    // For EJB 3.0 the map is keyed by bean, and for 2.1 by EJB name. Two engines that share a key
    // keep only the last one.
    final boolean isEjb30 = (getEjbVersionId() == EJB_VERSION_ID_EJB30);
    final Map ejbEngineMap = new HashMap();
    
    for (Iterator iter = getEjbEngines().iterator(); iter.hasNext();) 
    {
      final EjbEngine ejbEngine = (EjbEngine)iter.next();
      
      // For EJB 3, the bean is the key. Otherwise, for EJB 2.1, the ejb name is the key.
      if (isEjb30)
      {
        ejbEngineMap.put(ejbEngine.getBean(), ejbEngine);
      }
      else // EJB 2.1
      {
        ejbEngineMap.put(ejbEngine.getEjbName(), ejbEngine);
      }
    }
    return ejbEngineMap;
  }
  
  /**
   * Updates internal maps after an EJB rename.
   */
  @Override
  public void updateInternalMaps(final String oldName, final String newName) 
  {
    // no-op in this implementation
  }
  
  /**
   * Creates an EjbRelation to serve as a template
   * for the relation to be created by the addEjbRelation method.
   *
   * @return the new EjbRelation
   */
  public EjbRelation createEjbRelation(final EjbRelation ejbRelation) 
  {
    return ejbRelation;
  }    

  /**
   * Adds the EjbRelation to the EJB module
   * and adds any necessary CmrFields.
   * Validate and execute. 
   *
   * @param ejbRelationship The relation to add
   */
  public EjbRelation addEjbRelation(final EjbRelation ejbRelationship) 
    throws EngineException 
  {
    return addEjbRelationImpl(ejbRelationship, EjbEngine.VALIDATE_AND_EXECUTE);
  }
  
  /**
   * Adds the EjbRelation to the EJB module
   * and adds any necessary CmrFields.
   * Validate and/or execute. 
   *
   * @param ejbRelation The relation to add
   */
  EjbRelation addEjbRelationImpl(final EjbRelation ejbRelation, final CallMode callMode) 
    throws EngineException 
  {
    if (callMode.validate()) 
    {
      // Validation runs only on the CMR fields; the relation itself is not checked here.
      addCmrFieldsImpl(ejbRelation, EjbEngine.VALIDATE_ONLY);
    }
    
    if (callMode.execute()) 
    {
      // Add the relation.
      getEjbJar().getOrCreateRelationships().getEjbRelations().add(ejbRelation);
      addCmrFieldsImpl(ejbRelation, EjbEngine.EXECUTE_ONLY);
    }
    
    return ejbRelation;
  }

  /**
   * Adds the CmrFields of the EjbRelation to the EJB module.
   * If anything goes wrong, throws an EngineException.
   * Validate and execute. 
   *
   * @param ejbRelation The relation to add
   */
  public void addCmrFields(final EjbRelation ejbRelation) throws EngineException 
  {
    addCmrFieldsImpl(ejbRelation, EjbEngine.VALIDATE_AND_EXECUTE);
  }

  /**
   * Adds the CmrFields of the EjbRelation to the EJB module.
   * If anything goes wrong, throws an EngineException.
   * Validate and/or execute. 
   *
   * @param ejbRelation The relation to add
   */
  void addCmrFieldsImpl(final EjbRelation ejbRelation, final CallMode callMode) 
    throws EngineException 
  {
    final Iterator rolesIter = ejbRelation.getEjbRelationshipRoles().iterator();
    // Only the first two roles are read; any further roles are ignored. A missing role stays null.
    final EjbRelationshipRole role0 = rolesIter.hasNext() ? (EjbRelationshipRole) rolesIter.next() : null;
    final EjbRelationshipRole role1 = rolesIter.hasNext() ? (EjbRelationshipRole) rolesIter.next() : null;
    
    if (callMode.validate()) 
    {
      String msg = "";
      
      // First of all, validate sources.
      if (role0 != null) 
      {
        final String ejbName0 = role0.getRelationshipRoleSource().getEjbName();
    
        CmrField cmrField = role0.getCmrField();
        if (cmrField != null) 
        {        
          final EjbEngine ejbEngine = getEjbEngine(ejbName0);
    
          // Both participating beans have their sources validated before any duplicate-field check
          // is done.
          ejbEngine.validateSources(9);
    
          final String cmrFieldName = cmrField.getCmrFieldName();
          
          // An existing field with the CMR field's name is reported as a conflict. All problems
          // are gathered into one message and thrown together at the end.
          if (ejbEngine.getField(cmrFieldName) != null) 
          {
            msg += "\n" + EJBArb.format(477, cmrFieldName, ejbName0);
          }
        }
          
        if (role1 != null) 
        {
          final String ejbName1 = role1.getRelationshipRoleSource().getEjbName();
          cmrField = role1.getCmrField();
          
          if (cmrField != null) 
          {            
            final EjbEngine ejbEngine2 = getEjbEngine(ejbName1);
  
            ejbEngine2.validateSources(9);
            
            final String cmrFieldName2 = cmrField.getCmrFieldName();          
            if (ejbEngine2.getField(cmrFieldName2) != null) 
            {
              msg += "\n" + EJBArb.format(477, cmrFieldName2, ejbName1);
            }
            
            // On a self-referencing relation, both roles must not use the same CMR field name.
            if (ejbName0.equals(ejbName1) && role0.getCmrField() != null
                && cmrFieldName2.equals(role0.getCmrField().getCmrFieldName())) 
            {
              msg += "\n" + EJBArb.getString(478);
            }
          }
        } 
        else 
        {
          // Both relationship roles are required.
          msg += "\n" + EJBArb.getString(479);
        }
      } 
      else 
      {
        // Both relationship roles are required.
        msg += "\n" + EJBArb.getString(479);
      }
      
      if (msg.length() > 0) 
      {
        throw new EngineException(msg);
      }
    }
      
    // Execute phase: both roles are dereferenced without null checks, so an execute-only call
    // trusts that a prior validate pass has already rejected relations with fewer than two roles.
    CmrField cmrField = role0.getCmrField();
    
    if (cmrField != null) 
    {
      addCmrFieldImpl(role0.getRelationshipRoleSource().getEjbName(), 
                      role1.getRelationshipRoleSource().getEjbName(), 
                      cmrField, role1.getMultiplicity(), 
                      callMode);
    }
      
    cmrField = role1.getCmrField();
    if (cmrField != null) 
    {
      
      addCmrFieldImpl(role1.getRelationshipRoleSource().getEjbName(), 
                      role0.getRelationshipRoleSource().getEjbName(), 
                      cmrField, role0.getMultiplicity(), 
                      callMode);
    }
  }

  /**
   * Add a CMR field to an EJB.
   */
  CmrField addCmrFieldImpl(final String srcEjbName, 
                           final String dstEjbName, 
                           final CmrField cmrField, 
                           final String otherEndMultiplicity, 
                           final CallMode callMode) 
    throws EngineException 
  {
    final EntityEngine srcEntityEngine = (EntityEngine)getEjbEngine(srcEjbName);
    final EntityEngine dstEntityEngine = (EntityEngine)getEjbEngine(dstEjbName);
    
    final EjbFieldInfo efi = new EjbFieldInfo();
    efi.name = cmrField.getCmrFieldName();
    
    // A "Many" far end makes the field a collection: the declared CMR type if there is one,
    // otherwise java.util.Collection. With generic type info enabled this becomes, for example,
    // "java.util.Collection<" plus the target's local interface plus ">".
    if ("Many".equals(otherEndMultiplicity)) 
    {
      if (cmrField.getCmrFieldType() != null) 
      {
        efi.type = cmrField.getCmrFieldType();
      } 
      else 
      {
        efi.type = "java.util.Collection";
      }
      
      if (EjbAppManager.getEjbModuleContainer(_project).getGenGenericCollectionTypeInfo()) 
      {
        efi.type = efi.type + '<' + dstEntityEngine.getLocal() + '>';
      }
    } 
    else 
    {
      efi.type = dstEntityEngine.getLocal();
    }
        
    efi.setExposeGetters(8);
    
    // A CMR field mapped to a primary-key column gets setter exposure 1 instead of 8, so a
    // relationship setter is not exposed the normal way for a key column.
    if (_isPrimaryKeyField(efi, srcEntityEngine)) 
    {
      efi.setExposeSetters(1);
    } 
    else 
    {
      efi.setExposeSetters(8);
    }
    
    efi.setCmrField(true);

    srcEntityEngine.addField(efi, callMode);
    return cmrField;
  }
  
  private boolean _isPrimaryKeyField(final EjbFieldInfo efi, final EntityEngine entityEngine) 
  {
    // Only OC4J deployment data is consulted; without an orion-ejb-jar entity deployment the field
    // is never treated as part of the key.
    final EntityDeployment entityDeployment = (EntityDeployment)OrionEjbJarHelper.findEjbDeployment(getOrionEjbJar(), entityEngine.getEjbName());
    
    if (entityDeployment != null)
    {
      final String cmrColumn = getMappedColumn(entityDeployment, efi.name);
      
      if (cmrColumn != null)
      {
        return getPkColumns(entityDeployment).contains(cmrColumn);
      }
    }
    
    return false;
  }
  
  private String getMappedColumn(final EntityDeployment entityDeployment, final String fieldName) 
  {
    String columnName = null;
    final CmpFieldMapping cmrMapping = OrionEjbJarHelper.getCmpFieldMapping(entityDeployment, fieldName);
    
    if (cmrMapping != null) 
    {
      columnName = cmrMapping.getPersistenceName();
      
      // When the field has no direct persistence name, the column is taken from the mapping of the
      // referenced entity, as with a foreign key.
      if (columnName == null) 
      {
        final EntityRef entityRef = cmrMapping.getEntityRef();
        
        if (entityRef != null) 
        {
          final CmpFieldMapping refMapping = entityRef.getCmpFieldMapping();
          
          if (refMapping != null) 
          {
            columnName = refMapping.getPersistenceName();
          }
        }
      }
    }
       
    // Column names are upper-cased so they match the upper-cased primary-key column set regardless
    // of case.
    return (columnName == null) ? null : columnName.toUpperCase();
  }
  
  private Set getPkColumns(final EntityDeployment entityDeployment) 
  {
    final Set set = new HashSet();
    final PrimkeyMapping primkeyMapping = entityDeployment.getPrimkeyMapping();
    
    if (primkeyMapping != null) 
    {
      final CmpFieldMapping mapping = primkeyMapping.getCmpFieldMapping();
      
      if (mapping != null) 
      { 
        final String column = mapping.getPersistenceName();
        
        // A single named primary-key column is used as it is; otherwise each named column of a
        // composite key is collected. Empty names are skipped.
        if (ModelUtil.hasLength(column)) 
        {
          set.add(column.toUpperCase());
        } 
        else 
        {
          final Fields fields = mapping.getFields();
          
          if (fields != null) 
          {
            Iterator iter = fields.getCmpFieldMappings().iterator();
                    
            while (iter.hasNext()) 
            {
              final CmpFieldMapping fieldMapping = (CmpFieldMapping)iter.next();
              final String fieldColumn = fieldMapping.getPersistenceName();
              
              if (ModelUtil.hasLength(fieldColumn)) 
              {
                set.add(fieldColumn.toUpperCase());
              }
            }
          }
        }
      }
    }
    
    return set;
  }
  
  /**
   * Update CmrFields internal.
   */
  void updateCmrFieldsImpl(final EjbRelation oldEjbRelation, 
                           final EjbRelation newEjbRelation, 
                           final CallMode callMode) 
      throws EngineException 
  {
    final Iterator oldRolesIter = oldEjbRelation.getEjbRelationshipRoles().iterator();
    final EjbRelationshipRole oldRole0 = oldRolesIter.hasNext() ? (EjbRelationshipRole) oldRolesIter.next() : null;
    final EjbRelationshipRole oldRole1 = oldRolesIter.hasNext() ? (EjbRelationshipRole) oldRolesIter.next() : null;
    
    final Iterator newRolesIter = newEjbRelation.getEjbRelationshipRoles().iterator();
    final EjbRelationshipRole newRole0 = newRolesIter.hasNext() ? (EjbRelationshipRole) newRolesIter.next() : null;
    final EjbRelationshipRole newRole1 = newRolesIter.hasNext() ? (EjbRelationshipRole) newRolesIter.next() : null;
    
    // Both relations must have at least two roles here; any missing role makes this method fail
    // with a NullPointerException. Each role is compared old against new independently, so one
    // side can gain its CMR field while the other loses it in a single call.
    if (oldRole0.getCmrField() == null && 
        newRole0.getCmrField() != null) 
    {
      // The OC4J mapping is converted to bidirectional before the field is added, so the new field
      // is created against the converted mapping.
      OrionEjbJarHelper.convertCmrFieldMappingToBi(getOrionEjbJar(), newRole0, oldRole1);
      addCmrFieldImpl(newRole0.getRelationshipRoleSource().getEjbName(), 
                      newRole1.getRelationshipRoleSource().getEjbName(), 
                      newRole0.getCmrField(), 
                      newRole1.getMultiplicity(), 
                      callMode);
    } 
    else if (oldRole0.getCmrField() != null && 
             newRole0.getCmrField() == null) 
    {
      // The mapping is converted to unidirectional first; the field is then removed with
      // removeCmrFieldMapping false, which keeps the converted mapping in place.
      OrionEjbJarHelper.convertCmrFieldMappingToUni(getOrionEjbJar(), oldRole0, newRole1);
      removeCmrFieldImpl(oldRole0, false, callMode);
    } 
    else if (oldRole0.getCmrField() != null) 
    {

      updateCmrFieldImpl(oldRole0, newRole0, newRole1, callMode);
    }
      
    if (oldRole1.getCmrField() == null && 
        newRole1.getCmrField() != null) 
    {
      OrionEjbJarHelper.convertCmrFieldMappingToBi(getOrionEjbJar(), newRole1, oldRole0);
      addCmrFieldImpl(newRole1.getRelationshipRoleSource().getEjbName(), 
                      newRole0.getRelationshipRoleSource().getEjbName(), 
                      newRole1.getCmrField(), 
                      newRole0.getMultiplicity(), 
                      callMode);
    } 
    else if (oldRole1.getCmrField() != null && 
             newRole1.getCmrField() == null) 
    {      
      OrionEjbJarHelper.convertCmrFieldMappingToUni(getOrionEjbJar(), oldRole1, newRole0);
      removeCmrFieldImpl(oldRole1, false, callMode);
      
    } 
    else if (oldRole1.getCmrField() != null) 
    {
      updateCmrFieldImpl(oldRole1, newRole1, newRole0, callMode);
    }
  }

  /**
   * Remove the cmr field of the given role.  If anything goes wrong, throws 
   * an EngineException.
   *
   * @param ejbRelationshipRole The role whose cmr field is removed
   */
  void removeCmrFieldImpl(final EjbRelationshipRole ejbRelationshipRole, 
                          final boolean removeCmrFieldMapping, 
                          final CallMode callMode) throws EngineException
  {
    if (ejbRelationshipRole != null) 
    {
      final RelationshipRoleSource relationshipRoleSource = ejbRelationshipRole.getRelationshipRoleSource();

      if (relationshipRoleSource != null) 
      {
        final EjbEngine ejbEngine = getEjbEngine(relationshipRoleSource.getEjbName());
        
        if (ejbEngine != null) 
        {
          final CmrField cmrField = ejbRelationshipRole.getCmrField();
          if (cmrField != null)
          {
            ((EntityEngine)ejbEngine).removeField(cmrField.getCmrFieldName(),removeCmrFieldMapping , callMode);
          }
        }
      }
    }
  }

  /**
   * Update cmr fields internal.
   */
  void updateCmrFieldImpl(final EjbRelationshipRole oldRoleSrc, 
                          final EjbRelationshipRole newRoleSrc, 
                          final EjbRelationshipRole newRoleDst, 
                          final CallMode callMode) 
      throws EngineException 
  {

    final RelationshipRoleSource oldRelationshipRoleSource = oldRoleSrc.getRelationshipRoleSource();
    final RelationshipRoleSource newRelationshipRoleSource = newRoleSrc.getRelationshipRoleSource();

    // If the source EJBs are not the same, the field is removed from the old EJB
    // and added to the new one.
    if (!oldRelationshipRoleSource.getEjbName().equals(newRelationshipRoleSource.getEjbName()))
    {
      // When the source bean changes, the old field is removed together with its mapping (true),
      // because the mapping belongs to a bean that no longer owns the field.
      removeCmrFieldImpl(oldRoleSrc, true, callMode);
      
      addCmrFieldImpl(newRelationshipRoleSource.getEjbName(), 
                      newRoleDst.getRelationshipRoleSource().getEjbName(), 
                      newRoleSrc.getCmrField(), 
                      newRoleDst.getMultiplicity(), 
                      callMode);
  } 
  else 
  {

      // if the cmr field or the multiplicity changed.
      if ((ModelUtil.areDifferent(oldRoleSrc.getCmrField(),newRoleSrc.getCmrField()) ||
           ModelUtil.areDifferent(oldRoleSrc.getMultiplicity(),newRoleSrc.getMultiplicity())
           ) &&
           newRelationshipRoleSource != null) 
      {
        final EjbEngine ejbEngine = getEjbEngine(newRelationshipRoleSource.getEjbName());
        
        if (ejbEngine != null) 
        {
          final CmrField oldCmrField = oldRoleSrc.getCmrField();
          // When the old field exists, its getter and setter exposure is carried over to the new
          // field; otherwise 9 is used for both.
          final EjbFieldInfo oefi = (oldCmrField != null) ? ejbEngine.getField(oldCmrField.getCmrFieldName()) : null;
          
          final EjbFieldInfo nefi = new EjbFieldInfo();
          //defaults for a field, if it is newly created
          nefi.modifiers = Modifier.PUBLIC | Modifier.ABSTRACT;
          
          nefi.name = newRoleSrc.getCmrField().getCmrFieldName();
          nefi.setCmrField(true);
          nefi.setExposeGetters(oefi != null ? oefi.getExposeGetters() : 9);
          nefi.setExposeSetters(oefi != null ? oefi.getExposeSetters() : 9);
          final EjbEngine dstEjbEngine = getEjbEngine(newRoleDst.getRelationshipRoleSource().getEjbName());                    
          // A single-valued far end types the field as the target's local interface. A "Many" end
          // keeps java.util.Set only when the field already declares it and otherwise falls back
          // to java.util.Collection.
          if (!"Many".equals(newRoleDst.getMultiplicity())) 
          {
            nefi.type = dstEjbEngine.getLocal();
          } 
          else 
          {
            if ("java.util.Set".equals(newRoleSrc.getCmrField().getCmrFieldType())) 
            {
              nefi.type = "java.util.Set";
            } 
            else 
            {
              nefi.type = "java.util.Collection";
            }
            
            if (EjbAppManager.getEjbModuleContainer(_project).getGenGenericCollectionTypeInfo()) 
            {
              nefi.type = nefi.type + '<' + dstEjbEngine.getLocal() + '>';
            }
          }

          if (oefi != null) 
          {
            ejbEngine.updateField(oefi, nefi, callMode);
          } 
          else 
          {
            ejbEngine.addField(nefi, callMode);
          }
        }
      }
    }
  }

  /**
   * Remove the relation.  If anything goes wrong, throws 
   * an EngineException.
   * Validate and execute. 
   *
   * @param ejbRelation The relation to remove
   */
  public void removeEjbRelation(final EjbRelation ejbRelation) 
    throws EngineException 
  {
    removeEjbRelation(ejbRelation, EjbEngine.VALIDATE_AND_EXECUTE);
  }

  @Override
  public void removeEjbRelation(final EjbRelation ejbRelation, 
                                final CallMode callMode) 
    throws EngineException 
  {
    // CMR fields are removed before the relation is removed from the ejb-jar, while the roles
    // still name their source beans.
    removeCmrFieldsImpl(ejbRelation, callMode);
    
    if (callMode.execute()) 
    {
      EjbJarHelper.removeEjbRelation(getEjbJar(), ejbRelation);
    }
  }
  
  /**
   * Remove the CmrFields of the relation.  If anything goes wrong, throws 
   * an EngineException.
   * Validate and execute. 
   *
   * @param ejbRelation The relation to remove
   */
  public void removeCmrFields(final EjbRelation ejbRelation)
    throws EngineException 
  {
    removeCmrFieldsImpl(ejbRelation, EjbEngine.VALIDATE_AND_EXECUTE);
  }
  /**
   * Remove the CmrFields of the relation.  If anything goes wrong, throws 
   * an EngineException.
   * Validate and/or execute. 
   *
   * @param ejbRelation The relation to remove
   */
  void removeCmrFieldsImpl(final EjbRelation ejbRelation, 
                           final CallMode callMode) 
    throws EngineException 
  {
    for (Iterator iter = ejbRelation.getEjbRelationshipRoles().iterator(); iter.hasNext();) 
    {
      final EjbRelationshipRole role = (EjbRelationshipRole)iter.next();
      final CmrField cmrField = role.getCmrField();
      
      if (cmrField != null) 
      {
        final String cmrFieldName = cmrField.getCmrFieldName();
        
        if (cmrFieldName != null) 
        {
          final RelationshipRoleSource src = role.getRelationshipRoleSource();
          
          if (src != null) 
          {
            final String ejbName = src.getEjbName();
            
            if (ejbName != null) 
            {
              final EjbEngine ejbEngine = getEjbEngine(ejbName);
              
              if (ejbEngine != null) 
              {
                ejbEngine.getEntityEngine().removeField(cmrFieldName, callMode);
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Changes the EjbRelation from old to new and
   * and adds/removes/updates any necessary CmrFields.
   * Validate and execute. 
   *
   * @param oldEjbRelation The relation to be removed
   * @param newEjbRelation The relation to be added
   * @return the result
   */
  public EjbRelation updateEjbRelation(final EjbRelation oldEjbRelation, 
                                       final EjbRelation newEjbRelation) 
    throws EngineException 
  {
    return updateEjbRelationImpl(oldEjbRelation, newEjbRelation, EjbEngine.VALIDATE_AND_EXECUTE);
  }
  
  EjbRelation updateEjbRelationImpl(EjbRelation oldEjbRelation, 
                                    final EjbRelation newEjbRelation, 
                                    final CallMode callMode) 
    throws EngineException 
  {
    if (oldEjbRelation == null) 
    {
      if (newEjbRelation != null) 
      {
        return addEjbRelationImpl(newEjbRelation, callMode);
      }
      return null;
    } 
    else if (newEjbRelation == null) 
    {
      // A null new relation means the old relation is removed.
      removeEjbRelation(oldEjbRelation, callMode);
      return oldEjbRelation;
    }
    // nothing to update if both relations render the same
    else if (EjbJarHelper.renderEjbRelation(oldEjbRelation, true).equals(EjbJarHelper.renderEjbRelation(newEjbRelation, true)))
    {

      return newEjbRelation;
    }
    
    // The caller's old relation is replaced by the matching instance stored in the ejb-jar, so the
    // update edits the stored instance.
    oldEjbRelation = EjbJarHelper.findEjbRelation(getEjbJar(), oldEjbRelation);
    
    if (oldEjbRelation == null) 
    {
      return addEjbRelationImpl(newEjbRelation, callMode);
    } 
    else 
    {
      // CMR fields are reconciled before the copy, because the reconciliation needs to compare the
      // old roles against the new ones.
      updateCmrFieldsImpl(oldEjbRelation, newEjbRelation, callMode);
      newEjbRelation.copyTo(oldEjbRelation);
    }
    
    return oldEjbRelation;
  }
  
  /**
   * Creates the EclipseLink JPA client run configuration for the project if it
   * does not exist yet. When a session bean URL is given, this is only done if
   * the session bean uses a persistence unit.
   *	
   * @param ejb30SessionBeanUrl The URL of the session bean, may be null
   */
  @SuppressWarnings("nls")
  @Override
  public void configEjb30Client(final URL ejb30JavaClientUrl, final URL ejb30SessionBeanUrl) 
  {
    // retrieve project related data
    EjbAppManager.getEjbModuleContainer(_project);
    
    final Namespace namespace = new Namespace();
    
    CmpProperties.setProject(namespace, _project);    

    // seed the namespace with the session bean's engines
    if (ejb30SessionBeanUrl != null)
    {
      // A URL that is not an EJB 3.0 bean yields a null engine, and the next line then throws a
      // NullPointerException.
      final EjbEngine ejbEngine = getEjb30Engine(ejb30SessionBeanUrl);
      
      SessionFacadeHelper.setSessionEngine(namespace, ejbEngine.getSessionEngine());
      SessionFacadeHelper.setClassEngine(namespace, ejbEngine.getBeanEngine());
    }
    
    // The run configuration is created when no session bean is given, or when the given bean has a
    // persistence unit.
    if( ejb30SessionBeanUrl == null ||  SessionFacade30Options.getPersistenceUnitWrapper(namespace)!=null) 
    {
        // get the client run config
        RunConfiguration _config = RunConfigurations.getRunConfigurationByName(_project, TOPLINK_JPA_CLIENT_RUN_CONFIG);
    
        // An existing configuration with this name is left untouched, so repeated calls do not add
        // duplicates or change its options.
        if (_config == null)
        {
          // The new configuration is copied from "Default" if it exists; otherwise it is copied
          // from the active configuration.
          RunConfiguration _copyFromConfig = RunConfigurations.getRunConfigurationByName(_project, "Default");
          if (_copyFromConfig == null)
          {
            _copyFromConfig = RunConfigurations.getActiveRunConfiguration(_project);
          }
          
          RunConfiguration _newConfig = new RunConfiguration(_copyFromConfig, TOPLINK_JPA_CLIENT_RUN_CONFIG, false);

          StringBuffer strBuf = new StringBuffer();
          strBuf.setLength(0);
          strBuf.append(_newConfig.getJavaOptions());

          // A space separates the agent option from any existing Java options only when there are
          // existing options.
          if( strBuf.length() > 0)
          {
            strBuf.append(' ');
          }
          strBuf.append( "-javaagent:../modules/org.eclipse.persistence_1.0.0.0_2-1.jar");
          
          _newConfig.setJavaOptions(strBuf.toString());
          _newConfig.setVMName("client");

          // The run directory is the IDE home, so the relative ../modules agent path is resolved
          // from there.
          _newConfig.setRunDirectoryURL(URLFactory.newDirURL(Ide.getOracleHomeDirectory()));

          RunConfigurations.addRunConfiguration(_project, _newConfig);
        }
      }
  }
  
  /**
   * Returns true if the project contains any EJBs. For EJB 3.0, entities alone
   * do not count.
   *
   * @return boolean if project contains EJBs.
   */
  public boolean containsEjbs() 
  {
    // retrieve project related data
    final Collection<EjbEngine> ejbEngines = getEjbEngines();
    
    if ((ejbEngines != null) && (ejbEngines.size() > 0))
    { 
      // for EJB 3.0, only beans other than entities (type 2) count
      if (getEjbVersionId() == EJB_VERSION_ID_EJB30)
      {
        // For EJB 3.0, entities do not count as EJBs; a project containing only entities
        // reports false.
        for (EjbEngine ejbEngine : ejbEngines)
        {
          if (ejbEngine.getEjbType() != EJB_TYPE_ENTITY) return true;
        }
      }
      else return true;
    }
    
    return false; 
  }
  
}
