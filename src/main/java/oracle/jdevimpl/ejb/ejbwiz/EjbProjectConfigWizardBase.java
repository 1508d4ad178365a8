package oracle.jdevimpl.ejb.ejbwiz;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.model.TechnologyScope;
import oracle.ide.model.TechnologyScopeConfiguration;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.Wizard;
import oracle.javatools.data.HashStructure;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.cmpwiz.EntitiesFromTablesWizard;

/**
 * EjbProjectConfigWizardBase is the base class for EjbProjectConfigWizard.
 * <br>
 * Subclasses run the wizard pages, which store the user's choices in the
 * namespace:
 * <ul>
 *  <li>"EJBVERSION" - the EJB specification version ("2.1" or "3.0")</li>
 *  <li>"EJBJARXML" - whether an ejb-jar.xml file is created</li>
 *  <li>"CREATEJNDIPROP" - whether a jndi.properties file is created (EJB 3.0 only)</li>
 *  <li>"METADATAPREFS" - the metadata preferences (EJB 3.0 only)</li>
 *  <li>"WIZARDTOINVOKE" - the EJB wizard to launch afterwards, see
 *      {@link oracle.jdevimpl.ejb.ejbwiz.EjbProjectConfigInvokeWizs}</li>
 * </ul>
 * These values are then read back in {@link #processUserInput()} to
 * configure the project and, when invoked from the New Gallery, to launch the
 * selected EJB wizard.
 */
public abstract class EjbProjectConfigWizardBase extends Wizard
{
  /** The EJB version of the project. */
  protected String _ejbVersion;
  /** The workspace the project is created in */
  protected Workspace _workSpace = null;
  /** The new initialized Ejb project */
  protected Project _project = null;
  /** Hashtable containing wizard page state info */
  protected Namespace _namespace = null;

  public abstract boolean invoke(Context ctx);

    /** For use as a short description when a description is needed. */
  public String getShortLabel()
  {
    return EJBArb.getString(443);
  }

  /**
   * Returns the title of the wizard.
   * @return the title of the wizard
   */
  protected String getTitle()
  {
    return EJBArb.getString(445);
  }

  /** For use as a longer description when a description is needed. */
  public String getLongLabel()
  {
    return EJBArb.getString(444);
  }

  /** Get the icon to use with this wizard. */
  public Icon getIcon()
  {
     return OracleIcons.getIcon("project.png");
  }

    /** Returns true if the context has a Workspace.
   *
   * @param ctx the context that the launcher is created with
   * @return true if the context has a Workspace
   */
  public boolean isAvailable(Context ctx)
  {
    return ctx != null && ctx.getWorkspace() != null;
  }

  /**
   * Invoked by sub-classes on completion of the wizard, this method does the
   * following :
   * <br>
   * <br>
   * <li>
   * Retrieves EJB specification(2.1 and 3.0) from the traversable context and
   * sets project property.
   * </li>
   * <li>
   * Sets the technology scope: EJB and TopLink for EJB 3.0, EJB only for
   * EJB 2.1.
   * </li>
   * <li>
   * Adds the EJB libraries to the project.
   * </li>
   * <li>
   * Deal with creating ejb-jar.xml file if necessary.
   * </li>
   * <li>
   * For EJB 3.0, stores the metadata preferences and deals with creating
   * the jndi.properties file if necessary.
   * </li>
   * <li>
   * Launches the selected EJB wizard when invoked from the New Gallery.
   * </li>
   */
  protected void processUserInput()
  {
    // Must run first, because setTechnologyScope, createEjbJarXml and the 3.0 check below all read
    // _ejbVersion.
    setEjbVersion();

    setTechnologyScope();

    addLibraries();
    createEjbJarXml();

    if ("3.0".equals(_ejbVersion))
    {
      setMetaDataPrefs();

      // Deferred to the event dispatch thread
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          createJndiPropFile();
        }
      });
    }

    // if this wizard was invoked from New Gallery, one needs to launch the
    // user selected ejb wizards (if any) now
    String invokedFrom = (String) _namespace.get("INVOKEDFROM");
    if ("NEWGALLERY".equals(invokedFrom))
    {
      // Deferred to the event dispatch thread
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          invokeEjbWizard();
        }
      });
    }
  }

  private void setTechnologyScope()
  {
    TechnologyScope scope = new TechnologyScope();
    // EJB 3.0 projects also get the TopLink technology scope; every other version gets EJB only.
    scope.setTechnologyKeys(_ejbVersion.equals("3.0") ? new String[] {"EJB","TOPLINK"} : new String[] {"EJB"});
    // get the scope
    TechnologyScopeConfiguration techScope = TechnologyScopeConfiguration.getInstance(_project);
    techScope.setTechnologyScope(scope); 
  }
  
  private void setEjbVersion()
  {
    String ejbVersion = (String)_namespace.get("EJBVERSION");
    // Defaults to "3.0" when no page stored a version, matching the defaults used in
    // EjbProjectConfigWizard.
    if (ejbVersion == null) // default
    {
      ejbVersion = "3.0";
    }
    HashStructure hs = _project.getProperties().getOrCreateHashStructure("ejbModuleContainer");
    // Stores the version under "ejbModuleContainer/ejbVersion" in the project properties;
    // setMetaDataPrefs writes to the same structure.
    hs.putString("ejbVersion", ejbVersion, true);

    _ejbVersion = ejbVersion; // save it
  }

  private void addLibraries()
  {
    EjbUtils.addEjbLibrariesToProject(_project);
  }

  private void createEjbJarXml()
  {
    Boolean createFile = (Boolean)_namespace.get("EJBJARXML");
    // A missing flag and a false flag both mean no ejb-jar.xml is created.
    if (createFile == null)
    {
      return;
    }

    if (createFile)
    {
      int ejbVersionId = EjbUtils.getEjbVersionIdFromNum(_ejbVersion);
      // The descriptor is created with the version of the project, for example "2.1" or "3.0", via
      // its numeric version id.
      EjbAppManager.findOrCreateEjbJarNode(_project, EjbUtils.getEjbVersion(ejbVersionId));
    }
  }

  private void setMetaDataPrefs()
  {
    String metaDataPrefs = (String)_namespace.get("METADATAPREFS");
    if (metaDataPrefs == null)
    {
      metaDataPrefs = "PREFASANNON";
    }
    HashStructure hs = _project.getProperties().getOrCreateHashStructure("ejbModuleContainer");
    hs.putString("ejbMetaDataPrefs", metaDataPrefs, true);
  }

  private void createJndiPropFile()
  {
    Boolean createFile = (Boolean)_namespace.get("CREATEJNDIPROP");
    if (createFile == null)
    {
      return;
    }

    // The file is opened and closed right away, which leaves an empty resources/jndi.properties
    // under the project source directory.
    if (createFile)
    {
      URL projSrcDirURL = EngineUtils.getProjectSourceDir(_project);
      URL jndiPropFileURL = URLFactory.newURL(projSrcDirURL,
                               "resources/jndi.properties");
      try
      {
        OutputStream os = URLFileSystem.openOutputStream(jndiPropFileURL);
        os.close();
      }
      catch (IOException e)
      {
        System.out.println("### Unable to create jndi.properties file.");
      }
    }
  }

  /**
   * A helper method that invokes the required ejb wizard when invoking
   * EjbProjectConfigWizard through the New Gallery. The ejb wizards are
   * given a context built from the stored workspace and project.
   */
  private void invokeEjbWizard()
  {
    // The context is built from the saved workspace and project because this runs later, outside
    // the original wizard call.
    Context ejbContext = new Context(_workSpace, _project);
    String ejbWizToInvoke = (String) _namespace.get("WIZARDTOINVOKE");

    // A null key, "NO_WIZ" or any unknown key launches nothing.
    if (ejbWizToInvoke == null)
    {
      return;
    }
    else if (ejbWizToInvoke.compareTo("ENTITY_WIZ") == 0)
    {
      EntityWizard.showDialog(ejbContext);
    }
    else if (ejbWizToInvoke.compareTo("ENTITY_FROM_TABLE_WIZ") == 0)
    {
      EntitiesFromTablesWizard entityFromTableWiz = new EntitiesFromTablesWizard();
      entityFromTableWiz.invoke(ejbContext);
    }
    else if (ejbWizToInvoke.compareTo("SESSION_WIZ") == 0)
    {
      SessionEjbWizard.showDialog(ejbContext);
    }
    else if (ejbWizToInvoke.compareTo("MESSAGEDRIVEN_WIZ") == 0)
    {
      MessageDrivenEjbWizard.showDialog(ejbContext);
    }
  }

}
