package oracle.jdevimpl.ejb.ejbwiz;

import java.net.URL;
import java.util.Iterator;

import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.net.URLFactory;
import oracle.ide.resource.GalleryArb;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.Step;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.cmpwiz.CmpOfflineDBImportPanel;
import oracle.jdevimpl.ejb.cmpwiz.JpaOptions;
import oracle.jdevimpl.ejb.cmpwiz.PersistenceUnitPanel;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;
import oracle.toplink.workbench.mappingsmodel.meta.MWClass;

/**
 *  Wizard for ejb entity beans.
 *  
 */
public class EntityWizard
  extends EjbWizard
{
  // Internal state constants.
  private static final String EJBNAME_STATE       = "EjbNameState";
  private static final String EJBBEAN_STATE       = "EjbBeanState";
  private static final String EJBIFACES_STATE     = "EjbIfacesState";
  private static final String PRIMARYKEY_STATE    = "PrimaryKeyState";
  private static final String FINISH_STATE        = "FinishState";
  private static final String ENTITY30_STATE = "Entity30State";
  private static final String PERSISTENCEUNIT30_STATE = "PersistenceUnit30State";
  private static final String OFFLINEDBCHOOSER_STATE = "OfflineDBChooserState";
  private static final String INHERCHOICE_STATE = "InherChoiceState";
  private static final String INHER_STATE = "InherState";
  private static final String ENTFIELDS_STATE = "EntFieldsState";
  private static final String ENTFINISH_STATE = "EntFinishState";

  //constants used to pass in the calling context information
  public static final String ENTITY_WIZARD_INVOKED_FROM="ENTITY_WIZARD_INVOKED_FROM";
  public static final String ENTITY_WIZARD_INVOKED_FROM_MODELER="ENTITY_WIZARD_INVOKED_FROM_MODELER";
  public static final String EJBDIAGRAM_PERSISTENCEUNIT="EJBDIAGRAM_PERSISTENCEUNIT";

  /**
   * Show the wizard in modal mode.
   *
   * @param context The context for the wizard.
   * @param namespace optional namespace to pass to the wizard
   * @return information which contains all values collected.
   */
  public static EjbEngine showDialog( Context context, Namespace namespace )
  {
    // Returns the engine holding the collected values; invoke() treats a null result as the wizard
    // not being completed with OK.
    return invokeImpl( context, new EntityWizard(), namespace );
  }

  /**
    * Show the wizard in modal mode.
    *
    * @param context The context for the wizard.
    * @return information which contains all values collected.
    */
   public static EjbEngine showDialog( Context context )
   {
     return showDialog( context, null );
   }


  /**
   * Invoke the wizard.
   *
   * @param context The context for the wizard.
   * @return true if the OK button was pressed.
   */
  public boolean invoke( Context context )
  {
    // The page is driven by a fresh wizard instance, not by this one.
    return invokeImpl( context, new EntityWizard(), null ) != null;
  }


  /**
   * Constructor.
   */
  public EntityWizard( )
  {
    super( 2 );
  }


  /**
   * Return the title of the wizard.
   */
  protected String getWizardTitle( )
  {
    return EJBArb.getString( 337 );
  }


  /**
   * Return the short label of this wizard.
   */
  public String getShortLabel()
  {
    return GalleryArb.getString( 137 );
  }


  /**
   * Return the long label of this wizard.  Return non-null to enable this
   * item in the Gallery.  Otherwise the wizard will not be added to the
   * Gallery even if the short label is non-null.
   */
  public String getLongLabel()
  {
    return GalleryArb.getString( 138 );
  }


  /**
   * Returns the Icon for this wizard.
   */
  public Icon getIcon()
  {
    return EJBArb.getIcon(171);
  }





  /**
   * Add wizard pages that display and collect information from the user.
   */
  protected void addWizardPages(FSMBuilder wizard, Namespace namespace)
  {
    Step       step;
    // Constructor argument types and values for the panels
    Class[] argumentTypes = new Class[] { String.class,
                                          String.class,
                                          String.class,
                                          String.class};

    Object[] argumentValues  = new Object[] { EJBArb.getString(1385),
                                              EJBArb.getString(1386),
                                              EJBArb.getString(1388),
                                              EJBArb.getString(1387)};
    // The version panel is the start state for the wizard. All others
    // are dependent on this switch.
    step = new Step(EJBArb.getString(565),
                    EjbVersionPanel.class,
                    argumentTypes,
                    argumentValues,
                    "f1_ejb_ejbwiz_version_html");
    // The version page leads to the EJB 3.0 entity class page by default; only the "2.1"
    // transition below sends the user down the EJB 2.1 pages.
    wizard.newStartState(step, ENTITY30_STATE);


    // EJB 2.1
    wizard.addStateTrans("2.1", EJBNAME_STATE);

    wizard.addStateTrans("3.0", ENTITY30_STATE);

    step = createStep("f1_ejb_ejbwiz_type_html",
                      EJBArb.getString(105),
                      EjbTypePanel.class);
    // By default the name page leads to the primary key page, but the transitions below can jump
    // straight to the bean page instead.
    wizard.newState(EJBNAME_STATE, step, PRIMARYKEY_STATE);

    wizard.addStateTrans( "NoFacadeTrans", EJBBEAN_STATE );

    wizard.addStateTrans( "PrimaryKeyTrans", PRIMARYKEY_STATE );

    step = createStep("f1_ejb_ejbwiz_primarykey_html",
                      EJBArb.getString(279),
                      PrimaryKeyPanel.class);
    wizard.newState(PRIMARYKEY_STATE, step, EJBBEAN_STATE);


    // From here on every panel takes a single String argument, so the types array is shared and
    // only the values are replaced for each panel.
    argumentTypes = new Class[] { String.class };
    argumentValues = new Object[] { EJBArb.getString(648) };
    step = createStep("f1_ejb_ejbwiz_bean_html",
                      EJBArb.getString(82),
                      argumentTypes, argumentValues,
                      EjbBeanPanel.class);
    wizard.newState(EJBBEAN_STATE, step, EJBIFACES_STATE);

    argumentValues = new Object[] { EJBArb.getString(655) };
    step = createStep("f1_ejb_ejbwiz_interfaces_html",
                      EJBArb.getString(653),
                      argumentTypes, argumentValues,
                      EjbInterfacesPanel.class);
    wizard.newState(EJBIFACES_STATE, step, FINISH_STATE);

    argumentValues = new Object[] { EJBArb.getString(217) };
    step = createStep("f1_ejb_ejbwiz_finish_html",
                      EJBArb.getString(152),
                      argumentTypes, argumentValues,
                      EjbFinishPanel.class);
    // The final page of the EJB 2.1 path; the EJB 3.0 path below has its own final page.
    wizard.newFinalState(FINISH_STATE, step);


    // EJB 3.0
    step = createStep("f1_jpa_entity_wiz_class_html",
            EJBArb.getString(1378),
            Entity30ClassPanel.class);
    wizard.newState(ENTITY30_STATE, step, PERSISTENCEUNIT30_STATE);

     // skip the persistence unit page
    wizard.addStateTrans(true, OFFLINEDBCHOOSER_STATE);
    // The persistence unit page is reached only when the class page does not take the "true"
    // transition registered above.
    step = createStep("f1_ejb_cmpwiz_persistenceunit_html",
                       "Persistence Unit",
                       PersistenceUnitPanel.class );
    wizard.newState(PERSISTENCEUNIT30_STATE, step, OFFLINEDBCHOOSER_STATE);


    step = createStep("f1_jpa_entity_wiz_offline_db_html",
            EJBArb.getString(681),
            CmpOfflineDBImportPanel.class);
    wizard.newState(OFFLINEDBCHOOSER_STATE, step, INHERCHOICE_STATE);

    step = createStep("f1_jpa_entity_wiz_inher_choice_html",
            EJBArb.getString(1379),
            EntityInheritanceChoicePanel.class);
    wizard.newState(INHERCHOICE_STATE, step, INHER_STATE);

    step = createStep("f1_jpa_entity_wiz_inheritance_html",
            EJBArb.getString(1380),
            Entity30InheritancePanel.class );
    wizard.newState(INHER_STATE, step, ENTFIELDS_STATE);


    step = createStep("f1_jpa_entity_wiz_fields_html",
            EJBArb.getString(1381),
            EntityFieldsPanel.class);
    wizard.newState(ENTFIELDS_STATE, step, ENTFINISH_STATE);

    step = createStep("f1_jpa_entity_wiz_finish_html",
            EJBArb.getString(1384),
            EntityFinishPanel.class );
    wizard.newFinalState(ENTFINISH_STATE, step);
   // Both paths end in a finish page, so the flag holds whichever version is picked.
   _hasFinishPage=true;
  }

  @Override
  protected void doFinish(Context context){
    // Offline schema objects are only requested for EJB 3.0 entities, and the flag must be set
    // before the base class finishes.
    boolean isEjb30=EjbUtils.isEjb30(_newEjbState.getEjbVersion());
    _newEjbState.setCreateOfflineSchemaObjects(isEjb30);
    super.doFinish(context);
    // The persistence unit is updated only for an entity that was generated: when validation
    // refused it, or generation failed, there is no engine. (Without this check the class that was
    // not written was still added to the unit, and the catch below failed on the missing engine.)
    if(isEjb30 && getEjbEngine()!=null){
      MWPersistenceUnit pUnit=null;
      try{
          Namespace namespace= _newEjbState.getNamespace();
          PersistenceUnitWrapper puWrapper=null;
          // From the modeler, the unit comes from the diagram's wrapper; otherwise it is whatever
          // the JPA options already hold in the namespace, which may be null.
          if (namespace.get(ENTITY_WIZARD_INVOKED_FROM)==ENTITY_WIZARD_INVOKED_FROM_MODELER)
            puWrapper=(PersistenceUnitWrapper)namespace.get(EJBDIAGRAM_PERSISTENCEUNIT);
          else{
            pUnit=JpaOptions.getMWPersistenceUnit(namespace);
          }

          TopLinkContextManager manager= TopLinkAddin.getAddin().getContextManager();
          // Only the project's first persistence configuration is used.
          Iterator<TopLinkPersistenceConfigurationContext> configContexts= manager.persistenceConfigurationContexts(context.getProject());
          TopLinkPersistenceConfigurationContext configContext;
          if  (configContexts.hasNext())
            configContext= configContexts.next();
          else {
            // With no configuration yet, a META-INF/persistence.xml is created under the first
            // Java source root.
            URL srcPath = PathsConfiguration.getInstance(context.getProject()).getJavaContentSet().getAllRootDirs().getFirstEntry();
            URL pLocation = URLFactory.newURL(srcPath, "META-INF/persistence.xml");
            configContext = manager.createPersistenceConfiguration(pLocation, context);
          }
          MWPersistenceConfiguration config= configContext.getModelObject();

          // When neither source supplied a unit, one named after the project is found or added,
          // e.g. "Model.jpr" gives "Model".
          if (pUnit==null && puWrapper==null){
              // strip the ".jpr" extension from the project name
              String puName= context.getProject().getShortLabel().replaceFirst("\\.jpr$","");
              pUnit= config.getPersistenceUnit(puName);
              if (pUnit==null)
                pUnit= config.addPersistenceUnit(puName);
          }
          if (puWrapper!=null)
            pUnit= config.getPersistenceUnit(puWrapper.getName());
          if (pUnit!=null) {
            JpaOptions.setMWPersistenceUnit(namespace,pUnit);
          }
          // Re-read from the namespace so a unit stored there earlier is used when the lookups
          // above found none.
          pUnit= JpaOptions.getMWPersistenceUnit(namespace);
          if (pUnit!=null){
              //add the class to the persistence unit
              MWClass entityClass=pUnit.typeNamed(_newEjbState.getBeanClass());
              // The entity must be included before the refresh so it receives default mappings.
              pUnit.addIncludedEntityClass(entityClass);

              //add the default mapping to this class
              pUnit.refreshMappedClasses();
          }
      }
      catch(Exception e){
          // Any failure rolls back the module transaction; the exception is not rethrown, so the
          // finish completes without reporting it.
          getEjbEngine().getEjbModuleEngine().rollbackTrans();
      }
    }
  }


}
