package oracle.jdevimpl.ejb.ejbwiz;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;
import oracle.ide.wizard.Wizard;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbGenerator;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJar;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;

/**
 * Base class for the EJB creation wizards. Subclasses supply the title and pages, and invokeImpl
 * builds, shows and finishes the wizard.
 */
public abstract class EjbWizard extends Wizard implements EjbConstants {


    private int _ejbType;
    private EjbEngine _ejbEngine;

    protected NewEjbState _newEjbState;
    
    protected boolean _hasWelcomePage;
    protected boolean _hasFinishPage;


    /**
     * Create an EjbWizard for the passed in ejbType.
     * @param ejbType Entity, Session, Message
     */
    public EjbWizard(int ejbType) {
        _ejbType = ejbType;
    }


    /**
     * Get the EjbEngine for the generated ejb.
     * @return EjbEngine ejbEngine.
     */
    public EjbEngine getEjbEngine() {
        return _ejbEngine;
    }

    
    public boolean isAvailable(Context context) {
        if (context == null || context.getProject() == null)
            return false;
        else
            return true;
    }


    /**
     * A null namespace is replaced by a new one. The namespace is populated before the pages are
     * added so the steps can read it. An invalid FSM returns null without showing a dialog. After
     * a finished dialog, the result is whatever engine doFinish set, which stays null if
     * validation or generation stopped early.
     */
    protected static EjbEngine invokeImpl(Context context, EjbWizard ejbWiz, Namespace namespace) {
        if (namespace == null)
            namespace = new Namespace();

        ejbWiz.populateNamespace(context, namespace);
        FSMBuilder fsmBuilder = new FSMBuilder();
        ejbWiz.addWizardPages(fsmBuilder, namespace);

        FSM fsm = null;
        try {
            fsm = fsmBuilder.getFSM();
        } catch (FSMInvalidException ex) {
        }

        if (fsm != null) {
                FSMWizard fsmWizard = new FSMWizard(fsm, namespace);
                ImageIcon image = (ImageIcon) EJBArb.getIcon(108);
                fsmWizard.setLogoImage(image.getImage());
                fsmWizard.setHeaderGradientBackground(WIZARD_HEADER_GRADIENT);
                fsmWizard.setWizardTitle(ejbWiz.getWizardTitle());
                fsmWizard.setShowStepNumber(true);
                fsmWizard.setWelcomePageAdded(ejbWiz._hasWelcomePage);
                fsmWizard.setFinishPageAdded(ejbWiz._hasFinishPage);
                fsmWizard.setRoadmapVisible(true);
                fsmWizard.setDefaultWizardSize(0);

                if (fsmWizard.getDialog(Ide.getMainWindow()).runDialog()) {
                    ejbWiz.doFinish(context);
                    return ejbWiz.getEjbEngine();
                }
        }
        return null;   
    }
    
    protected abstract String getWizardTitle();
    protected abstract void addWizardPages(FSMBuilder fsmBuilder, Namespace namespace);

    
    /**
     * Populate the Wizard's namespace.
     * @param context
     * @param namespace
     */
    protected void populateNamespace(Context context, Namespace namespace) {
        // A fresh state is created for each run, and it and the namespace point at each other.
        // This lets the pages and doFinish share the same data.
        _newEjbState = new NewEjbState(context, _ejbType);

        _newEjbState.setNamespace(namespace);

        // Update namespace with EjbType and NewEjbState
        EjbWizUtils.setEjbType(namespace, _ejbType);
        EjbWizUtils.setNewEjbState(namespace, _newEjbState);

        // Fill in the remaining namespace values from the context
        EjbWizUtils.populateNamespace(namespace, context);
    }

    
    /**
     * Create step for the Wizard Page passed in.
     * @param helpId
     * @param pageTitle
     * @param clazz
     * @return Step
     */
    protected Step createStep(String helpId, String pageTitle, Class clazz) {
        return createStep(helpId, pageTitle, null, null, clazz);
    }

    
    /**
     * Create the Step for a wizard page.
     * @param helpId
     * @param pageTitle
     * @param argTypeArray
     * @param argValueArray
     * @param clazz
     * @return Step
     */
    protected Step createStep(String helpId, String pageTitle,
                              Class[] argTypeArray, Object[] argValueArray,
                              Class clazz) {
        Step step;
        
        if ((argTypeArray != null) && (argValueArray != null))
            step = new Step(clazz, argTypeArray, argValueArray);
        else
            step = new Step(clazz);
        
        if (ModelUtil.hasLength(helpId))
            step.setHelpID(helpId);
        
        if (ModelUtil.hasLength(pageTitle))
            step.setPageTitle(pageTitle);
        
        return step;
    }

    
    /**
     * Performs actual generation of EJB.
     * @param context
     */
    protected void doFinish(Context context) {
        WaitCursor waitCursor = null;

        Project project = context.getProject();

        // Validation runs before the wait cursor appears. If it fails, nothing is generated and
        // _ejbEngine is left unchanged.
        if (!validateEjb(context)) {
            return;
        }
        
        final EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
        try {
            waitCursor = Ide.getWaitCursor();
            waitCursor.show();

            // Get the selected version and update the container
            String ejbVersion = _newEjbState.getEjbVersion();
            final int ejbVersionId = EjbUtils.getEjbVersionId(ejbVersion);
            // The container gets the selected version before the generator runs.
            emc.setEjbVersionId(ejbVersionId);
            
            // Setup EJB Generator with current context and new EJB State
            final EjbGenerator ejbGenerator = new EjbGenerator(context, _newEjbState);

            // Write out the wizard's information to the project's bean file.
            if (ejbGenerator.saveToParent(project)) {
                Namespace namespace = _newEjbState.getNamespace();
                // The chosen version becomes the default for later runs, but only once the bean
                // has been saved.
                EjbAppManager.setDefaultEjbVersion(ejbVersion);
                // For version id 4, the engine comes from the generated bean node, and the EJB is
                // also entered in ejb-jar.xml when that file is present. findOrCreateEjb reuses an
                // existing entry. For other versions, the engine is looked up by EJB name.
                if ( ejbVersionId == EJB_VERSION_ID_EJB30) {
                    _ejbEngine = emc.getEjbModuleEngine().getEjb30Engine(ejbGenerator.getBeanGenerator().getNode()); 

                    // Read the ejb-jar.xml into the EjbJarNode, add the new EJB
                    EjbJarNode ejbJarNode = emc.getEjbJarNode();
                    if (ejbJarNode != null) {
                        EjbJar ejbJar = ejbJarNode.getEjbJar();
                        if (ejbJar != null) {
                            EjbJarHelper.findOrCreateEjb(ejbJar, _ejbEngine.getEjbName(),
                                                         _ejbEngine.getEjbType(),  false);
                            ejbJarNode.commit();
                        }
                    }
                }
	            else {
                    _ejbEngine = emc.getEjbModuleEngine().getEjbEngine(_newEjbState.getEjbName());
	            }

                // Open EJB Bean Class in Source Editor - if they checked that check box
                if (EjbWizUtils.getOpenJavaSourceNodeInCodeEditor(namespace)) {
                    // Deferred to the event queue, so it runs after doFinish has returned and the
                    // wait cursor is hidden.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            EjbUtils.openJavaSourceNodeInCodeEditor(ejbGenerator.getBeanGenerator().getNode());
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Roll back the pending changes on failure
            emc.getEjbModuleEngine().rollbackTrans();
            // Any exception rolls back the module engine's pending transaction and ends the run
            // silently. The finally block still hides the cursor.
            return;
      } finally {
            if (waitCursor != null)
                waitCursor.hide();
        }
    }


    /**
     * Validate whether can create the bean with the bean name and classes specified.
     * @param context
     * @return True or False if validation passed.
     */
    private boolean validateEjb(Context context) {
        Project project = context.getProject();

        if (EjbUtils.doesEjbEngineExist(project, _newEjbState.getEjbName())) {
            EjbUtils.messageBox(EJBArb.getString(575), 
                                0,
                                0);
            return false;
        }
        if (!validateClass(project,
                           EJBArb.getString(576),
                           _newEjbState.getBeanClass()))
            return false;
        // Each interface is checked only when it is generated: the remote interface with its home
        // when isRemote(), the local interface with its local home when isLocal(), so a bean
        // without them, such as a message-driven bean or a JPA entity, is not refused for a class
        // it does not write.
        if (_newEjbState.isRemote()) {
            if (!validateClass(project,
                               EJBArb.getString(577),
                               _newEjbState.getHomeInterface()))
                return false;
            if (!validateClass(project,
                               EJBArb.getString(578),
                               _newEjbState.getRemoteInterface()))
                return false;
        }
        if (_newEjbState.isLocal()) {
            if (!validateClass(project,
                               EJBArb.getString(579),
                               _newEjbState.getLocalHomeInterface()))
                return false;
            if (!validateClass(project,
                               EJBArb.getString(580),
                               _newEjbState.getLocalInterface()))
                return false;
        }
        if (_ejbType == 2) {
            if (!_newEjbState.getUseBasicPrimaryKey())
                if (!validateClass(project,
                                   EJBArb.getString(582),
                                   _newEjbState.getCustomPrimaryKey()))
                    return false;
        }
        return true;
    }


    /*
     * Is the classname a duplicate of a existing class in the package?
     */
    private boolean validateClass(Project project, String classType, String className) {
        JavaManager javaManager = JavaManager.getJavaManager(project);
        //  Does the source class exist?
        JavaClass javaClass = javaManager.getSourceClass(className);
        if (javaClass == null)
            //  Does a binary class exist?
            javaClass = javaManager.getClass(className);
        if (javaClass != null) {
            String msg =
              EJBArb.format(javaClass.isSourceElement()
                                       ? 248
                                       : 227,
                             classType, className, URLFileSystem.getPlatformPathName(javaClass.getURL()));
            
            if (EjbUtils.messageBox(msg, 2, 2) == 2)
                return false;
        }
        return true;
    }
}
