package oracle.jdeveloper.ejb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.util.Namespace;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.jdevimpl.ejb.panels.SessionFacadePanel;

/**
 * Makes the session facade builders of one kind of facade (registered with EjbAppManager under a
 * facade type id), offers the wizard pages and persistence units of that kind, and opens the
 * facade editor on an existing session bean.
 */
public abstract class SessionFacadeFactory {
  /** A new builder of this kind of facade for the project. */
  public abstract SessionFacadeBuilder newSessionFacadeBuilder(Project project);

  /** The title of the facade page and editor. */
  protected String getFacadePageTitle() {
    // Null by default; openEditor passes "" to the dialog instead.
    return null;
  }

  /** The help topic of the facade page and editor. */
  protected String getFacadePageHelpId() {
    return null;
  }

  /** Whether the editor may open on the namespace; a factory reports why not itself. */
  protected boolean validateOpenEditor(Namespace namespace) {
    // The default lets every namespace through. An override returning false makes openEditor
    // return without any dialog, so the override must show its own message.
    return true;
  }

  /** The extra wizard pages (ejbwiz.WizardPageWrapper) this kind adds to the session bean wizard; none here. */
  public Collection getWizardPages(Namespace namespace) {
    return Collections.emptyList();
  }

  /** The persistence units (PersistenceProviderWrapper) a facade of this kind can serve; none here. */
  public List getEntityContainerWrappers() {
    return Collections.emptyList();
  }

  /** Enabled when the context has a workspace with a project. */
  public boolean isEnabled(Context context) {
    // Disabled for a null context and for a workspace with no projects. A null workspace gives an
    // empty list here.
    return context != null && !associatedProjects(context.getWorkspace()).isEmpty();
  }

  /** The projects of the workspace whose EJB modules a facade can use. */
  public Collection associatedProjects(Workspace workspace) {
    // A new list, so callers may change it without touching the workspace.
    List<Project> projects = new ArrayList<>();
    if (workspace != null) {
      projects.addAll(workspace.getProjects());
    }
    return projects;
  }

  /**
   * Edits the facade of the session bean in the namespace: after validateOpenEditor, the facade
   * page (panels.SessionFacadePanel) shows the builder's facade tree in a dialog, and on OK the
   * builder (the namespace's, else a new one) generates what is checked.
   */
  public void openEditor(Namespace namespace) {
    if (!validateOpenEditor(namespace)) {
      return;
    }
    // A builder already kept in the namespace is reused, so reopening keeps its state. A new
    // builder is stored back so later calls find the same one.
    SessionFacadeBuilder builder = SessionFacadeHelper.getSessionFacadeBuilder(namespace);
    if (builder == null) {
      Project project = CmpProperties.getProject(namespace);
      builder = newSessionFacadeBuilder(project);
      SessionFacadeHelper.setSessionFacadeBuilder(namespace, builder);
    }
    // Must run before the page is made, since the page shows the builder's facade tree.
    builder.initForModeler(namespace);
    String title = getFacadePageTitle();
    // The facade page shows the builder's facade tree: the bean's methods are checked; checking
    // adds a method, unchecking an existing one removes it (generateFacade works from the tree
    // the page built last). OK generates.
    SessionFacadePanel page = new SessionFacadePanel();
    TDialogLauncher launcher = new TDialogLauncher(Ide.getMainWindow(), title == null ? "" : title, page, namespace);
    launcher.setInitialSize(520, 460);
    launcher.initDialog();
    // Cancel generates nothing but leaves the builder in the namespace.
    if (launcher.showDialog()) {
      builder.generateFacade(namespace);
    }
  }
}
