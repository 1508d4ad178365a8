/*
 * Runs a dialog wizard that generates entity beans from database tables for a project. invokeImpl
 * fills a namespace with the project's descriptors and persistence manager, builds a state machine
 * whose version page branches into a 2.1 path or a 3.0 path, registers a CMP generator, and shows
 * the dialog; only when the dialog returns true does doFinish run. doFinish creates a fresh
 * generator, updates the module's provider and version, then calls _doFinish on the calling thread
 * for 2.1 or through a progress bar for other versions. For 3.0, _doFinish finds or creates a
 * persistence unit, generates the entities and adds them to it. The namespace is shared by every
 * page and carries settings from one to the next.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.dialogs.ExceptionDialog;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.resource.GalleryArb;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;
import oracle.ide.wizard.Wizard;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.cmp.CmpGenerator;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.ejb.cmp.OrionCmpProperties;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarHelper;
import oracle.jdevimpl.ejb.ejbwiz.EjbFinishPanel;
import oracle.jdevimpl.ejb.ejbwiz.EjbVersionPanel;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceUnit;
import oracle.toplink.workbench.mappingsmodel.meta.MWClass;

public class EntitiesFromTablesWizard extends Wizard implements EjbConstants
{
    /**
     * Never set to true here, so the dialog is told that no welcome page was added.
     */
    private boolean _hasWelcomePage = false;  
    /**
     * Set by addFinishPage and passed to the dialog so it knows the summary page exists.
     */
    private boolean _hasFinishPage  = false;
    protected int _ejbVersionId;
    protected Namespace _namespace;
    private ProgressBar _progressBar;
    /**
     * Entities from the last generation; null when the generator returns null.
     */
    private Collection<EntityEngine> collEntities = null;

    /**
     * Names of the state-machine nodes for the 2.1 path; each page is registered under one, and
     * transitions refer to them by name.
     */
    private static final String CONN21_STATE = "Conn21State";
    private static final String TABLES21_STATE = "Tables21State";
    private static final String OPTIONS21_STATE = "Options21State";
    private static final String DETAILS21_STATE = "Details21State";


    /**
     * Node names for the 3.0 path; FINISH_STATE is the common end of both paths.
     */
    private static final String PERSISTENCEUNIT30_STATE = "PersistenceUnit30State";
    private static final String CONNTYPE30_STATE = "ConnType30State";
    private static final String CONN30_STATE = "Conn30State";
    private static final String OFFLINEDB30_STATE = "OfflineDB30State";
    private static final String TABLES30_STATE = "Tables30State";
    private static final String OPTIONS30_STATE = "Options30State";
    private static final String DETAILS30_STATE = "Details30State";
    private static final String FINISH_STATE = "FinishState";
    
    /**
     * Returns this wizard short label.
     * @return Returns this wizard short label.
     */
    public String getShortLabel()
    {
        return GalleryArb.getString(139);
    }

    /**
     * Returns this wizard long label.
     * @return Returns this wizard long label.
     */
    public String getLongLabel()
    {
        return GalleryArb.getString(140);
    }

    /**
     * Returns this wizard icon.
     * @return this wizard icon.
     */
    public Icon getIcon()
    {
        return EJBArb.getIcon(171);
    }
    
    /**
     * Implementation of Wizard interface.
     * @param context the Ide Context.
     */
    public boolean isAvailable(Context context)
    {
        // The wizard is offered only when the context carries a project.
        Project project = null;
        if (context != null &&
            (project = context.getProject()) != null &&
            project instanceof Project)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Implementation of Wizard interface.
     * @param context the Ide Context.
     */
    public boolean invoke(Context context)
    {
        return invoke(context, null);
    }
    
    /**
     * Implementation of Wizard interface.
     * @param context the Ide Context.
     */
    public boolean invoke(Context context, Namespace namespace)
    {
        // Each invocation builds a new wizard, so per-run fields such as _namespace and
        // _progressBar do not carry over between runs.
        EntitiesFromTablesWizard wiz = new EntitiesFromTablesWizard();
        return invokeImpl(wiz, context, namespace);
    }

    /**
     * Invokes the given wizard instance with the given namespace,
     * creating a new namespace if none is given.
     */
    static boolean invokeImpl(EntitiesFromTablesWizard wiz, Context context, 
                              Namespace namespace)
    {
        namespace = (namespace != null ? namespace : new Namespace());
        // The namespace is filled before the pages are built, because addWizardPages reads the EJB
        // version from it to pick the start state.
        EjbWizUtils.populateNamespace(namespace, context);

        wiz.populateNamespace(namespace);
        FSM fsm;
        
        FSMBuilder fsmBuilder = new FSMBuilder();
        wiz.addWizardPages(fsmBuilder);
        wiz.addFinishPage(fsmBuilder);

        try
        {
            // The generator is registered before any page shows, so pages can fetch it through
            // CmpProperties.getCmpGenerator; if creation fails, an error dialog is shown and the
            // wizard never opens.
            CmpGenerator cmpGenerator = EjbAppManager.newCmpGenerator(namespace);
            CmpProperties.setCmpGenerator(namespace, cmpGenerator);
            fsm = null;
        }
        catch (EngineException ex)
        {
            ExceptionDialog.showExceptionDialog(context, ex);
            return false;
        }
        
        try
        {
            fsm = fsmBuilder.getFSM();
        }
        catch (FSMInvalidException e)
        {
            // An invalid state machine leaves fsm null, so the method returns false without
            // showing anything.
            fsm = null;
        }

        if (fsm != null)
        {
            FSMWizard fsmWizard = new FSMWizard(fsm, namespace);
            ImageIcon image = (ImageIcon)EJBArb.getIcon(108);
            fsmWizard.setLogoImage(image.getImage());
            fsmWizard.setHeaderGradientBackground(WIZARD_HEADER_GRADIENT);
            fsmWizard.setWizardTitle(EJBArb.getString(41));
            fsmWizard.setShowStepNumber(true);
            fsmWizard.setWelcomePageAdded(wiz._hasWelcomePage);
            fsmWizard.setFinishPageAdded(wiz._hasFinishPage);
            fsmWizard.setDefaultWizardSize(0);
            fsmWizard.setRoadmapVisible(true);
            fsmWizard.setFocusTraversalKeysEnabled(true);
            // Generation runs only when the dialog is confirmed, and only then does the method
            // return true.
            if (fsmWizard.getDialog(Ide.getMainWindow()).runDialog())
            {
                wiz.doFinish(context);
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the project's EJB descriptors and CMP provider in the given namespace.
     *
     * @param namespace
     */
    private void populateNamespace(Namespace namespace)
    {
        // Kept so doFinish and _doFinish work with the same namespace the pages filled in.
        _namespace = namespace;

        Project project = EjbWizUtils.getProject(namespace);

        EjbJar ejbJar = EjbJarHelper.findEjbJar(project);
        CmpProperties.setEjbJar(_namespace, ejbJar);

        OrionEjbJar orionEjbJar = OrionEjbJarHelper.findOrionEjbJar(project);
        OrionCmpProperties.setOrionEjbJar(_namespace, orionEjbJar);

        EjbModuleContainer ejbModuleContainer = EjbAppManager.getEjbModuleContainer(project);
        // The module's current 2.1 CMP provider becomes the persistence manager name, which
        // CmpTablesPanel.onEntry reads.
        CmpProperties.setPersistenceManagerName
        (_namespace, ejbModuleContainer.getEjb21CmpProvider());

        EjbWizUtils.putIncludeCmpPmPanel(_namespace, false);
    }
    
    /**
     * Builds the page graph. The version page comes first; transitions keyed "2.1" and "3.0" lead
     * to the two paths. The 2.1 path runs connection, tables, options, details, finish. On the 3.0
     * path the persistence unit page leads to the tables page by default, with a null-keyed
     * transition to the connection type page, which leads to the connection page or, under
     * "_offlineDatabaseConnection", the offline database chooser; both reach the 3.0 tables page.
     * The transitions added right after a state give its alternative targets.
     */
    private void addWizardPages(FSMBuilder fsmBuilder)
    {
        Step       step;
        Class[]    argTypes;
        Object[]   argValues;
        
        // Adding first page to FSM
        argTypes  = new Class[] { String.class, String.class, String.class, String.class };
        argValues = new Object[] {
                           EJBArb.getString(1385),
                           EJBArb.getString(1386),
                           EJBArb.getString(1388),
                           EJBArb.getString(1387)
                           };
        
        step = new Step(EJBArb.getString(565), 
                        EjbVersionPanel.class,
                        argTypes,
                        argValues,
                        "f1_ejb_cmpwiz_version_html");

        // set start default state to EJB Version id
        String startDefault;
        // A namespace holding version 3.0 makes the persistence unit page the default next state;
        // any other version defaults to the 2.1 connection page.
        if( EjbUtils.isEjb30(
                EjbWizUtils.getEjbVersion(_namespace)) )
            startDefault = PERSISTENCEUNIT30_STATE;
        else
            startDefault = CONN21_STATE;
        
        fsmBuilder.newStartState(step, startDefault);    

        fsmBuilder.addStateTrans("2.1", CONN21_STATE);
        fsmBuilder.addStateTrans("3.0", PERSISTENCEUNIT30_STATE);


        // ejb2.1 path
        step = createStep("f1_ejb_cmpwiz_connection_html", 
                EJBArb.getString(680),
                null, 
                null,
                CmpConnectionPanel.class);
        fsmBuilder.newState(CONN21_STATE, step, TABLES21_STATE);
    
        step = createStep("f1_ejb_cmpwiz_tables_html",
                EJBArb.getString(40),
                null, null, CmpTablesPanel.class);
        fsmBuilder.newState(TABLES21_STATE, step, OPTIONS21_STATE);
    
        step = createStep("f1_ejb_cmpwiz_options_html",
                EJBArb.getString(38),
                null, null, CmpOptionsPanel.class);
        fsmBuilder.newState(OPTIONS21_STATE, step, DETAILS21_STATE);

        step = createStep("f1_ejb_cmpwiz_classdetails_html",
                EJBArb.getString(35),
                null, null, CmpEntities20Panel.class);
        fsmBuilder.newState(DETAILS21_STATE, step, FINISH_STATE);


        // ejb3.0 path - POJO generation
        step = createStep("f1_ejb_cmpwiz_persistenceunit_html",
                EJBArb.getString(438),
                null, null, PersistenceUnitPanel.class);
        fsmBuilder.newState(PERSISTENCEUNIT30_STATE, step, TABLES30_STATE);

        // Null-keyed transition from the persistence unit page to the connection type page.
        fsmBuilder.addStateTrans(null, CONNTYPE30_STATE);

        step = createStep("f1_ejb_cmpwiz_connectiontype_html",
                          EJBArb.getString(688),
                          null, 
                          null,
                          CmpConnectionTypePanel.class);
        fsmBuilder.newState(CONNTYPE30_STATE, step, CONN30_STATE);

        // The connection type page moves to the offline database chooser under this key and to
        // CONN30_STATE otherwise.
        fsmBuilder.addStateTrans("_offlineDatabaseConnection", 
                                 OFFLINEDB30_STATE);
        
        // Use Workbench -- connection page
        step = createStep("f1_ejb_cmpwiz_connection_html",
                EJBArb.getString(680),
                null, null, CmpConnection30Panel.class);
        fsmBuilder.newState(CONN30_STATE, step, TABLES30_STATE);
        
        step = createStep("f1_ejb_cmpwiz_connection_html",
                EJBArb.getString(681),
                null, null, CmpOfflineDBChooserPanel.class);
        fsmBuilder.newState(OFFLINEDB30_STATE, step, TABLES30_STATE);
        
        // Only the tables page differs between the paths; the options and details pages reuse the
        // same panel classes.
        step = createStep("f1_ejb_cmpwiz_tables_html",
                EJBArb.getString(40),
                null, null, CmpTables30Panel.class);
        fsmBuilder.newState(TABLES30_STATE, step, OPTIONS30_STATE);
    
        step = createStep("f1_ejb_cmpwiz_options_html",
                EJBArb.getString(38),
                null, null, CmpOptionsPanel.class);
        fsmBuilder.newState(OPTIONS30_STATE, step, DETAILS30_STATE);

        step = createStep("f1_ejb_cmpwiz_classdetails_html",
                EJBArb.getString(35),
                null, null, CmpEntities20Panel.class);
        fsmBuilder.newState(DETAILS30_STATE, step, FINISH_STATE);
    }
    
    /**
     * Registers the summary page as the final state both paths end in and records that it exists;
     * it always returns true, and invokeImpl ignores the result.
     */
    private boolean addFinishPage(FSMBuilder fsmBuilder)
    {
        Step step;
        Class[] argTypes = new Class[] {String.class};
        Object[] args = new Object[] {EJBArb.getString(37)};
        
        step = createStep("f1_ejb_cmpwiz_summary_html",
                EJBArb.getString(683),
                argTypes, args, EjbFinishPanel.class);
        
        fsmBuilder.newFinalState(FINISH_STATE, step);
        _hasFinishPage = true;

        return true;
    }

    private Step createStep(String helpID, String pageTitle, 
                            Class[] argTypeArray, Object[] argValueArray,
                            Class clazz)
    {
        // Argument arrays are used only when both are given; if either is null, the step is built
        // from the class alone.
        Step step = ((argTypeArray == null) || (argValueArray == null)) ?
                    new Step(clazz) :
                    new Step(clazz, argTypeArray, argValueArray);

        // An empty help ID or page title leaves the step's default in place.
        if (ModelUtil.hasLength(helpID))
            step.setHelpID(helpID);

        if (ModelUtil.hasLength(pageTitle))
            step.setPageTitle(pageTitle);

        return step;
    }

    
    /**
     * Called when the wizard dialog is finished; performs the generation.
     * @param context is the Ide Context.
     */
    protected void doFinish(Context context)
    {
        // Get a pointer to the CMP Generator
        CmpGenerator _cmpGenerator = null;
        try
        {
            EjbAppManager.showEjbGenLogPage();
            // Replaces the generator registered in invokeImpl with a new one built from the
            // namespace as the pages left it; if creation fails, an error dialog is shown and
            // nothing is generated.
            _cmpGenerator = EjbAppManager.newCmpGenerator(_namespace);
            CmpProperties.setCmpGenerator(_namespace, _cmpGenerator);
        }
        catch (EngineException ex)
        {
            ExceptionDialog.showExceptionDialog(context, ex);
            return;
        }
        final Project project = CmpProperties.getProject(_namespace);
        String ejbVersion = CmpProperties.getEjbVersion(_namespace);
        final int ejbVersionId = EjbUtils.getEjbVersionId(ejbVersion);

        // Remove the TopLink and XML parser libraries for other EJB versions
        if (EJB_VERSION_ID_EJB30 != ejbVersionId)
        {
            EjbUtils.removeLibrariesFromProject(
                project, 
                new String[]{ 
                    "TopLink",
                    "Oracle XML Parser v2"
                });
        }


        // Set the CMP persistency provider to use in the ejb jar module.
        final EjbModuleContainer ejbModuleContainer = 
            EjbAppManager.getEjbModuleContainer(project);
        // The persistence manager chosen in the wizard becomes the module's CMP provider.
        ejbModuleContainer.setEjb21CmpProvider(
          	CmpProperties.getPersistenceManagerName(_namespace));
        // The module gets the chosen version before the generator runs.
        ejbModuleContainer.setEjbVersionId(ejbVersionId);
        
        // A final copy is needed so the anonymous Runnable below can capture it.
        final CmpGenerator cmpGenerator = _cmpGenerator;

        WaitCursor waitCursor = null;

        try
        {
            waitCursor = Ide.getWaitCursor();
            waitCursor.show();

            // The 2.1 path runs on the calling thread under the wait cursor. Other versions run
            // through the progress bar, whose finally block marks it done even if _doFinish
            // throws, so waitUntilDone can return.
            if (EJB_VERSION_ID_EJB21 == ejbVersionId)
            {
              _doFinish(project, ejbVersionId, ejbModuleContainer, 
                        cmpGenerator);
            }
            else
            {
              Runnable ejbGeneration = new Runnable()
              {
                public void run()
                {
                  try
                  {
                    _doFinish(project, ejbVersionId, ejbModuleContainer, 
                              cmpGenerator);
                  }
                  finally
                  {
                    _progressBar.setDoneStatus();
                  }
                }
              };
              _progressBar =
                  new ProgressBar(Ide.getMainWindow(),
                                  EJBArb.getString(643),
                                  ejbGeneration, true);
              // Stores the progress bar in the namespace, where code that receives the namespace
              // can reach it.
              CmpProperties.setProgressBar(_namespace, _progressBar);
              // allow to cancel the EJB Generation
              _progressBar.setCancelable(true);
              _progressBar.start(EJBArb.getString(888), null);
              // block until the generation is done
              _progressBar.waitUntilDone();
            }

        }
        finally
        {
          // The wait cursor is hidden even when generation throws.
          if (waitCursor != null)
            waitCursor.hide();
        }
    }

    /**
     * For 3.0, uses the persistence unit already in the namespace; otherwise it takes the
     * project's first persistence configuration, or creates one at META-INF/persistence.xml under
     * the first Java source root, and then looks up or adds a unit named after the project.
     * Generation runs for every version. Any exception rolls back the module transaction and is
     * shown in a dialog.
     */
    private void _doFinish(Project project, 
                           int ejbVersionId, 
                           EjbModuleContainer ejbModuleContainer,
                           CmpGenerator cmpGenerator)
    {
        try
        {
            MWPersistenceUnit pUnit = null;
            // find or create the persistence unit the new entities are added to
            if (EJB_VERSION_ID_EJB30 == ejbVersionId)
            {
                // check if the pu has already been set
                pUnit = JpaOptions.getMWPersistenceUnit(_namespace);
                if(pUnit == null)
                {
                    // Use the project's first configuration context, or create one
                    TopLinkContextManager manager = 
                            TopLinkAddin.getAddin().getContextManager();
                    Iterator<TopLinkPersistenceConfigurationContext> configContexts =
                            manager.persistenceConfigurationContexts(project);
                    TopLinkPersistenceConfigurationContext configContext;
                    if (configContexts.hasNext())
                    {
                        configContext = configContexts.next();
                    }
                    else
                    {
                        // No contexts in this project, i.e. no persistence.xml
                        // create 
                        URL srcPath = 
                            PathsConfiguration.getInstance(project).
                            getJavaContentSet().getAllRootDirs().getFirstEntry();
                        URL pLocation = 
                            URLFactory.newURL(srcPath, "META-INF/persistence.xml");

                        // create this context on the fly...
                        Context context = Context.newIdeContext();
                        context.setProject(project);
                        configContext =
                            manager.createPersistenceConfiguration(pLocation, context);
                    }

                    MWPersistenceConfiguration config =
                            configContext.getModelObject();
                    // Only a trailing ".jpr" is removed, so project Model.jpr gives unit name
                    // Model.
                    String puName = 
                            project.getShortLabel().replaceFirst("\\.jpr$", "");
                    pUnit = config.getPersistenceUnit(puName);
                    if(pUnit == null)
                    {
                        pUnit = config.addPersistenceUnit(puName);
                    }
                }
            }
            
            if(pUnit != null) // save it the pu in the namespace for later
            {
                JpaOptions.setMWPersistenceUnit(_namespace, pUnit);
            }
            
            // Re-read from the namespace; for non-3.0 versions it may hold a unit stored earlier,
            // but the version check below keeps it from being used.
            pUnit = JpaOptions.getMWPersistenceUnit(_namespace);
            // A null result skips the unit update below.
            collEntities = cmpGenerator.generateEjbs(true, true);
    
            // A generator that stopped (a table gone, or cancelled) has said why in the log and
            // returns null.
            if ((EJB_VERSION_ID_EJB30 == ejbVersionId) && (pUnit != null) && (collEntities != null))
            {
                // copy offlineDB over to the actual db that the PU will use
                updateOfflineDBProvider(pUnit); 
  
                // add the generated entities as included entities of the PU
                for (EntityEngine entityEngine : collEntities)
                {
                    // Each generated bean is looked up by name in the unit and added as an
                    // included entity class.
                    MWClass entityClass = 
                            pUnit.typeNamed(entityEngine.getBean());
                    pUnit.addIncludedEntityClass(entityClass);
                }
                // refresh the PU's mapped classes
                pUnit.refreshMappedClasses();

              }
        }
        catch (Exception e)
        {
            // roll back the module changes on any failure
            ejbModuleContainer.getEjbModuleEngine().rollbackTrans();
            // A new IDE context is made because none is passed into this method.
            ExceptionDialog.showExceptionDialog(Context.newIdeContext(), e);
        }       
    }
    
    
  /**
   * Sets the offline database chosen in the wizard, if any,
   * as the database of the persistence unit.
   */
  private void updateOfflineDBProvider(MWPersistenceUnit pUnit)
  {
    // With no offline database chosen, the provider is null and the unit's database is left
    // unchanged.
    OfflineDBObjectProvider provider =
        EjbWizUtils.getOfflineDBObjectProvider(_namespace);

    if (provider != null)
    {
      pUnit.setDatabase(provider.getName());
    }
  }
}
