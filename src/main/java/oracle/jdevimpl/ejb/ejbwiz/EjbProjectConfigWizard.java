/*
 * Runs the New Gallery project wizard with pages for location, EJB version, EJB settings and the
 * follow-up EJB wizard, all writing into the launcher's namespace. When a project comes back, it
 * becomes the active project, missing defaults are filled in, and the base class's
 * processUserInput reads the namespace to configure it before it is saved.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.io.IOException;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.resource.WizardsArb;
import oracle.jdevimpl.wizard.project.ProjectWizardLauncher;

public class EjbProjectConfigWizard extends EjbProjectConfigWizardBase
{
  /** Runs the project wizard and configures the newly created project. */
  @Override
  public boolean invoke(Context ctx)
  {
    boolean wizardCompleted = false;
    ctx.setProject(null);

    ProjectWizardLauncher launchWizard =
      new ProjectWizardLauncher(ctx, getTitle());

    // Pages and processUserInput share this namespace; INVOKEDFROM set to NEWGALLERY makes
    // processUserInput launch the selected EJB wizard afterwards.
    _namespace = launchWizard.getNamespace();
    _namespace.put("INVOKEDFROM", "NEWGALLERY");

    launchWizard.addWelcomePage(EJBArb.getString(446),
                                EJBArb.getString(447),
                                "oracle.jdevimpl.wizard.project.EjbProjectConfigWizard",
                                "f1_ejb_createproject_html");
    launchWizard.addPage("oracle.jdevimpl.wizard.project.ProjectLocationPanel",
                         null);
    launchWizard.addPage(EjbProjectConfigVersionPanel.class.getName(),
                         "f1_ejb_ejbwiz_version_html", EJBArb.getString(448));
    launchWizard.addPage(EjbProjectConfigBranchPanel.class.getName(),
                         "f1_idednewappejbsettings_html", EJBArb.getString(449));
    launchWizard.addPage(EjbProjectConfigInvokeWizs.class.getName(),
                         "f1_ejb_creatprojectchoosewiz_html", EJBArb.getString(464));
    launchWizard.addFinishPage(EJBArb.getString(450),
                               EJBArb.getString(451),
                               WizardsArb.getString(10),
                               "f1_ejb_createproject_html");
    launchWizard.setShowStepNumber(true);

    // A null project skips all configuration and invoke returns false.
    Project newProject = launchWizard.runWizard();

    if (newProject != null)
    {
      _workSpace = ctx.getWorkspace();
      _project = newProject;

	  Ide.setActiveProject(_project);

      _namespace.put("PROJECT", _project);

      String ejbVersion = (String) _namespace.get("EJBVERSION");
      // Fall back to default settings when no EJB version was set by the pages
      if (ejbVersion == null)
      {
        // The false flags make createEjbJarXml and createJndiPropFile do nothing, and 3.0 turns on
        // the EJB 3.0 steps in processUserInput.
        _namespace.put("EJBVERSION", "3.0");
        _namespace.put("CREATEJNDIPROP", false);
        _namespace.put("EJBJARXML", false);
        _namespace.put("METADATAPREFS", "PREFASANNON");
      }

      // Needs _project and _workSpace set first, because processUserInput and its deferred wizard
      // launch read them.
      processUserInput();

      try
      {
        // The save runs before the jndi.properties creation and wizard launch that
        // processUserInput queues with invokeLater.
        _project.save();
      }
      catch (IOException e)
      {
        System.out.println("### Unable to save project.");
      }

      // Still true when the save fails, since the exception is only printed.
      wizardCompleted = true;
    }

    return wizardCompleted;
  }
}
