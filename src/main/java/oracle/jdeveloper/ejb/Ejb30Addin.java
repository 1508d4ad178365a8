package oracle.jdeveloper.ejb;

import java.util.Iterator;
import java.util.List;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.migration.NodeMigrator;
import oracle.ide.model.ContentLevel;
import oracle.ide.model.ContentLevelFilter;
import oracle.ide.model.Project;
import oracle.ide.model.ProjectChangeListener;
import oracle.ide.model.ProjectMigrator;
import oracle.ide.model.panels.ProjectPropertiesDialog;
import oracle.ide.net.URLPath;
import oracle.ide.panels.Navigable;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.jdeveloper.deploy.DeployerListener;
import oracle.jdeveloper.deploy.DeploymentManager;
import oracle.jdeveloper.deploy.ejb.EjbProfile;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.model.J2eeEditionAddin;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.resource.EJBAddinArb;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdevimpl.deploy.ejb.EjbDeployerFactory;
import oracle.jdevimpl.ejb.deploy.EjbWasDeployerListener;
import oracle.jdevimpl.ejb.explorer.EjbExplorer;
import oracle.jdevimpl.ejb.facade.ejb30.Ejb30SessionFacadeFactory;
import oracle.jdevimpl.ejb.facade.ejb30.PersistenceUnitNameChangedHandler;
import oracle.jdevimpl.ejb.panels.EjbProjectPropertiesPanel;
import oracle.jdevimpl.ejb.runner.embedded.Ejb30StarterFactory;
import oracle.jdevimpl.runner.adrs.AdrsStarterAddin;

/**
 * The EJB Addin is the enter point of all EJB functionality provided by this product.
 */
public final class Ejb30Addin implements Addin, EjbConstants {

  public static final String EJB30_PM_KEY = EJBAddinArb.getString(3);

  public void initialize() {

    ContentLevel.addContentLevelFilter(new EjbContentLevelFilter());

    // Registers the EJB 3.0 CMP generator under EJB30_PM_KEY; the schema registration on the next
    // line refers back to this key, so the generator must be registered first.
    EjbAppManager.registerCmpGenerator(EJB30_PM_KEY, "ejb30", "oracle.jdevimpl.ejb.cmpwiz.Ejb30DBRevEngine");
    EjbAppManager.registerCmpGeneratorVersion("http://java.sun.com/xml/ns/javaee/ejb-jar_3_0.xsd", EJB30_PM_KEY, true);
    EjbMenuManager.registerListeners();
    EjbController.registerListeners();

    ExplorerManager expMgr = ExplorerManager.getExplorerManager();
    // The three containers share one explorer class and title, and differ only in the icon id
    // passed last.
    expMgr.register(EntityContainer.class, EjbExplorer.class, null, 
                    EJBArb.getString(1039), EJBArb.getInstance(), 0xAB);
    expMgr.register(SessionContainer.class, EjbExplorer.class, null, 
                    EJBArb.getString(1039), EJBArb.getInstance(), 0xAD);
    expMgr.register(MessageDrivenContainer.class, EjbExplorer.class, null, 
                    EJBArb.getString(1039), EJBArb.getInstance(), 0xAC);
        
    JStarter.addJavaOptionProvider(new EjbJavaOptionProvider());

    // Listens only to the activeName property under the run configuration data key, so that the
    // cached run configuration name for each project can be kept current.
    Project.addProjectChangeListener(RunConfigurations.DATA_KEY + "/" +
        "activeName",
            new ProjectChangeListener() { 
                // One listener is kept per project, so opening a second project no
                // longer replaces the first one's listener, and closing a project removes only its
                // own listener. It was a single shared field before, so closing A removed B's
                // listener and replaced listeners were never removed.
                private final java.util.Map<Project, StructureChangeListener> structureChangeListeners =
                    new java.util.HashMap<Project, StructureChangeListener>();
                public void projectOpened(final Project project) {
                    // The default project is skipped, so it gets no structure listener and no
                    // cached active name.
                    if (project.isDefault()) {
                        return;
                    }
                    StructureChangeListener structureChangeListener = new StructureChangeListener() {
                        public void structureValuesChanged(StructureChangeEvent e) {
                            ChangeInfo[] info = e.getChangeDetails();
                            if (info != null)
                                for (int i = info.length - 1; i >= 0; --i) {
                                    if ("activeName".equals(info[i].getPropertyName())) {
                                        // update cached active name
                                        String newName = info[i].getNewValueAsString();
                                        // EjbJavaOptionProvider reads this cache per project;
                                        // without the update it would keep a stale run
                                        // configuration name.
                                        EjbJavaOptionProvider.projectToRunConfigMap.put(project, newName);
                                        break;
                                    }
                                }
                        }
                    };
                    // The listener is attached to the user-only properties, and the run
                    // configuration structure is created there when it is missing so the listener
                    // always has a target.
                    HashStructure customProjectProperties = project.getUserPropertiesOnly();
                    HashStructure customRunConfigurations =
                                  customProjectProperties.getOrCreateHashStructure(RunConfigurations.DATA_KEY);
                    StructureChangeListener previous;
                    synchronized (structureChangeListeners) {
                        previous = structureChangeListeners.put(project, structureChangeListener);
                    }
                    if (previous != null) {
                        customRunConfigurations.removeStructureChangeListener(previous);
                    }
                    customRunConfigurations.addStructureChangeListener(structureChangeListener);
                }

                // The project's own listener is removed from the structure it was
                // added to (the user-only run configuration properties). Before, the one shared
                // listener was removed through RunConfigurations.getInstance, a different
                // structure, so it was never taken off.
                public void projectClosed(Project project) {
                    StructureChangeListener structureChangeListener;
                    synchronized (structureChangeListeners) {
                        structureChangeListener = structureChangeListeners.remove(project);
                    }
                    if (structureChangeListener != null) {
                        HashStructure customRunConfigurations =
                            project.getUserPropertiesOnly().getHashStructure(RunConfigurations.DATA_KEY);
                        if (customRunConfigurations != null) {
                            customRunConfigurations.removeStructureChangeListener(structureChangeListener);
                        }
                    }
                }
            });

    EjbAppManager.registerSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE",
                                               new Ejb30SessionFacadeFactory());

    Navigable navigable = new Navigable(EJBArb.getString(1374),
                                        EjbProjectPropertiesPanel.class);
    ProjectPropertiesDialog.addPanel(navigable);
    
    // Migration help is only added when a project migrator is registered under
    // ProjectMigrator.MIGRATOR_NAME.
    registerEjbMigrator();
    
    PersistenceUnitNameChangedHandler persistenceUnitNameChangedHandler = new PersistenceUnitNameChangedHandler();
    persistenceUnitNameChangedHandler.register();

    // Register support for embedded EJB starter
    J2eeEditionAddin.registerOverridableStarterFactory(JavaSourceNode.class, new Ejb30StarterFactory());
    // The ADRS starter factory has the same simple name as the embedded one, so it is written with
    // its full package name.
    AdrsStarterAddin.registerAdrsStarterFactory(JavaSourceNode.class, new oracle.jdevimpl.ejb.runner.adrs.Ejb30StarterFactory());
    
    // The WAS deployer listener is hooked only for EJB profiles deployed to the WebSphere
    // platform.
    DeployerListener el = new EjbWasDeployerListener();
    DeploymentManager.addDeployerListener(EjbDeployerFactory.WEBSPHERE_EJB_DEPLOYER,
        EjbProfile.class, PlatformType.WEBSPHERE, el);
  }

  private void registerEjbMigrator() {
    EjbMigrator migrator = new EjbMigrator();
    NodeMigrator jprMigrator = NodeMigrator.getNodeMigrator(ProjectMigrator.MIGRATOR_NAME);
    if(null != jprMigrator) {
        jprMigrator.addHelper(migrator); 
    }
  }    
    
  public void shutdown() {
  }

  public boolean canShutdown() {
    return true;
  }
    
  /**
   * Content level filter on the Java Content Set. When a directory's elements are updated, it
   * associates them with EJB information according to the EJB version of the project.
   */
  private class EjbContentLevelFilter extends ContentLevelFilter {
    /**
     * Filters only the Java content set, so directory updates in other content sets never reach
     * this filter.
     */
    EjbContentLevelFilter() {
      super(new String[]{PathsConfiguration.JAVA_CONTENT_SET_KEY});
    }

    /**
     * @see ContentLevelFilter#updateDir
     */
    public void updateDir(URLPath srcRoots, String dirRelPath, List elementList, List subdirList,
                          Context context) {
      // An empty or null element list is returned at once; nothing is added to a directory that
      // has no elements.
      if ((elementList == null) || (elementList.size() == 0)) {
        return;
      }

      Project project = context.getProject();
      EjbModuleEngine ejbModuleEngine = EjbAppManager.getEjbModuleEngine(project);
      if (ejbModuleEngine != null) {
        // Version ids 1 to 3 take the descriptor-based 2.x path, and id 4 takes the
        // annotation-based 3.0 path. Other ids, or a project with no EJB module engine, leave the
        // list unchanged.
        switch (EjbUtils.getEjbVersionId(ejbModuleEngine.getEjbVersion())) {
          case 1:
          case 2:
          case 3:
            updateEjb2xDir(srcRoots, dirRelPath, elementList, project);
            break;

          case 4:
            Ejb30Utils.updateEjb30Dir(elementList, project);
            break;
        }
      }
    }

    /**
     * If the project uses an EJB version 2.x or less code path, adds the EjbContainer of each
     * EJB whose bean class is in the directory's package to the element list, and removes the
     * children of the containers from it.
     */
    private void updateEjb2xDir(URLPath srcRoots, String dirRelPath, List elementList,
                               Project project) {

      EjbModuleContainer ejbModuleContainer = EjbAppManager.getEjbModuleContainer(project);
      // Turns the relative path into a package name, for example "com/acme/ejb/" becomes
      // "com.acme.ejb" once the trailing dot is cut.
      String pack = dirRelPath.replace('/', '.');
      if (pack.endsWith(".")) {
        pack = pack.substring(0, pack.length() - 1);
      }

      // Loop through all available EjbContainer instances, checking for java classes that belong
      // to them.  If they do, add them to the element list.
      for (Iterator iter = ejbModuleContainer.getChildren(); iter.hasNext(); ) {
        EjbContainer ejbContainer = (EjbContainer)iter.next();
        EjbEngine ejbEngine = ejbContainer.getEjbEngine();
        if (ejbEngine != null) {
          String ejbClass = ejbEngine.getEjbClass();
          // A container is shown in the directory where its bean class lives.
          if (pack.equals(EngineUtils.getPackage(ejbClass))) {
            elementList.add(ejbContainer);
          }

          // The container's children are removed from the list for every container with an engine,
          // even one from another package, so those nodes only ever show up under their container.
          Iterator children = ejbContainer.getChildren();
          if (children != null) {
            while (children.hasNext()) {
              elementList.remove(children.next());
            }
          }
        }
      }
    }
  }
}
