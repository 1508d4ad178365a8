/*
 * Registers EJB support with the IDE when the addin loads. The steps are: a compiler copy
 * listener, a persistence.xml creator, a WebLogic CMP generator tied to two descriptor versions,
 * the "EJB" technology, a composite file proxy for EjbContainer, a listener that adds EJB
 * libraries to projects, and embedded and ADRS starter factories. The copy listener holds
 * per-project state. initialize caches the project's ejb-jar descriptor URL and output directory,
 * handleCopy compares each copied source against them, and terminate clears them. Without
 * initialize, the cached URL is null and nothing is redirected. shutdown undoes none of these
 * registrations.
 */
package oracle.jdeveloper.ejb;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.compiler.CopyListener;
import oracle.ide.composite.CompositeFileElementRegistry;
import oracle.ide.composite.DefaultCompositeFileElementProxy;
import oracle.ide.model.Element;
import oracle.ide.model.Project;
import oracle.ide.model.TechId;
import oracle.ide.model.TechnologyRegistry;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.model.J2eeEditionAddin;
import oracle.jdeveloper.model.JProjectTechnologyAdapter;
import oracle.jdeveloper.model.JProjectTechnologyEvent;
import oracle.jdeveloper.model.JProjectTechnologyNotifier;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.resource.EJBAddinArb;
import oracle.jdeveloper.resource.TechArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdevimpl.ejb.runner.embedded.EjbStarterFactory;
import oracle.jdevimpl.runner.adrs.AdrsStarterAddin;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkContextManager;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;

/**
 * Installs the EJB addin into the IDE.
 *
 */
public final class EjbAddin implements Addin, EjbConstants {

	public static final String ORION_PM_KEY			= EJBAddinArb.getString( 0 );
	/**
	 * Key under which initialize registers the WebLogic CMP generator and its two descriptor
	 * versions.
	 */
	public static final String WEBLOGIC_PM_KEY		= EJBAddinArb.getString( 2 );

	/**
	 * Destination of the descriptor, resolved against the project's output directory.
	 */
	private static final String EJB_JAR_XML = "META-INF/ejb-jar.xml";

	private CopyListener ejbCopier = new CopyListener() {

		private URL ejbJarNodeURL;
		private URL outpath;

		public void initialize(Project prj) {
			EjbJarNode ejbJarNode = EjbDescriptorManager.findEjbJarNode( prj );
			// Stays null when the project has no ejb-jar node, so handleCopy then matches no
			// source.
			ejbJarNodeURL = ejbJarNode != null ? ejbJarNode.getURL() : null;
			outpath = JavaProject.getInstance( prj ).getOutputDirectory();
		}

		public void terminate() {
			ejbJarNodeURL = null;
			outpath = null;
		}

		// Only the one source equal to the cached descriptor URL gets a new destination. For
		// example, a descriptor kept in a config folder is written to
		// <output>/META-INF/ejb-jar.xml whatever its location in the project.
		public boolean handleCopy(URL srcURL, URL outpathURL[]) {
			// copy ejb-jar.xml from wherever it is in the project into META-INF/ejb-jar.xml
			if ( srcURL.equals( ejbJarNodeURL ) )
				outpathURL[0] = URLFactory.newURL( outpath, EJB_JAR_XML );

			return false;
		}

	};

	//
	// initialize
	//

	public void initialize()
	{
		// register our copy listener
		oracle.ide.compiler.Compiler.getCompiler().addCopyListener( ejbCopier );

		EjbAppManager.setPersistencXMLCreator(new PersistenceCreator());

		//
		// Register EJB cmp generators.
		//
		EjbAppManager.registerCmpGenerator(WEBLOGIC_PM_KEY,
				"weblogic",
				"oracle.jdevimpl.ejb.cmpwiz.WeblogicCmpGenerator");

		// Associates the WebLogic generator with the EJB 2.0 DTD and the EJB 2.1 schema
		// descriptors.
		EjbAppManager.registerCmpGeneratorVersion("http://java.sun.com/dtd/ejb-jar_2_0.dtd", WEBLOGIC_PM_KEY, true);
		EjbAppManager.registerCmpGeneratorVersion("http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd", WEBLOGIC_PM_KEY, true);

		TechnologyRegistry techRegistry = TechnologyRegistry.getInstance();
		// Declares "EJB" as depending on Java and TopLink; the same id must be used for the
		// listener registration further down.
		techRegistry.registerTechnology
		(
				"EJB",
						TechArb.getString( 13 ),
						TechArb.getString( 14 ),
						new TechId[] { techRegistry.getTechId( "Java" ),
								techRegistry.getTechId( "TopLink" ) }
		);

		// Ejb Composite File and Folder
		DefaultCompositeFileElementProxy proxy = new DefaultCompositeFileElementProxy(EjbContainer.class) {

			// Keeps the composite container non-recursive, and the empty addParentURL keeps the
			// parent's URL out of the composite file URLs.
			@Override
			protected boolean isContainerStyleRecursive() {return false;}

			@Override
			protected void addParentURL(Collection compositeFileUrls, Element parent) {}
		};

		CompositeFileElementRegistry.registerCompositeProxy(proxy);

		JProjectTechnologyAdapter projectTechnologyAdapter = new JProjectTechnologyAdapter()
		{
			// Fires whenever EJB technology is added to a project, so the libraries arrive with
			// the technology.
			@Override
			public void technologyAdded(JProjectTechnologyEvent event) {
				EjbUtils.addEjbLibrariesToProject( event.getProject() );
			}
		};
		JProjectTechnologyNotifier.registerTechnologyListener("EJB", projectTechnologyAdapter);

		J2eeEditionAddin.registerOverridableStarterFactory(EjbContainer.class,
				new EjbStarterFactory());

		// Uses a different EjbStarterFactory class from the embedded one above, for the ADRS
		// runner.
		AdrsStarterAddin.registerAdrsStarterFactory(EjbContainer.class,
				new oracle.jdevimpl.ejb.runner.adrs.EjbStarterFactory());
	}

	//
	// shutdown
	//

	public void shutdown() {}
	/**
	 * Always allows shutdown, since shutdown itself has nothing to release.
	 */
	public boolean canShutdown() { return true; }


	/**
	 * Finds or creates the persistence.xml of a project.
	 */
	public static class PersistenceCreator implements EjbAppManager.PersistenceXMLCreator {
    /**
     * Reuses the first persistence configuration context TopLink already knows for the project.
     * Otherwise it creates one at META-INF/persistence.xml under the first Java source root, for
     * example <root>/META-INF/persistence.xml. Either way it returns the context's node.
     */
    public XMLSourceNode findOrCreatePersistenceXml(Project project) {
        TopLinkPersistenceConfigurationContext configContext;

        // The workspace is only needed on the create path, and falls back to the default one when
        // none is active.
        Workspace workspace = Ide.getActiveWorkspace();
        if (workspace == null) {
            workspace = Ide.getDefaultWorkspace();
        }

        TopLinkContextManager manager = TopLinkAddin.getAddin().getContextManager();
        Iterator<TopLinkPersistenceConfigurationContext> configContexts = manager.persistenceConfigurationContexts(project);
        if (configContexts.hasNext()) {
            configContext = configContexts.next();
        }
        else {
            // use the first source root dir
            URL srcPath = PathsConfiguration.getInstance(project).getJavaContentSet().getAllRootDirs().getFirstEntry();
            // persistence.xml goes under META-INF in the source path
            URL pLocation = URLFactory.newURL(srcPath, "META-INF/persistence.xml");

            Context context = Context.newIdeContext();
            context.setProject(project);
            context.setWorkspace(workspace);
            configContext = manager.createPersistenceConfiguration(pLocation, context);
        }
        return configContext.getNode();
    }
}
}
