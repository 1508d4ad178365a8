/*
 * Connects the EJB 3.0 facade to the generic session facade wizard. It supplies the builder, the
 * page title and help id, and the entity containers taken from the persistence unit wrappers. It
 * refuses to open the editor when no persistence unit wrapper is available. The action is enabled
 * only when some project in the workspace has a module with EJB version id 4 and at least one
 * entity engine.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.util.Namespace;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.Entity30Helper;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;
import oracle.jdeveloper.ejb.SessionFacadeFactory;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;

public class Ejb30SessionFacadeFactory
  extends SessionFacadeFactory
{

  @Override
  public SessionFacadeBuilder newSessionFacadeBuilder(Project project)
  {
    return new Ejb30SessionFacadeBuilder(project);
  }


  protected String getFacadePageTitle()
  {
    return EJBArb.getString(623);
  }


  protected String getFacadePageHelpId()
  {
    return "f1_ejb_ejbwiz_ejb30sessionfacade_html";
  }


  /**
   * With no wrapper in the options, shows an information dialog naming the unit the session uses
   * and returns false, so the editor stays closed.
   */
  protected boolean validateOpenEditor(Namespace namespace)
  {
    PersistenceUnitWrapper puWrapper = SessionFacade30Options.getPersistenceUnitWrapper(namespace);
    if (puWrapper == null)
    {
      String puName = SessionFacade30Options.findPersistenceUnitUsedBySession(namespace);
      MessageDialog.information(Ide.getMainWindow(),
                EJBArb.format(1420, puName),
                "Invalid persistence unit",
                null);
      return false;
    }
    else
    {
      return true;
    }
  }

  @Override
  public boolean isEnabled(Context context)
  {
    // The superclass check runs first. Projects whose module version id is not 4 are skipped, and
    // the first entity engine found enables the action.
    if (super.isEnabled(context))
    {
      Iterator projects =
        associatedProjects(context.getWorkspace()).iterator();

      while (projects.hasNext())
      {
        Project project =
          (Project) projects.next();

        EjbModuleEngine eme =
          EjbAppManager.getEjbModuleEngine(project);

        if (eme.getEjbVersionId() != 4)
        {
          continue;
        }

        Collection ejbEngines = eme.getEjbEngines();
        if (ejbEngines != null)
        {
          Iterator iter = ejbEngines.iterator();
          while (iter.hasNext())
          {
            Object ejbEngine = iter.next();
            if (ejbEngine instanceof EntityEngine)
            {
              return true;
            }
          }
        }
      }
    }

    return false;
  }


  @Override
  public List getEntityContainerWrappers()
  {
    return Entity30Helper.getPersistenceUnitWrappers();
  }
}
