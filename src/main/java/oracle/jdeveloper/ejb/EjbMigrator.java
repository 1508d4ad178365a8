package oracle.jdeveloper.ejb;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.migration.MigrationInfo;
import oracle.ide.migration.NodeMigratorHelper;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.data.HashStructure;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.xml.URLDomIO;
import oracle.jdevimpl.ejb.migration.EjbMigrationHelper;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Migrator for EJB.
 */
public final class EjbMigrator extends NodeMigratorHelper implements EjbConstants
{
  public EjbMigrator()
  {
    super();
  }

  /**
   * Each MigrationInfo is handled on its own. Only pending entries whose node is a Project and
   * whose version starts with "10.1.3" or equals "900" are migrated, and all other entries are
   * skipped.
   */
  public void migrate(MigrationInfo[] infos, TraversableContext tc)
  {
    for (int i = 0; i < infos.length; i++)
    {
      Node node = infos[i].getNode();
      
      // Migrate only projects.
      if ((infos[i].getMigrationStatus() == MigrationInfo.MIGRATION_PENDING) &&
          (node instanceof Project) &&
          (infos[i].getVersion().startsWith("10.1.3") || 
           infos[i].getVersion().equals("900")))
      {
        Context context = Context.newIdeContext();
        Project project = (Project)node;
        context.setProject(project);

        // The order is fixed. Bean sources change first, then orion-ejb-jar.xml, then the EJB id
        // map. The workspace is only needed by the connection step further down.
        migrate1013Ejbs(context); // EJB 3.0
        migrate1013OrionEjbJar(context);
        migrateEjbIds(context);
        
        // 1. Make the migrated project active in its workspace.
        // 2. Register the workspace and make it the active one.
        // 3. Migrate the DBConnections under this workspace.
        //
        Workspace wsp = (Workspace)tc.get("workspace-node-instance");
        // Without a workspace in the traversable context, the workspace is not registered and
        // database connections are not migrated, but the three steps above have already run.
        if (wsp != null)
        {
          wsp.setActiveProject(project);
          context.setWorkspace(wsp);
          Ide.getWorkspaces().add(wsp);
          Ide.getWorkspaces().setActiveWorkspace(wsp);
          // This runs after setWorkspace because application resources are looked up through the
          // context's workspace.
          migrate1013DBConnsToAppResources(context);
        }
      }
    }
  }

  /**
   * Migrate EJB 3.0 beans from 10.1.3.
   * 1. Strip table qualification from entity beans and update persistence.xml
   * 2. Add @Local and @Remote tags for session beans
   * 3. Add @MessageDriven and MessageListener for message driven beans
   * @param context the context 
   */
  private void migrate1013Ejbs(Context context)
  {
    Project project = context.getProject();
    
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
    // A null set means there are no EJB 3.0 bean classes, and the whole method does nothing.
    final Set<URL> ejb30Urls = emc.getEjb30BeanClassUrls();
    
    if (ejb30Urls != null)
    {
      JavaManager javaManager = JavaManager.getJavaManager(project);
      
      // if persistence.xml does not exist, then we would create a new persistence.xml
      boolean newPersistenceUnit = !URLFileSystem.exists(emc.getPersistenceXmlURL());
          
      for (Iterator iter = ejb30Urls.iterator(); iter.hasNext();)
      {
        URL url = (URL) iter.next();
        
        // check to see if the file is read/only
        // this is required prior to modifying the source file
        //
        boolean readOnly = false;
        if (URLFileSystem.isReadOnly(url))
        {
          // setReadOnly returns false when the flag could not be cleared. A file that stays
          // read-only is skipped, not edited.
          readOnly = !URLFileSystem.setReadOnly(url, false);
          if (readOnly)
          {
            continue;
          }
        }
        
        // The cached node is dropped so the source is re-read from disk before it is edited.
        NodeFactory.uncache(url);
        
        SourceFile srcFile = javaManager.getSourceFile(url);
        if (srcFile != null)
        {
          JavaClass javaClass = srcFile.getPrimaryClass();
          if (javaClass != null)
          {
            SourceClass srcClass = (SourceClass)javaClass.getSourceElement();
            int ejbType = EjbUtils.getEjb30Type(srcClass);
            // The case values come from EjbUtils.getEjb30Type: 1 is entity, 2 is stateless, 3 is
            // stateful and 4 is message driven. Any other value leaves the class untouched.
            switch (ejbType)
            {
              case 1: // entity
              {
                migrateEjb30Entity(srcFile, srcClass);
                if (newPersistenceUnit)
                  // persistence.xml does not exist.
                  // A new persistence.xml is to be created. 
                  // Add the entity to persistence.xml.
                {
                  EjbMigrationHelper.addClassToPersistenceXmlNode(context.getProject(),
                                            srcFile.getPackageName() + "." + srcClass.getName());
                } 
                else // the persistence.xml does exist.
                {
                  // Set the default transaction type to RESOURCE_LOCAL            
                  EjbMigrationHelper.setTransactionTypeToResourceLocal(context.getProject());
                }
                break;
              }
              case 2: // stateless session
              case 3: // stateful session
              {
                  migrateEjb30SessionBeans(context, srcFile, srcClass, ejbType);
                 break;
              }
              case 4: // message driven
              {
                  migrateEjb30MessageDrivenBeans(javaManager, srcFile, srcClass);
                  break;
              }
            }
          }
        }
      } // for
    } // if
  } // migrate1013Ejbs

  /**
   * Migrate 10.1.3 Ejb 3.0 @Entity beans
   * @param srcFile the src file
   * @param srcClass the src class
   */
  private void migrateEjb30Entity(SourceFile srcFile, SourceClass srcClass)
  {
    // Fields
    List fields = srcClass.getSourceFieldDeclarations();
    // Both fields and methods are scanned because @JoinColumn may be placed on either, depending
    // on field or property access.
    for (Iterator iter = fields.iterator(); iter.hasNext();)
    {
      SourceFieldDeclaration javaField = (SourceFieldDeclaration) iter.next();
      removeTableQualification(srcFile, javaField);
    }
    
    // Getter methods
    List methods = srcClass.getSourceMethods();
    for (Iterator iter = methods.iterator(); iter.hasNext();)
    {
      SourceMethod javaMethod = (SourceMethod) iter.next();
      removeTableQualification(srcFile, javaMethod);
    }
  }
  
  /**
   * Migrate the 10.1.3 orion-ejb-jar.xml deployment descriptor
   * @param context
   */
  private void migrate1013OrionEjbJar(Context context)
  {
    Project project = context.getProject();
    
    URL projSourceDir = EjbUtils.getProjectSourceDir(project);
    
    if (projSourceDir != null)
    {
      URL orionEjbJarUrl = URLFactory.newURL(projSourceDir, "META-INF/orion-ejb-jar.xml");
      
      // check to see if the file is read/only
      boolean readOnly = false;
      if (URLFileSystem.isReadOnly(orionEjbJarUrl))
      {
        // If the flag cannot be cleared, readOnly stays true and the descriptor below is left
        // unchanged.
        readOnly = !URLFileSystem.setReadOnly(orionEjbJarUrl, false);
      }

      NodeFactory.uncache(orionEjbJarUrl);

      if (!readOnly && URLFileSystem.exists(orionEjbJarUrl))
      {
        try
        {
          URLDomIO urlDomIO = new URLDomIO(orionEjbJarUrl);
          XMLDocument xmlDoc = (XMLDocument)urlDomIO.load();
          
          // set doctype
          //
          xmlDoc.setDoctype(EjbDescriptorManager.getDocTypeRootName(),
                            EjbDescriptorManager.getDocTypeSystemID(),
                            EjbDescriptorManager.getDocTypePublicID());
          
          // remove the namespace and schema attributes
          //
          Element rootNode = xmlDoc.getDocumentElement();
          // These root attributes are removed so that the document matches the DOCTYPE set just
          // above rather than a schema.
          Attr attr = rootNode.getAttributeNode("xmlns:xsi");
          if (attr != null)
            rootNode.removeAttributeNode(attr);
          attr = rootNode.getAttributeNode("xsi:noNamespaceSchemaLocation");
          if (attr != null)
            rootNode.removeAttributeNode(attr);
          attr = rootNode.getAttributeNode("schema-major-version");
          if (attr != null)
            rootNode.removeAttributeNode(attr);
          attr = rootNode.getAttributeNode("schema-minor-version");
          if (attr != null)
            rootNode.removeAttributeNode(attr);
          
          // Remove the contents of all <entity-deployment> nodes
          //
          NodeList entityDeploymentNodes = xmlDoc.getElementsByTagName("entity-deployment");
          // The children are removed, but each <entity-deployment> element and its own attributes
          // are kept, because removeParentNode is false.
          for (int i=0; i<entityDeploymentNodes.getLength(); i++)
          {
            org.w3c.dom.Node entityDeploymentNode = entityDeploymentNodes.item(i);
            removeChildNode(entityDeploymentNode, false);
          }
          
          urlDomIO.save(xmlDoc);
      
        } catch (IOException e)
        {
          // An I/O failure is printed and ignored, so migration carries on with the next steps.
          e.printStackTrace();
        }
      }
      
    }
  }

  
  /**
   * Remove all the child nodes
   * @param node 
   * @param removeParentNode flag indicating whether to remove the parent node as well
   */
  private void removeChildNode(org.w3c.dom.Node node, boolean removeParentNode)
  {
    if (node.hasChildNodes())
    {
      NodeList nodes = node.getChildNodes();
      int nSize = nodes.getLength();
      // This walks backward because removeChild shrinks the live NodeList. A forward index would
      // skip siblings.
      for (int i=nSize-1; i>=0; i--)
      {
        org.w3c.dom.Node childNode = nodes.item(i);
        // A child that has children of its own is removed by the recursive call, which detaches it
        // from its parent once it is empty.
        if (childNode.hasChildNodes())
        {
          removeChildNode(childNode, true);
        }
        else
        {
          node.removeChild(childNode);
        }
      }
    }
    
    if (removeParentNode)
    {
      // This needs a parent. The only caller of this branch is the recursion, which always passes
      // an attached child.
      node.getParentNode().removeChild(node);
    }
  }
  
  
  /**
   * Strip the table name from the value of @JoinColumn(referencedColumnName)
   * @param srcFile
   * @param srcElem
   */
  private void removeTableQualification(SourceFile srcFile, SourceElement srcElem)
  {
    SourceAnnotation srcAnno = AnnotationUtils.getSourceAnnotation(srcElem, "javax.persistence.JoinColumn");
    if (srcAnno != null)
    {
      String val = 
        AnnotationUtils.getSourceAnnotationAttr(srcAnno, 
                                                "referencedColumnName",
                                                null);
      // The source attribute comes as written, quotes included ("EMPLOYEES.EMPLOYEE_ID"),
      // as BaseEjbEngine's name lookup also expects. The quotes are trimmed first, as there; before,
      // they were kept, so the rewritten value ended in two quotes and the annotation could not be
      // made, which stopped the whole project migration.
      if (val != null && val.length() >= 2 && val.startsWith("\"") && val.endsWith("\""))
      {
        val = val.substring(1, val.length() - 1);
      }
      
      // strip the table name...the value must be qualified in the source
      // ex: EMPLOYEES.EMPLOYEE_ID
      // transform into: EMPLOYEE_ID
      int index = 0;
      // The value is rewritten only when a dot appears after the first character. For example,
      // "EMPLOYEES.EMPLOYEE_ID" becomes "EMPLOYEE_ID". Text after the first dot is kept whole, so
      // "A.B.C" becomes "B.C".
      if (val != null && (index = val.indexOf('.')) > 0)
      {
        List<String> exprs = new ArrayList<String>();
        exprs.add("referencedColumnName = \"" +  val.substring(index + 1) + '"');
        
        AnnotationUtils.addAnnotation(srcElem, "javax.persistence.JoinColumn", exprs);
        
        SourceTransaction trans = srcFile.getTransaction();
        if (trans != null)
        {
          // The commit goes through the file's current transaction, which makes the change
          // permanent one element at a time.
          srcFile.getTransaction().commit();
        }
      }
    }
  }  
  
  /**
   * Migrate 10.1.3 Database connections to Application Resources.
   * @param context the context 
   */
  private void migrate1013DBConnsToAppResources(Context context)
  {
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(context.getProject());
    
    // -1 means the project has no EJB version. Such a project gets no connection migration.
    if (emc.getEjbVersionId() != EJB_VERSION_ID_UNKNOWN)
    {
      String connName = emc.getDbConnection();
      if (ModelUtil.hasLength(connName))
      {
        try
        {
          // If the copy fails for any reason, the connection is registered by name alone, with
          // null as its second argument. A ConnectionException from that fallback is ignored.
          AppDatabaseConnections.copyToApplicationResources(connName, context);
        }
        catch (Exception e)
        {
          try
          {
            DatabaseConnections dbConns = AppDatabaseConnections.getAppDatabaseConnections(context);
            if (dbConns != null)
            {
                dbConns.addConnection(connName, null);
            }
          }
          catch (ConnectionException f)
          {
          } 
        }
      }
    }
  }

  /**
   * Migrate the EJB ids for 10.1.3 
   * @param context
   */
  private void migrateEjbIds(Context context)
  {
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(context.getProject());
    if (emc instanceof BaseEjbModuleContainer)
    {
      BaseEjbModuleContainer bemc = (BaseEjbModuleContainer)emc;
      
      HashStructure ejbIdToEjbNameMap = bemc.getEjbIdToEjbNameMap();
      // Entries are copied into the EJB 2.1 map only when the old map is non-empty. Keys that
      // already exist there are overwritten with the old values.
      if (ejbIdToEjbNameMap != null && ejbIdToEjbNameMap.size() > 0)
      {
        HashStructure ejb21IdToEjbNameMap = bemc.getOrCreateEjb21IdToEjbNameMap();
        
        for (String key : ejbIdToEjbNameMap.keySet())
        {
          String value = ejbIdToEjbNameMap.getString(key);
          ejb21IdToEjbNameMap.putString(key, value);
        }
      }
    }
  }

  /**
   * add an annotation to the already existing ones.
   * e.g. if a session bean has only the annotation @Stateless 
   * then add another  @Local or @Remote according to 
   * how the session bean is being implemented.
   * A missing mappedName is filled with the default one.
   * @param context
   * @param srcFile
   * @param srcClass
   * @param ejbType
   */
  private void migrateEjb30SessionBeans(Context context,
                                        SourceFile srcFile,
                                        SourceClass srcClass, int ejbType)
  {
    if (srcClass == null)
    {
      return;
    }

    List exprList = new ArrayList();
    // A single transaction covers the mappedName update and every @Local and @Remote addition,
    // committed together at the end.
    SourceTransaction srcTrans = EngineUtils.openTransaction(srcFile);
 
    String sessionState = ejbType == 2 ? "javax.ejb.Stateless" :
                                         "javax.ejb.Stateful";
    JavaAnnotation ja = AnnotationUtils.getAnnotation(srcClass, sessionState);
    if (ja != null)
    {
      String mappedName = AnnotationUtils.getJavaAnnotationAttr(ja, "mappedName", null);
      if (!ModelUtil.hasLength(mappedName))
      {
        // The returned container is not used. The default name is derived from the bean's
        // qualified class name.
        EjbAppManager.getEjbModuleContainer(context.getProject());
        mappedName = srcClass.getQualifiedName();
        exprList.add("mappedName = \"" +  EjbUtils.getDefaultMappedName(mappedName) + "\"");
        AnnotationUtils.addAnnotation(srcClass, sessionState, exprList);
      }
    }
    
    // add @Local and/or @Remote tags.
    List interfaces = srcClass.getSourceInterfaces();
    for (Iterator iter = interfaces.iterator(); iter.hasNext();)
    {
      SourceTypeReference oneInterface = 
        (SourceTypeReference)iter.next();

      String iface = EngineUtils.getInterfaceQualifiedName(srcClass, 
                                                           oneInterface.getName());

      // Each implemented interface is checked, @Local before @Remote. An interface that carries
      // @Local on its own source adds only @Local to the bean.
      if (iface != null && isLocal(context, iface))
      {
          AnnotationUtils.addAnnotation(srcClass, "javax.ejb.Local", null);
      }
      else if (iface != null && isRemote(context, iface))
      {
          AnnotationUtils.addAnnotation(srcClass, "javax.ejb.Remote", null);
      }
    }
    
    srcTrans.commit();
  }
  
  private boolean isLocal(Context context, String iFace)
  {
    JavaManager javaManager = JavaManager.getJavaManager(context.getProject());
    SourceClass srcClass = EngineUtils.getSourceClass(javaManager, iFace);
    return srcClass != null && 
      AnnotationUtils.getAnnotation(srcClass, "javax.ejb.Local") != null;
  }
  
  private boolean isRemote(Context context, String iFace)
  {
    JavaManager javaManager = JavaManager.getJavaManager(context.getProject());
    SourceClass srcClass = EngineUtils.getSourceClass(javaManager, iFace);
    return srcClass != null && 
      AnnotationUtils.getAnnotation(srcClass, 
                                       "javax.ejb.Remote") != null;
  }

  /**
   * Add the annotation @MessageDriven to the MDB and,
   * if it does not implement it yet, the interface MessageListener.
   * @param javaManager
   * @param srcFile
   * @param srcClass
   */
  private void migrateEjb30MessageDrivenBeans(JavaManager javaManager,
                                              SourceFile srcFile,
                                      SourceClass srcClass)
  {
    if (srcClass == null)
    {
      return;
    }
  
    SourceTransaction srcTrans = EngineUtils.openTransaction(srcFile);

    // Add the annotation on the MessageDriven
    List exprList = new ArrayList();
    // Every MDB gets this fixed mappedName, whatever its existing @MessageDriven attributes are.
    exprList.add("mappedName = \"weblogic.wsee.DefaultQueue\"");
    AnnotationUtils.addAnnotation(srcClass,  
                                  "javax.ejb.MessageDriven", exprList);


    // The check uses the simple name "MessageListener", while the interface that is added is the
    // fully qualified javax.jms one.
    if (!EngineUtils.isInterfaceImplemented(srcClass, 
                                            "MessageListener"))
    {
      try
      {
        EngineUtils.addOrImplementInterface(javaManager, srcClass, 
                                            "javax.jms.MessageListener",
                                            "java.rmi.RemoteException", false);
      } catch (EngineException e)
      {

      }
    }

    srcTrans.commit();
  }
}
