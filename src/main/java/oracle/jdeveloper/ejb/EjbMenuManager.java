/*
 * Adds EJB-related items to workspace navigator context menus, choosing them from what is
 * selected. registerListeners attaches one shared instance to the navigator for module
 * descriptors, bean containers and Java and XML sources, and adds a separate listener to the
 * explorer's menu. Before each popup shows, menuWillShow sorts every selected element into a kind
 * and returns with nothing added if any element is unsupported. It then builds the shared static
 * menu items once through buildEjbMenus and adds a subset based on the kind, the module's EJB
 * version and the class's annotations. The default action on a bean container opens the module
 * editor dialog.
 */
package oracle.jdeveloper.ejb;

import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.model.Element;
import oracle.ide.model.Project;
import oracle.ide.navigator.NavigatorConstants;
import oracle.ide.navigator.NavigatorManager;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdeveloper.xml.oc4j.ejb.EntityDeployment;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarHelper;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;
import oracle.jdeveloper.xml.wl.ejb.WeblogicEjbJarNode;
import oracle.jdevimpl.ejb.editor.EjbModuleEditor;

/**
 * Listens to context menus and also implements EjbConstants, so the EJB_VERSION_ID_* values used
 * below need no qualifier.
 */
public final class EjbMenuManager implements ContextMenuListener,
                                             EjbConstants
{
  
  /**
   * Compile-time false, so the orion-ejb-jar branch of menuWillShow adds nothing while it stays
   * so.
   */
  static final boolean ENABLE_OC4J_EJBS_TO_WEBLOGIC_EXPORT = false;
  /**
   * Most of these items are created on the first valid selection by buildEjbMenus and then reused
   * by every popup, so they are null until then.
   */
  private static JMenuItem editEjbItem;
  private static JMenuItem gotoBeanClassItem;
  private static JMenuItem editEjbModuleItem;
  private static JMenuItem newSampleJavaClientItem;
  private static JMenuItem mdbSampleJavaClientItem;
  private static JMenuItem newDataTransferObjectItem;
  private static JMenuItem refactorEJBItem;
  private static JMenuItem newEjbJarDepProfileItem;
  private static JMenuItem migrateModuleToEJB30;

  /**
   * Submenu holding the new session, entity, message-driven and CMP-from-tables items;
   * buildEjbMenus fills it.
   */
  private static JMenu newEjbSubMenu;
  private static JMenuItem newSessionItem;
  private static JMenuItem newCmpEntitiesFromTablesItem;
  private static JMenuItem newEntityItem;
  private static JMenuItem newMessageDrivenItem;
  private static JMenuItem editOc4jCmpMappingsItem;
  private static JMenuItem exportOc4jEjbsToWeblogicItem;
  private static JMenuItem editSessionFacadeItem;
  private static JMenuItem newJavaServiceFacadeItem;
  private static JMenuItem newSessionFacadeItem;
  private static JMenuItem createSvcInterfaceItem;
  private static JMenuItem editSvcInterfaceItem;
  /**
   * Guard for the one-time build; read and written only inside the synchronized buildEjbMenus.
   */
  private static boolean ejbMenusBuilt = false;
  
  /**
   * The one instance, registered for every node class so that one object answers all of these
   * menus.
   */
  private static EjbMenuManager _singleInstance = new EjbMenuManager();

  /**
   * Private so that _singleInstance stays the only instance.
   */
  private EjbMenuManager()
  {
    super();
  }
  
  /**
   * Registers _singleInstance for seven node classes in the workspace navigator; the explorer gets
   * its own listener object, created anew on each call.
   */
  static void registerListeners()
  {
    NavigatorManager.getWorkspaceNavigatorManager().addContextMenuListener(
      _singleInstance,
      EjbJarNode.class);
    NavigatorManager.getWorkspaceNavigatorManager().addContextMenuListener(
      _singleInstance, 
      WeblogicEjbJarNode.class);    
    NavigatorManager.getWorkspaceNavigatorManager().addContextMenuListener(
      _singleInstance,
      EntityContainer.class);
    NavigatorManager.getWorkspaceNavigatorManager().addContextMenuListener(
      _singleInstance,
      SessionContainer.class);
    NavigatorManager.getWorkspaceNavigatorManager().addContextMenuListener(
      _singleInstance,
      MessageDrivenContainer.class);
    NavigatorManager.getWorkspaceNavigatorManager().addContextMenuListener(
      _singleInstance,
      JavaSourceNode.class);
    NavigatorManager.getWorkspaceNavigatorManager().addContextMenuListener(
      _singleInstance,
      XMLSourceNode.class);      
    ExplorerManager.getExplorerManager().getContextMenu().addContextMenuListener(new EjbExplorerContextMenuListener());
  }
  
  /**
   * Returns early for a null popup, null context, a selection with no non-null element or no
   * current project; otherwise classifies the selection and adds items, all of which are shared
   * instances built by buildEjbMenus.
   */
  public void menuWillShow(ContextMenu popup)
  {
    Context context = popup != null ? popup.getContext(): null;
    Element[] selection = context != null ? context.getSelection(): null;
    
    if (!ModelUtil.hasNonNullElement(selection) || 
        (context == null) || (context.getProject() == null))
    {
      return;
    }
    
    // Classify the selection; any unsupported element, or a module node
    // selected together with other nodes, results in no menu items.

    boolean entitySelected = false, 
            sessionSelected = false, 
            mdbSelected = false,
            pojoSelected = false;
            
    // Module descriptor flags; each may be set only when it is the sole selected element.
    boolean ejbJarSelected = false, 
            orionEjbJarSelected = false, 
            weblogicEjbJarSelected = false; 


    // Set for the persistence node, which is matched by its exact class name below rather than by
    // instanceof.
    boolean persistenceXmlSelected = false;
    
    // One unsupported element anywhere in the selection cancels all items, even if earlier
    // elements were valid.
    for (int i = 0; i < selection.length; i++)
    {
      Element selectedElement = selection[i];
      
      if (selectedElement instanceof EjbJarNode)
      {
        // A module descriptor mixed with other nodes yields no items at all.
        if (selection.length != 1)
        {
          // Put up no menu items.  This really should never happen,
          // but we'll check just to be sure.
          
          return;
        }
        
        ejbJarSelected = true;
      }
      else if (selectedElement instanceof OrionEjbJarNode)
      {
        if (selection.length != 1)
        {
          // Put up no menu items.  This really should never happen,
          // but we'll check just to be sure.
          
          return;
        }
        
        orionEjbJarSelected = true;
      }
      else if (selectedElement instanceof WeblogicEjbJarNode)
      {
        if (selection.length != 1)
        {
          return;
        }
        
        weblogicEjbJarSelected = true;
      }
      else if (selectedElement instanceof EntityContainer)
      {
        entitySelected = true;
      }
      else if (selectedElement instanceof SessionContainer)
      {
        sessionSelected = true;
      }
      else if (selectedElement instanceof MessageDrivenContainer)
      {
        mdbSelected = true;
      }
      else if (selectedElement instanceof JavaSourceNode)
      {
        // Maps the type code of the class: 1 is an entity, 2 and 3 both count as session, 4 is
        // message-driven, and any other code marks a plain class. For example a code of 0 sets
        // pojoSelected.
        switch(EjbUtils.getEjb30Type((JavaSourceNode)selectedElement, context.getProject()))
        {
          case 1 : // entity
            entitySelected = true;
            break;  
            
          case 2 : // Fall through...

          case 3 : // session
            sessionSelected = true;
            break;
            
          case 4 : // message driven
            mdbSelected = true;
            break;  
            
          default:
            pojoSelected = true;
        }
      }
      else if (selectedElement.getClass().getName().equals("oracle.toplink.workbench.addin.node.PersistenceNode"))
      {
        persistenceXmlSelected = true;
      }
      else
      {
        // Add no menu items
     
        return;
      }
    }
    
    // Otherwise, the user has made a valid selection.

    // If the user has made a valid selection, initialize the menu.
    
    buildEjbMenus(popup);

    // The menus are built by this point even if nothing is added. Branch order matters: ejb-jar
    // first, then orion, then every other kind except weblogic-ejb-jar, which adds nothing.
    if (ejbJarSelected)
    {
        // Put up a 'New Java EJB' submenu, the model-based new
        // command and the edit ejb module command.
        
        NavigatorConstants.removeNewMenuItem(popup);
        // The host's New item is removed so that the EJB submenu takes its place at weight 1.0.
        popup.add(newEjbSubMenu, 1.0f);
        popup.add(editEjbModuleItem, JDeveloperMenuConstants.SECTION_EDIT_PROPERTIES_CTXT_MENU);
        
        if (selection[0] instanceof EjbJarNode)
        {
          // isEjb3x is only worked out when the version is not 2.x. The message-driven item is
          // enabled for either family and disabled for any other version; this enabled state
          // persists on the shared item until the next module selection resets it.
          final String ejbVersion = ((EjbJarNode) selection[0]).getDescriptorVersion();
          final boolean isEjb2x = EjbUtils.isEjb2x(ejbVersion);
          final boolean isEjb3x = !isEjb2x && EjbUtils.isEjb30(ejbVersion);
          newMessageDrivenItem.setEnabled(isEjb2x || isEjb3x);
          
          if (isEjb2x)
          {
              // Only 2.x modules are offered migration to 3.0. Like the other bean items, it sits
              // at the additional-items section weight minus 0.01.
              popup.add(migrateModuleToEJB30, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
          }
        }
    }
    else if (orionEjbJarSelected)
    {
      // The export item is never built (nothing assigns exportOc4jEjbsToWeblogicItem),
      // so this branch took the host's New item away and added a null item in its place. The
      // ENABLE_OC4J_EJBS_TO_WEBLOGIC_EXPORT flag, false and read nowhere before, now guards it, so an
      // orion-ejb-jar.xml keeps the host's menu.
      if (ENABLE_OC4J_EJBS_TO_WEBLOGIC_EXPORT && exportOc4jEjbsToWeblogicItem != null)
      {
        NavigatorConstants.removeNewMenuItem(popup);
        popup.add(exportOc4jEjbsToWeblogicItem, JDeveloperMenuConstants.SECTION_FILE_IMPORT_EXPORT);
      }
    }
    else if (!weblogicEjbJarSelected)
    {
      // Not the ejb-jar or weblogic-ejb-jar
      // Put up a singular refactor/edit properties item for 
      // whatever bean type was selected.
      
      if(persistenceXmlSelected)
      {
        // A persistence node gets both facade items; if it is selected alongside beans, this
        // branch wins and no bean items are added.
        popup.add(newJavaServiceFacadeItem, 1.0f);
        popup.add(newSessionFacadeItem, 1.0f);
      }
      else if (!pojoSelected)
      {
        // The engines come from the project and the focused node (context.getNode()), not from
        // each selected element.
        EjbModuleEngine ejbModuleEngine = 
          EjbAppManager.getEjbModuleEngine(context.getProject());
        
        EjbEngine ejbEngine = ejbModuleEngine.getEjbEngine(context.getNode());
        // ejbVersionId decides below which items appear: the refactor and edit items for anything
        // but EJB30, the transfer-object item for EJB20/21, and the deployment profile for EJB30.
        int ejbVersionId= ejbModuleEngine.getEjbVersionId();
    
        // Per-bean items need one selected element; a multi-selection still gets the go-to-class
        // item and the version-based items.
        if (selection.length == 1)
        {
          if (!mdbSelected)
          {
            _addNonMdbMenuItems(popup, context, entitySelected, ejbEngine);
          }
          else
          {
            _addMdbMenuItems(popup, ejbEngine);
          }
          
          // Refactoring and property editing are offered for every module version except EJB30.
          if (ejbVersionId != EJB_VERSION_ID_EJB30) 
          {
            popup.add(refactorEJBItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
            popup.add(editEjbItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
          }
        }  
        
        // Reached only for entity selections (no session or message-driven element). The
        // transfer-object item is limited to 2.0 and 2.1 modules.
        if (!sessionSelected && !mdbSelected)
        {
  	      // Entity or local bean/entity selected
        
  	      if (EJB_VERSION_ID_EJB20 == ejbVersionId || EJB_VERSION_ID_EJB21 == ejbVersionId)
  	      {
              popup.add(newDataTransferObjectItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
  	      }
        }
        
        // Either way, allow user to go to bean class or add to deployment profile.
        
        popup.add(gotoBeanClassItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
        
  
        // A 3.0 module also gets a new ejb-jar deployment profile item.
        if (ejbVersionId == EJB_VERSION_ID_EJB30)
        {
          popup.add(newEjbJarDepProfileItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
        }
      }
      else if (pojoSelected)
      {
        // For a plain class, a service interface may be offered. Each lookup step returns quietly
        // when its result is null.
        JavaManager javaManager = JavaManager.getJavaManager(context.getProject());
        if (javaManager != null)
        {
          // get the SourceClass
          JavaSourceNode jsn = context.getNode() instanceof JavaSourceNode ? (JavaSourceNode)context.getNode() : null;
          if (jsn != null)
          {
            SourceFile sf = javaManager.getSourceFile(jsn.getURL());
            if (sf != null)
            {
              SourceClass srcClass = sf.getSourcePrimaryClass();
              if (srcClass != null)
              {
                // Offer no service facade for ADF BC projects, SDO data objects,
                // enums, interfaces or classes without methods.
                if ((!isADFBCProject(context.getProject())) && (isSubClassOfSDODataObject(srcClass) == false) && 
                    (srcClass.isEnum() == false) && (srcClass.isInterface() == false) && 
                    (srcClass.getDeclaredMethods().size() > 0))
                {
                  // Four web-service annotations are looked up; the create item appears only if
                  // none of them is present on the primary class.
                  JavaAnnotation wsJavaAnno = 
                      AnnotationUtils.getAnnotation(srcClass, "javax.jws.WebService");
                      
                  JavaAnnotation wspJavaAnno = 
                      AnnotationUtils.getAnnotation(srcClass, 
                                                    "javax.xml.ws.WebServiceProvider");
                  
                  JavaAnnotation pwspJavaAnno = 
                      AnnotationUtils.getAnnotation(srcClass, 
                                                    "oracle.webservices.annotations.PortableWebServiceProvider");
                  
                  JavaAnnotation pwsJavaAnno = 
                    AnnotationUtils.getAnnotation(srcClass, 
                                                  "oracle.webservices.annotations.PortableWebService");
              
                  if (wsJavaAnno == null && 
                      wspJavaAnno == null &&
                      pwspJavaAnno == null &&
                      pwsJavaAnno == null)
                  {
                    // Placed just below the tools section weight, unlike the bean items, which use
                    // the additional section.
                    popup.add(createSvcInterfaceItem, JDeveloperMenuConstants.SECTION_TOOLS_CTXT_MENU - 0.01f);
                  }
                }
              }
            }
          }
        }
      }
    }
  }    

  /**
   * The sample client for a message-driven bean needs only a resolved engine; unlike other beans,
   * remoteness is not checked.
   */
  private void _addMdbMenuItems(ContextMenu popup, EjbEngine ejbEngine)
  {
    final boolean enableClient = ejbEngine != null;
    if (enableClient)
    {
      popup.add(mdbSampleJavaClientItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
    }
  }

  /**
   * Adds the client, entity mapping, transfer-object and service interface items for a single
   * non-message-driven bean, depending on its engine.
   */
  private void _addNonMdbMenuItems(ContextMenu popup, Context context, boolean entitySelected, EjbEngine ejbEngine)
  {
    // The sample client is offered only for an engine that reports itself remote; a null engine
    // gives false without calling isRemote.
    final boolean enableClient = 
      ejbEngine != null && ejbEngine.isRemote();
    if (enableClient)
    {
      popup.add(newSampleJavaClientItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
    }

    if (entitySelected)
    {
      boolean isOc4jCmp = false;
      
      // Only 2.x entities can have OC4J CMP mappings or get the data transfer object item from
      // this branch.
      // A lone @Embeddable or @MappedSuperclass source counts as an entity but has no
      // engine, and reading its version threw a NullPointerException, so no menu was shown at all.
      // Without an engine there are no per-bean entity items.
      if (ejbEngine != null && EjbUtils.isEjb2x(ejbEngine.getEjbVersion()))
      {
        try
        {
          // Lookup of the orion descriptor may throw DeployException or IOException. Both are
          // caught and leave isOc4jCmp false, and the transfer-object item below is still added.
          OrionEjbJarNode orionEjbJarNode = 
            EjbAppManager.findOrionEjbJarNode(context.getProject());
          
          if ((orionEjbJarNode != null) && 
               "Container".equals(((EntityEngine) ejbEngine).getPersistenceType()))
          {
            final EntityDeployment entDep = (EntityDeployment) 
              OrionEjbJarHelper.findEjbDeployment(orionEjbJarNode.getOrionEjbJar(), 
                                            ejbEngine.getEjbName());
          
            //TODO: Some way to recognize toplink as OEM instead of by type string...
            if ((entDep != null) && (!"toplink".equals(entDep.getPmName())))
            {
              isOc4jCmp = true;
            }
          }
        }
        catch (DeployException deployException)
        {
          //ignored
        }
        catch (IOException iOException)
        {
          //ignored
        }
        
        // Every 2.x entity with an engine gets this item, whatever the orion lookup found.
        popup.add(newDataTransferObjectItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
      }
      
      // The mapping editor needs a 2.x CMP entity whose deployment is found and not
      // toplink-managed.
      if (isOc4jCmp)
      {
        popup.add(editOc4jCmpMappingsItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);                                              
      }
    }
    else if (ejbEngine != null && 
             EjbUtils.isEjb30(ejbEngine.getEjbVersion()))
    {
      popup.add(editSessionFacadeItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
      // With a missing bean engine, or a project whose JavaManager cannot be had, jsn is null
      // (or the source unread) and the create item is offered.
      JavaSourceNode jsn = ejbEngine.getBeanEngine() != null ? ejbEngine.getBeanEngine().getJavaSourceNode() : null;
      if (EjbUtils.getEjb30Type(jsn, context.getProject()) == 2)
      {
        // Stays null unless the bean's source is read and carries the PortableWebService
        // annotation.
        JavaAnnotation wsJavaAnno = null;
        if (jsn != null)
        {
          JavaManager javaManager = 
            JavaManager.getJavaManager(context.getProject());
          // JavaManager is null-checked here as in the plain-class branch.
          SourceFile sf = javaManager != null ? javaManager.getSourceFile(jsn.getURL()) : null;
          if (sf != null)
          {
            SourceClass srcClass = sf.getSourcePrimaryClass();
            if (srcClass != null)
            {
              wsJavaAnno = AnnotationUtils.getAnnotation(srcClass, 
                "oracle.webservices.annotations.PortableWebService");
            }
          }
        }

        // Without that annotation the create item is offered, otherwise the edit item; both use
        // the same weight.
        if (wsJavaAnno == null)
        {
          popup.add(createSvcInterfaceItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
        }
        else
        {
          popup.add(editSvcInterfaceItem, JDeveloperMenuConstants.SECTION_ADDITIONAL_CTXT_MENU - 0.01f);
        }
      }
    }
  }

  /**
   * No per-popup state is kept, so hiding needs no cleanup.
   */
  public void menuWillHide(ContextMenu popup)
  {
    // nothing to do
    return;
  }

  /**
   * Returning true claims the default action for a bean container; false leaves it to other
   * handlers.
   */
  public boolean handleDefaultAction(Context context)
  {
    if (context.getNode() instanceof EjbContainer)
    {
      // edit the module when a bean is double-clicked
      EjbModuleEditor.showDialog(Ide.getMainWindow(),
                                 EjbAppManager
                                   .getEjbModuleEngine(context.getProject()),
                                 context.getNode());
      return true;
    }
    return false;
  }
  
  /**
   * Receives the popup as a MenuManager and creates each item from an EjbController action with
   * its EJBArb label and mnemonic. Being synchronized with the flag, concurrent popups build the
   * items only once.
   */
  private synchronized void buildEjbMenus(final MenuManager mgr)
  {
    // Once set, later calls return at once, so the weights chosen here are fixed for the session.
    if (!ejbMenusBuilt)
    {
      IdeAction action = 
        EjbController.getAction(EjbController.GOTO_BEAN_CLASS_CMD_ID,
                                    EJBArb.getString(386),
                                    EJBArb.getInteger(387));
      // Weighted as the navigate go-to-class command; most items below use a plain 1.0 weight.
      gotoBeanClassItem = 
        mgr.createMenuItem(action,
                              JDeveloperMenuConstants.WEIGHT_NAVIGATE_GO_TO_CLASS);
      
      action = EjbController.getAction(EjbController.EDIT_EJB_PROPERTIES_CMD_ID,
                                EJBArb.getString(382),
                                EJBArb.getInteger(383));
      editEjbItem = 
        mgr.createMenuItem(action,
                              JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
      
      action = EjbController.getAction(EjbController.EDIT_EJB_MODULE_CMD_ID,
                                  EJBArb.getString(376),
                                  EJBArb.getInteger(377));
      editEjbModuleItem = 
        mgr.createMenuItem(action,
                              JDeveloperMenuConstants.WEIGHT_FILE_OPEN);
      
      action = EjbController.getAction(EjbController.NEW_SAMPLE_JAVA_CLIENT_CMD_ID,
                                EJBArb.getString(406),
                                EJBArb.getInteger(407));
      newSampleJavaClientItem = 
        mgr.createMenuItem(action,
                              1.0f);
      
      action = EjbController.getAction(EjbController.MDB_SAMPLE_JAVA_CLIENT_CMD_ID,
                                   EJBArb.getString(408),
                                   EJBArb.getInteger(409));
      mdbSampleJavaClientItem = 
        mgr.createMenuItem(action,
                              1.0f);
      
      action = EjbController.getAction(EjbController.NEW_DATA_TRANSFER_OBJECT_CMD_ID,
                                   EJBArb.getString(410),
                                   EJBArb.getInteger(411));
  
      newDataTransferObjectItem = 
        mgr.createMenuItem(action,
                              1.0f);
      
      action = EjbController.getAction(EjbController.REFACTOR_EJB_CMD_ID,
                                 EJBArb.getString(416),
                                 EJBArb.getInteger(417));
      refactorEJBItem = 
        mgr.createMenuItem(action,
                              1.0f);
    
      action = EjbController.getAction(EjbController.NEW_EJBJAR_DEP_PROFILE_CMD_ID,
                                  EJBArb.getString(424),
                                  EJBArb.getInteger(425));
  
      newEjbJarDepProfileItem = 
        mgr.createMenuItem(action,
                              1.0f);
      
      action = EjbController.getAction(EjbController.MIGRATE_MODULE_TO_EJB_30_CMD_ID,
                                EJBArb.getString(436),
                                EJBArb.getInteger(437));
      migrateModuleToEJB30 = 
        mgr.createMenuItem(action,
                              1.0f);
   
      
      
      // The submenu's own label, mnemonic and weight come the same way as the items'.
      newEjbSubMenu = mgr.createSubMenu(EJBArb.getString(374),
                                        EJBArb.getInteger(375),
                                        1.0f);
      
      action = EjbController.getAction(EjbController.NEW_SESSION_CMD_ID,
                                       EJBArb.getString(398),
                                       EJBArb.getInteger(399));
  
      newSessionItem = mgr.createMenuItem(action,
                                             1.0f);
  
      action = EjbController.getAction(EjbController.NEW_CMP_ENTITIES_FROM_TABLES_CMD_ID,
                                       EJBArb.getString(400),
                                       EJBArb.getInteger(401));
  
      newCmpEntitiesFromTablesItem = mgr.createMenuItem(action,
                                                           1.0f);
  
      action = EjbController.getAction(EjbController.NEW_ENTITY_CMD_ID,
                                       EJBArb.getString(402),
                                       EJBArb.getInteger(403));
      newEntityItem = mgr.createMenuItem(action,
                                            1.0f);
  
      action = EjbController.getAction(EjbController.NEW_MESSAGE_DRIVEN_CMD_ID,
                                       EJBArb.getString(404),
                                       EJBArb.getInteger(405));
      newMessageDrivenItem = mgr.createMenuItem(action,1.0f);
        
      action = EjbController.getAction(EjbController.EDIT_OC4J_CMP_MAPPINGS_CMD_ID,
                                       EJBArb.getString(418),
                                       EJBArb.getInteger(419));
                                       
      editOc4jCmpMappingsItem = mgr.createMenuItem(action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
      
      action = EjbController.getAction(EjbController.EDIT_SESSION_FACADE_CMD_ID,
                                       EJBArb.getString(420),
                                       EJBArb.getInteger(421));
                                       
      editSessionFacadeItem = mgr.createMenuItem(action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
      
      action = EjbController.getAction(EjbController.NEW_ENTITY_FACADE_SERVICE_CMD_ID,
                                       EJBArb.getString(428),
                                       EJBArb.getInteger(429));
      
      newJavaServiceFacadeItem = mgr.createMenuItem(action, 1.0f);
    
      action = EjbController.getAction(EjbController.NEW_SESSION_FACADE_CMD_ID,
                                       EJBArb.getString(430),
                                       EJBArb.getInteger(431));
      
      newSessionFacadeItem = mgr.createMenuItem(action, 1.0f);
      
      action = EjbController.getAction(EjbController.CREATE_SVC_INTERFACE_CMD_ID,
                                       EJBArb.getString(432),
                                       EJBArb.getInteger(433));
      
      createSvcInterfaceItem = mgr.createMenuItem(action, 1.0f);
      
      action = EjbController.getAction(EjbController.EDIT_SVC_INTERFACE_CMD_ID,
                                       EJBArb.getString(434),
                                       EJBArb.getInteger(435));
      
      editSvcInterfaceItem = mgr.createMenuItem(action, 1.0f);
      
      /* Associate menu items with the submenu for new EJBs. */
  
      mgr.add(newSessionItem, newEjbSubMenu,1.0f);
      // The four new-bean items are added into the submenu, not the popup, so they appear only
      // where the submenu is added, which is the ejb-jar branch.
      mgr.add(newEntityItem, newEjbSubMenu,1.0f);
      mgr.add(newMessageDrivenItem, newEjbSubMenu,1.0f);
      mgr.add(newCmpEntitiesFromTablesItem,newEjbSubMenu,1.0f);
      
      // Set last: if any creation step throws, the flag stays false and the next popup retries the
      // whole build.
      ejbMenusBuilt = true;
    }
  }

    /**
     * Special case: ADFBC Project will return true, otherwise false.
     * @param project
     * @return 
     */
    private boolean isADFBCProject(Project project)
    {
        // Reads the "JboProject" property with a default of "false" and compares it ignoring case,
        // so "TRUE" gives true and any other value gives false.
        if(project.getProperty("JboProject", "false").compareToIgnoreCase("true") == 0)
        {
            return true;
        }
        return false;

    }


    /**
     * Returns true if the class directly extends SDODataObject; such classes
     * are offered no service facade menu item.
     *
     * @param srcClass
     * @return 
     */
    private boolean isSubClassOfSDODataObject(SourceClass srcClass)
    {
        boolean ret = false;

        // Checks only the direct superclass against the exact qualified name. A class two levels
        // below SDODataObject gives false, as does a class whose superclass or its name is null.
        if (srcClass.getSuperclass() != null && srcClass.getSuperclass().getQualifiedName() != null && srcClass.getSuperclass().getQualifiedName().equals("org.eclipse.persistence.sdo.SDODataObject")){
            ret = true;
        }

        return ret;
    }
}
