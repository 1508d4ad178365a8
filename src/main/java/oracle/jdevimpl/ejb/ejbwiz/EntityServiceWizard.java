package oracle.jdevimpl.ejb.ejbwiz;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.dom.position.DomPositionFactory;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlCommitException;
import oracle.bali.xml.model.XmlModel;
import oracle.bali.xml.model.task.FixedNameTransactionTask;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Dependable;
import oracle.ide.model.DependencyConfiguration;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.resource.ModelArb;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.GenericWizardLauncher;
import oracle.ide.wizard.Wizard;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.PersistenceProviderWrapper;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.ejb.SessionFacadeFactory;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.model.ProjectDependencyFactory;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.codegen.Entity30FacadeGenerator;
import oracle.jdevimpl.ejb.codegen.JavaClassGenerator;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.jdevimpl.ejb.facade.ejb30.Ejb30SessionFacadeBuilder;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;
import oracle.toplink.workbench.mappingsmodel.jpa.persistence.MWPersistenceConfiguration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class EntityServiceWizard extends Wizard implements EjbConstants {
    private static final String CONTEXT = "Context";
    private static final String CLIENT_PROJECT = "ClientProject";    
    private static final String ENTITY_SERVICE_CLASS = "EntityServiceClass";
    private static final String GEN_SAMPLE_CLIENT_CODE = "GenSampleClientCode";

    private Context _context;

    public EntityServiceWizard() {
        super();
    }

    /**
     * @param context ide java context
     * @return true if the wizard is available (the context has a project)
     */
    public boolean isAvailable(Context context) {
        // Wizard is offered only where the context has a project; invoke and createPersistenceUnit
        // read the project from the stored context.
        if (context.getProject() != null)
            return true;
        else
            return false;
    }

    /**
     * Creates and runs the Entity Facade Service generation wizard.
     * @param context The ide context
     * @return true for successfully invoking the wizard, false otherwise
     */
    public boolean invoke(final Context context) {
        // Stored first because isValid, populateServiceFacadeInfo, createPersistenceUnit and
        // getEntities all read this field.
        _context = context;
        // make sure a session facade factory is enabled; if not, return immediately
        if ( !isValid() ) {
            // Shown when neither the TopLink nor the EJB 3.0 facade factory is enabled; the wizard
            // is not launched.
            MessageDialog.information(Ide.getMainWindow(), 
                                      EJBArb.getString(1415),
                                      EJBArb.getString(1414),
                                      null);

            return false;
        }

        GenericWizardLauncher launcher = new GenericWizardLauncher(context, getWizardTitle());

        // Cast assumes the resource icon is an ImageIcon; any other Icon type throws
        // ClassCastException.
        ImageIcon image = (ImageIcon)EJBArb.getIcon(109);
        launcher.setWizardImage(image.getImage());
        launcher.setGradientColors(WIZARD_HEADER_GRADIENT);
        addPages(launcher);
        launcher.setShowStepNumber(true);
        // Facade type, EJB version and project are put in the namespace before the pages run so
        // they can read them.
        populateServiceFacadeInfo(launcher.getNamespace());
        setContext(context, launcher.getNamespace());
        if (launcher.runGenericWizard()) {
            // Generation runs only when the user finishes; cancelling leaves everything untouched
            // and returns false.
            doFinish(launcher.getNamespace());
            return true;
        }

        return false;
    }

    private void populateServiceFacadeInfo(Namespace ns) {
        // set session facade type
        SessionFacadeHelper.setSessionFacadeType(ns, "EJB30_SESSION_FACADE_TYPE");
        
        // set EJB version for the facade builder
        EjbWizUtils.setEjbVersion(ns, EjbUtils.getEjbVersion(4));

        // store the current project in the namespace
        EjbWizUtils.setProject(ns, _context.getProject());
    }

    protected void addPages(GenericWizardLauncher wizard) {
        // Page order defines the wizard steps: service class, persistence unit, facade methods,
        // then the finish page.
        wizard.addPage("oracle.jdevimpl.ejb.panels.EntityFacadeServicePanel", "f1_entityservice_wiz_service_html",
                       EJBArb.getString(1406));   
        wizard.addPage("oracle.jdevimpl.ejb.panels.PersistenceUnitPanel2", "f1_persistence_unit_dialog_html",
                       EJBArb.getString(1423));
        wizard.addPage("oracle.jdevimpl.ejb.panels.SessionFacadePanel", "f1_entityservice_wiz_facade_html",
                       EJBArb.getString(1407));
        wizard.addFinishPage("oracle.jdevimpl.ejb.ejbwiz.EntityServiceFinishPanel", "f1_entityservice_wiz_finish_html",
		                     EJBArb.getString(1410));
    }

    /**
     * Returns the entity service wizard title
     * @return the entity service wizard title
     */
    private String getWizardTitle() {
        return EJBArb.getString(1403);
    }

    protected void doFinish(Namespace namespace) {
        WaitCursor waitCursor = null;
        ClassEngine classEngine = null;
        try {
            // show the wait cursor
            waitCursor = Ide.getWaitCursor();
            waitCursor.show();
            
            SessionFacadeBuilder builder = SessionFacadeHelper.getSessionFacadeBuilder(namespace);

            //get the entity service class information from the wizard pages for generating the sample code
            String entityServiceClass = getEntityServiceClass(namespace);
            // validate for the entity service class
            if ( !validateEjb(getClientProject(namespace), entityServiceClass) )
                return;

            // create the persistence unit file if necessary
            // persistence.xml is only touched for the EJB 3.0 builder; other builders skip this
            // step. It runs after the class check, so declining to overwrite an existing class
            // leaves persistence.xml as it was.
            if ( builder instanceof Ejb30SessionFacadeBuilder )
                createPersistenceUnit(namespace);
            // Sample code will be generated in the client project
            Project clientProject = getClientProject(namespace);

            // Prepare for sample code generation
            PersistenceProviderWrapper wrapper = SessionFacadeHelper.getSelectedPersistenceProviderWrapper(namespace);
            Project entityProject = wrapper.getProject();
            // The client project becomes active so the generated class and code-editor open land
            // in it.
            if (!Ide.getActiveProject().equals(clientProject))
                Ide.setActiveProject(clientProject);
            
            // Make the client project depend on the entity project if they differ
            maybeAddProjectDependency(clientProject, entityProject);
            EjbUtils.addLibrariesToProject(clientProject, new String[]{"TopLink", "Oracle JDBC"});

            JavaClassGenerator gen = null;
            // The flag defaults to true when never set, so sample client code is generated unless
            // a page explicitly turns it off.
            if (getGenSampleClientCode(namespace))
              gen = new Entity30FacadeGenerator(clientProject, wrapper.getName());
            else {
              gen = new JavaClassGenerator(clientProject);
              // Plain class without sample code gets no main method either.
              gen.setGenMainMethod(false);
            }
            gen.setGenDefaultConstructor(true);
            gen.setName(entityServiceClass);
            gen.generate();

            // Session Facade wrapped in a classengine for undo/redo
            classEngine = new ClassEngine(clientProject, entityServiceClass);
            // Hook classengine to the namespace
            SessionFacadeHelper.setClassEngine(namespace, classEngine);

            // Do the Session Facade generation.
            builder.generateFacade(namespace);
            
            // Register the generated class as a service facade of the EJB module
            EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(clientProject);
            emc.getOrCreateServiceFacadeUrls().add(gen.getNode().getURL());
            
            // Open the source file in the CodeEditor
            EjbUtils.openJavaSourceNodeInCodeEditor(gen.getNode());            
        } catch (Exception ex) {
            // Any failure reverts the class engine's edits if it was created and is reported to
            // the user.
            if ( classEngine != null )
                classEngine.revert();
            MessageDialog.error(Ide.getMainWindow(), ex.toString(), getWizardTitle(), null);
        } finally {
            // hide wait cursor
            if ( waitCursor != null )
                waitCursor.hide();
        }
    }
  
    private void maybeAddProjectDependency(Project clientProject, Project entityProject) {
        // Add Entity Project Dependency if the Client Project is different than the Entity Project 
        if (clientProject.getShortLabel().compareTo(entityProject.getShortLabel()) != 0)  {  
            try {
                Dependable dep = ProjectDependencyFactory.findOrCreate(entityProject, _context.getWorkspace());
                if (dep != null) {
                    DependencyConfiguration.getInstance(clientProject).addDependency(dep);
                }
            } catch (IllegalStateException ex) {
                // Only IllegalStateException is logged; the two reflective exceptions are dropped
                // and the dependency is just not added.
                DependencyConfiguration.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
        }
    }

    /**
     * Find wizard's short label
     * @return the wizard's short label
     */
    public String getShortLabel() {
        return EJBArb.getString(1412);
    }

    /**
     * Find wizard's long label (for tooltip)
     * @return the wizard's long label
     */
    public String getLongLabel() {
        return EJBArb.getString(1413);
    }

    /**
     * Find wizard's icon
     * @return the wizard's icon
     */
    public Icon getIcon() {
        return ModelArb.getIcon(16);
    }
    
    /**
     * Validate for the entity service class
     * @param project is the entity service's project
     * @param beanClass is the name of the bean class
     * @return true if the bean class is valid
     */
    private boolean validateEjb(Project project, String beanClass) {
        // Class type text is passed so the confirmation message names what kind of class already
        // exists.
        return validateClass(project, EJBArb.getString(1411), beanClass);
    }
    
    /**
     * Validate the class. If the class already exists, ask for user's confirmation.
     * If the user decides not to proceed, return false.
     * @param project is the entity service's project
     * @param classType is the EJB type to decide the right message
     * @param className is the name of the class
     * @return true if the class doesn't exist or the user decides to replace it
     */
    private boolean validateClass(Project project, String classType, String className) {
        JavaManager javaManager = JavaManager.getJavaManager(project);
        JavaClass javaClass = javaManager.getSourceClass(className);
        // Source classes are checked first so the message can say whether the clash is with source
        // or with a class from a library.
        if (javaClass == null) // check class in jar on classpath
            javaClass = javaManager.getClass(className);
        if (javaClass != null) {
            // Message resource depends on whether the clash is a source file or a compiled class.
            String msg =
                EJBArb.format(javaClass.isSourceElement() ? 248 : 227, classType, className,
                              URLFileSystem.getPlatformPathName(javaClass.getURL()));
            // Button index 2 in the message box means the user declined replacement, so generation
            // is cancelled.
            if (EjbUtils.messageBox(msg, 2, 2) == 2) 
                return false;
        }
        return true;
    }

    private void createPersistenceUnit(final Namespace n) {
        // Adds or updates the persistence unit in persistence.xml
        
        // get TL persistence config context 
        Project project = _context.getProject();
        TopLinkContextManager manager = TopLinkAddin.getAddin().getContextManager();
        Iterator<TopLinkPersistenceConfigurationContext> 
        configContexts = manager.persistenceConfigurationContexts(project);
        TopLinkPersistenceConfigurationContext configContext;
        // The first existing persistence configuration of the project is reused; others, if any,
        // are ignored.
        if (configContexts.hasNext()) {
            configContext = configContexts.next();
        } else {
            // With none present, persistence.xml is created under META-INF of the first Java
            // source root.
            URL srcPath = 
                PathsConfiguration.getInstance(project).getJavaContentSet().getAllRootDirs().getFirstEntry();
            URL pLocation = URLFactory.newURL(srcPath, "META-INF/persistence.xml");
            Context context = Context.newIdeContext();
            context.setProject(project);

            configContext = 
                    manager.createPersistenceConfiguration(pLocation, context);
        }
        XMLSourceNode _persistenceXmlNode = configContext.getNode();

        XmlModel model = _persistenceXmlNode.getModel(project);
        (new FixedNameTransactionTask("Add persistence-unit to persistence.xml") {
            protected void performTask(AbstractModel model) throws XmlCommitException {

                Document doc = model.getDocument();
                Element rootElem = doc.getDocumentElement();
                PersistenceUnitWrapper wrapper = 
                    (PersistenceUnitWrapper)SessionFacadeHelper.getSelectedPersistenceProviderWrapper(n);
                String puName = wrapper.getName();
                
                Element persistenceUnitElem = null;
                
                Properties properties = SessionFacade30Options.getPUProperties(n);
                // Properties present means a new unit was defined in the wizard, so it is created;
                // otherwise an existing unit with that name is looked up.
                if (properties != null) {
                    persistenceUnitElem = addPersistenceUnit(model, doc, rootElem, puName);
                }
                else {
                    persistenceUnitElem = getPersistenceUnitElem(doc, puName);
                    // A unit of that name that is not in this file yet is added.
                    if (persistenceUnitElem == null)
                        persistenceUnitElem = addPersistenceUnit(model, doc, rootElem, puName);
                }

                // Provider and classes are merged into the unit.
                addProvider(model, doc, persistenceUnitElem);
                addClasses(model, doc, persistenceUnitElem);
                if (properties != null)
                    addJseProperties(doc, persistenceUnitElem, properties);
            }
        }).run(model);
        // The persistence configuration model is refreshed so it reflects the edits just committed
        // to the XML.
        MWPersistenceConfiguration config = configContext.getModelObject();
        config.refresh();
    }

    private void addJseProperties(Document doc, Element persistenceUnitElem, Properties properties) throws 
                    XmlCommitException {
        Element propertiesElem =
            doc.createElementNS("http://java.sun.com/xml/ns/persistence", "properties");
        // Property values come straight from the wizard; a missing key passes null as the
        // attribute value.
        addProperty(doc, propertiesElem, "eclipselink.jdbc.driver", properties.getProperty("eclipselink.jdbc.driver"));
        addProperty(doc, propertiesElem, "eclipselink.jdbc.url", properties.getProperty("eclipselink.jdbc.url"));
        addProperty(doc, propertiesElem, "eclipselink.jdbc.user", properties.getProperty("eclipselink.jdbc.user"));
        try {
            addProperty(doc, propertiesElem, "eclipselink.jdbc.password", properties.getProperty("eclipselink.jdbc.password"));
        }
        catch (Exception ex) { }
        addProperty(doc, propertiesElem, "eclipselink.logging.level", properties.getProperty("eclipselink.logging.level"));
        // DDL generation is optional and written only when set, unlike the other properties.
        if (properties.getProperty("eclipselink.ddl-generation") != null)
            addProperty(doc, propertiesElem, "eclipselink.ddl-generation", properties.getProperty("eclipselink.ddl-generation"));
        // Target server is always written with this fixed value regardless of wizard input.
        addProperty(doc, propertiesElem, "eclipselink.target-server", "WebLogic_10");

        // Appended after all properties are filled, directly on the DOM rather than through
        // model.insertNode.
        persistenceUnitElem.appendChild(propertiesElem);
    }

    private void addProperty(Document doc, Element propertiesElem, String name, String value) throws 
                    XmlCommitException {
        Element propertyElem =
            doc.createElementNS("http://java.sun.com/xml/ns/persistence", "property");
        propertyElem.setAttribute("name", name);
        propertyElem.setAttribute("value", value);
        propertiesElem.appendChild(propertyElem);
    }

    private void addProvider(AbstractModel model, Document doc, Element persistenceUnitElem) throws 
                    XmlCommitException {
        NodeList providerElems =
            persistenceUnitElem.getElementsByTagNameNS("http://java.sun.com/xml/ns/persistence", 
                                                       "provider");
        Element providerElem = null;
        // An existing provider element is kept as is; a new one is added only when none is found.
        if (providerElems == null || providerElems.getLength() == 0 ||
            !(providerElems.item(0) instanceof Element)) {
        //Add provider
        providerElem = 
                doc.createElementNS("http://java.sun.com/xml/ns/persistence", "provider");
        Text text = doc.createTextNode("org.eclipse.persistence.jpa.PersistenceProvider");
        providerElem.appendChild(text);

        model.insertNode(providerElem, DomPositionFactory.inside(persistenceUnitElem));
        }
    }

    private void addClasses(AbstractModel model, Document doc, Element persistenceUnitElem) throws 
                    XmlCommitException {

        // Entities come from the context project's EJB module, not from the persistence unit's
        // project.
        String[] _entities = getEntities();
        // Add class elements
        for (int i = 0; i < _entities.length; i++) {
            // Child list is rescanned for each entity, so checks see direct children only; nested
            // class names do not count.
            NodeList nodeList = persistenceUnitElem.getChildNodes();
            int numElem = nodeList.getLength();
            boolean existing = false;
            for ( int j = 0; j < numElem; j++ ) {
                // skip whitespace and other non-element children
                if (!(nodeList.item(j) instanceof Element))
                    continue;
                Element node = (Element)nodeList.item(j);
                if ("class".equals(node.getNodeName())) {
                    // Assumes each class element's first child is a Text node; an empty or
                    // commented element fails here.
                    Text text = (Text)node.getFirstChild();
                    if (_entities[i].equals(text.getData())){
                        existing = true;
                        break;
                    }
                }
            }

            // Only names not already listed are added, so rerunning the wizard does not duplicate
            // class entries.
            if (!existing) {
                Element classElem =
                    doc.createElementNS("http://java.sun.com/xml/ns/persistence", "class");
                Text text = doc.createTextNode(_entities[i]);
                classElem.appendChild(text);
                model.insertNode(classElem, DomPositionFactory.inside(persistenceUnitElem));
            }
        }
    }

    private String[] getEntities() {
        List entityList = new ArrayList();
        EjbModuleEngine eme = EjbAppManager.getEjbModuleEngine(_context.getProject());
        Iterator iter = eme.getEjbEngines().iterator();
        while (iter.hasNext()) {
            EjbEngine ejbEngine = (EjbEngine)iter.next();
            if (ejbEngine.getEjbType() == EJB_TYPE_ENTITY) {
                entityList.add(ejbEngine.getBean());
            }
        }
        String[] _entities = new String[entityList.size()];
        entityList.toArray(_entities);
        return _entities;
    }

    private Element getPersistenceUnitElem(Document doc, String name) {
        // Lookup is by local tag name without namespace, and the first unit whose name attribute
        // matches is returned; null if none.
        NodeList nodeList = doc.getElementsByTagName("persistence-unit");
        int numElem = nodeList.getLength();
        for ( int i = 0; i < numElem; i++ ) {
            Element node = (Element)nodeList.item(i);
            if (name.equals(node.getAttributeNS(null, "name"))) {
                return node;
            }
        }
        return null;
    }

    private Element addPersistenceUnit(AbstractModel model, Document doc, Element rootElem, String name) throws 
                    XmlCommitException {
        Element persistenceUnitElem =
            doc.createElementNS("http://java.sun.com/xml/ns/persistence", "persistence-unit");
        persistenceUnitElem.setAttributeNS(null, "name", name);
        // New units are always RESOURCE_LOCAL, matching the JDBC properties added for them.
        persistenceUnitElem.setAttributeNS(null, "transaction-type", "RESOURCE_LOCAL");
        // Insert the new persistence unit inside the root element
        model.insertNode(persistenceUnitElem, DomPositionFactory.inside(rootElem));
        return persistenceUnitElem;
    }

    // Access methods for namespace specific parameters

    public static Context getContext(Namespace ns) {
        return (Context)ns.get(CONTEXT);
    }

    public static void setContext(Context value, Namespace ns) {
        ns.put(CONTEXT, value);
    }
    
    public static Project getClientProject(Namespace ns) {
        return (Project)ns.get(CLIENT_PROJECT);
    }

    public static void setClientProject(Project value, Namespace ns) {
        ns.put(CLIENT_PROJECT, value);
    }

    public static String getEntityServiceClass(Namespace ns) {
        return (String)ns.get(ENTITY_SERVICE_CLASS);
    }

    public static void setEntityServiceClass(String value, Namespace ns) {
        ns.put(ENTITY_SERVICE_CLASS, value);
    }

    public static boolean getGenSampleClientCode(Namespace ns) {
        Boolean value = (Boolean)ns.get(GEN_SAMPLE_CLIENT_CODE);
        // Unset means true, so sample code generation is on by default.
        return value != null ? value.booleanValue() : true;
    }

    public static void setGenSampleClientCode(boolean value, Namespace ns) {
        ns.put(GEN_SAMPLE_CLIENT_CODE, value);
    }
    
    private boolean isValid() {
        SessionFacadeFactory topLinkFactory = EjbAppManager.getSessionFacadeFactory("TOPLINK_SESSION_FACADE_TYPE");
        SessionFacadeFactory ejb30Factory = EjbAppManager.getSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE");
        
        // Either facade factory being enabled for the current context is enough to run the wizard.
        return (topLinkFactory != null && topLinkFactory.isEnabled(_context) ||
                ejb30Factory != null && ejb30Factory.isEnabled(_context));
    }
}
