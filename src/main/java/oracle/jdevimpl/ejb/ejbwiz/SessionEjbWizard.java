/*
 * Builds the wizard that creates a session EJB and runs it as a modal dialog. The static entry
 * points each create a fresh wizard and pass it to invokeImpl. addWizardPages wires the pages into
 * a state machine: version page, type page, then a branch through optional TopLink facade pages
 * and the facade options page, and then the bean, interfaces and finish pages. populateNamespace
 * puts session-facade builders, the facade type and the generate-facade flag into the shared
 * namespace, which the pages can then read.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.resource.GalleryArb;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.Step;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.SessionFacadeFactory;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.jdevimpl.ejb.panels.SessionFacadePanel;

public class SessionEjbWizard extends EjbWizard {
  /**
   * State keys that link pages in the state machine; TOPLINK_SESSION_STATE is also the prefix for
   * numbered states when the TopLink factory supplies more than one page.
   */
  private final static String EJBNAME_STATE = "EjbNameState";
  private final static String SESSION_FACADE_STATE = "SessionFacadeState";
  private final static String TOPLINK_SESSION_STATE = "TopLinkSessionState";
  private final static String EJBBEAN_STATE = "EjbBeanState";
  private final static String EJBIFACES_STATE = "EjbIfacesState";
  private final static String FINISH_STATE = "FinishState";

  public SessionEjbWizard() {
    super(1);
  }

  /**
   * Invoke as modal wizard dialog.
   * This method will return once the wizard is done.
   */
  public static EjbEngine showDialog(Context context, 
                                     Namespace namespace) {
    // The returned engine comes straight from invokeImpl; a null namespace is passed through
    // unchanged.
    return invokeImpl(context, new SessionEjbWizard(), namespace);
  }

  public static EjbEngine showDialog(Context context) {
    return showDialog(context, null);
  }

  public boolean invoke(Context context) {
    // Reports success only when invokeImpl returned a non-null engine.
    return invokeImpl(context, new SessionEjbWizard(), null) != null;
  }

  @Override
  protected String getWizardTitle() {
    return EJBArb.getString(339);
  }

  //  Description implementation
  public String getShortLabel() {
    return GalleryArb.getString(143);
  }

  public String getLongLabel() {
    return GalleryArb.getString(144);
  }

  public Icon getIcon() {
    return EJBArb.getIcon(173);
  }

  /**
   * Build a finite state machine of wizard pages
   * and the corresponding valid state transitions.
   */
  @Override
  protected void addWizardPages(FSMBuilder fsmb, Namespace ns) {
    // The version page is the start state and leads to the state keyed EJBNAME_STATE, which holds
    // the type page created next.
    Step step =
      new Step(EJBArb.getString(565), EjbVersionPanel.class,
               "f1_ejb_ejbwiz_version_html");
    fsmb.newStartState(step, EJBNAME_STATE);
    step = createStep("f1_ejb_ejbwiz_type_html", EJBArb.getString(105), EjbTypePanel.class);

    //  If there are customized wizard pages for the TopLink type of session facade, 
    //  insert those wizard pages into the stream of pages for ejb wizard
    Iterator<WizardPageWrapper> sessionPanelIter = 
      null;
    // With no TopLink factory the iterator stays null, so no TopLink states are built and the POJO
    // transition goes straight to the facade options page.
    SessionFacadeFactory tlSessFacadeFactory =
      EjbAppManager.getSessionFacadeFactory("TOPLINK_SESSION_FACADE_TYPE");
    if (tlSessFacadeFactory != null)
      sessionPanelIter = 
          tlSessFacadeFactory.getWizardPages(ns).iterator();

    fsmb.newState(EJBNAME_STATE, step, EJBBEAN_STATE);
    fsmb.addStateTrans("NoFacadeTrans", EJBBEAN_STATE);
    // JpaFacadeTrans always goes to the facade options page, and NoFacadeTrans skips to the bean
    // page; PojoFacadeTrans enters the TopLink chain only when the factory returned at least one
    // page. hasNext does not consume a page, so the loop below still sees all of them.
    fsmb.addStateTrans("JpaFacadeTrans", SESSION_FACADE_STATE);
    fsmb.addStateTrans("PojoFacadeTrans", 
                       (sessionPanelIter != null &&
                        sessionPanelIter.hasNext()) ? TOPLINK_SESSION_STATE : 
                       SESSION_FACADE_STATE);
    
    // Chains the TopLink pages in order, and the last one hands over to the facade options page.
    // Example with three pages: TopLinkSessionState, then TopLinkSessionState1, then
    // TopLinkSessionState2, then SessionFacadeState. An empty list creates no states, which
    // matches the transition choice above.
    if (sessionPanelIter != null) {
      int i = 0;
      String currState = TOPLINK_SESSION_STATE;
      String nextState;
      while (sessionPanelIter.hasNext()) {
        WizardPageWrapper wizardPageWrapper = sessionPanelIter.next();
        step = createStep(wizardPageWrapper._f1Help, wizardPageWrapper._title, wizardPageWrapper._argTypes, wizardPageWrapper._args, wizardPageWrapper._panel);
        if (sessionPanelIter.hasNext())
          nextState = TOPLINK_SESSION_STATE + (++i);
        else
          nextState = SESSION_FACADE_STATE;
          
        fsmb.newState(currState, step, nextState);
        currState = nextState;
      }
    }

    step =
        createStep("f1_ejb_sessionfacadeoptions_html", EJBArb.getString(623), 
                   SessionFacadePanel.class);
    fsmb.newState(SESSION_FACADE_STATE, step, EJBBEAN_STATE);


    // One String argument type is shared by the bean, interfaces and finish steps; only the args
    // array is replaced for each step.
    Class[] argTypes = { String.class };
    Object[] args = { EJBArb.getString(648) };
    step =
        createStep("f1_ejb_ejbwiz_bean_html", EJBArb.getString(82), argTypes, args, 
                   EjbBeanPanel.class);
    fsmb.newState(EJBBEAN_STATE, step, EJBIFACES_STATE);

    args = new Object[] { EJBArb.getString(655) };
    step =
        createStep("f1_ejb_ejbwiz_interfaces_html", EJBArb.getString(653), argTypes, args, 
                   EjbInterfacesPanel.class);
    fsmb.newState(EJBIFACES_STATE, step, FINISH_STATE);

    args = new Object[] { EJBArb.getString(219) };
    step =
        createStep("f1_ejb_ejbwiz_finish_html", EJBArb.getString(152), argTypes, args, 
                   EjbFinishPanel.class);
    fsmb.newFinalState(FINISH_STATE, step);

    // Records that the wizard ends on a finish page, which matches the final state declared just
    // above.
    _hasFinishPage = true;
  }

  /**
   * Starts from a default text and, only when the namespace's EJB version is frozen, branches on
   * whether that version is 3.0; each branch assigns the same resource id.
   */
  private String getWelcomeText(Namespace ns) {
    String welcomeText = EJBArb.getString(365);

    if (EjbWizUtils.isEjbVersionFrozen(ns)) {
      if (EjbUtils.isEjb30(EjbWizUtils.getEjbVersion(ns))) {
        welcomeText = EJBArb.getString(365);
      } else {
        welcomeText = EJBArb.getString(365);
      }
    }
    return welcomeText;
  }

  /**
   * Follows the same frozen-version branching as getWelcomeText, and each branch assigns the same
   * resource id.
   */
  private String getWelcomeDescriptionText(Namespace ns) {
    String descriptionText =
      EJBArb.getString(366);

    if (EjbWizUtils.isEjbVersionFrozen(ns)) {
      if (EjbUtils.isEjb30(EjbWizUtils.getEjbVersion(ns))) {
        descriptionText = EJBArb.getString(366);
      } else {
        descriptionText = EJBArb.getString(366);
      }
    }

    return descriptionText;
  }

  @Override
  protected void populateNamespace(Context c, Namespace ns) {
    // The base class runs first because the version and the new-EJB state read below are taken
    // from the namespace.
    super.populateNamespace(c, ns);

    int ejbVersionId = EjbUtils.getEjbVersionId(EjbWizUtils.getEjbVersion(ns));

    // Version id 4 or an unfrozen version takes the full facade setup, and the namespace's version
    // is written back to the EJB state afterwards, since the facade setup may switch the
    // namespace to 3.0 for a TopLink facade.
    if (ejbVersionId == 4 ||
        !EjbWizUtils.isEjbVersionFrozen(ns)) {
      NewEjbState ejbState = EjbWizUtils.getNewEjbState(ns);
      populateSessionFacadeInfo(ejbState, ns, ejbVersionId);

      ejbState.setEjbVersion(EjbWizUtils.getEjbVersion(ns));
    } else {
      // Generate a session facade only if the project already has a session bean
      boolean enableSessFacade = false;
      Collection ejbEngines = EjbAppManager.getEjbModuleEngine(c.getProject()).getEjbEngines();
      // A null engine collection leaves the flag false, so no facade is generated.
      if (ejbEngines != null) {
        for (Iterator it = ejbEngines.iterator(); it.hasNext(); ) {
          EjbEngine ejbEngine = (EjbEngine)it.next();
          if (ejbEngine.getEjbType() == 2) {
            enableSessFacade = true;
            break;
          }
        }
      }
      SessionFacadeHelper.setGenSessionFacade(ns, enableSessFacade);
    }
  }

  /**
   * Use SessionFacadeAttributes in the project
   * to determine the SessionFacadeBuilder to be used by default.
   */
  private void populateSessionFacadeInfo(NewEjbState ejbState, Namespace ns, int ejbVersionId) {
    // Stores one builder per facade type in the namespace even when the matching factory is
    // missing, in which case that builder is null. The project's default facade type then decides
    // which builder becomes the active one.
    Project project = ejbState.getProject();
    
    SessionFacadeFactory ejb30Factory = 
      EjbAppManager.getSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE");
    SessionFacadeFactory topLinkFactory =
      EjbAppManager.getSessionFacadeFactory("TOPLINK_SESSION_FACADE_TYPE");
      
    SessionFacadeBuilder ejb30Builder = 
      (ejb30Factory != null) ? ejb30Factory.newSessionFacadeBuilder(project) : null;
    SessionFacadeHelper.setEjb30SessionFacadeBuilder(ns, ejb30Builder);
      
    SessionFacadeBuilder topLinkBuilder = 
      (topLinkFactory != null) ? topLinkFactory.newSessionFacadeBuilder(project) : null;
    SessionFacadeHelper.setTopLinkSessionFacadeBuilder(ns, topLinkBuilder);

    String type = EjbAppManager.getDefaultSessionFacadeType(project);
    SessionFacadeHelper.setSessionFacadeType(ns, type);
        
    if ("EJB30_SESSION_FACADE_TYPE".equals(type)) {
      SessionFacadeHelper.setSessionFacadeBuilder(ns,  ejb30Builder);            
      // Whether generation starts enabled comes from the chosen builder's isEnabled. A default
      // type that is neither of the two names sets no active builder and no flag here.
      SessionFacadeHelper.setGenSessionFacade(ns, ejb30Builder.isEnabled());            
    }
    else if ("TOPLINK_SESSION_FACADE_TYPE".equals(type)) {
      SessionFacadeHelper.setSessionFacadeBuilder(ns, topLinkBuilder);   
      // Same choice as above, but for the TopLink builder; this branch can also move an unfrozen
      // version to 3.0.
      SessionFacadeHelper.setGenSessionFacade(ns, topLinkBuilder.isEnabled());   
      
      if (!EjbWizUtils.isEjbVersionFrozen(ns) && ejbState != null) {
        // With a TopLink session facade, switch the EJB version and
        // descriptor schema when the version is not yet frozen.
        ejbState.setEjbVersion(EjbUtils.getEjbVersion(4));
        EjbWizUtils.setEjbVersion(ns,
                                  "http://java.sun.com/xml/ns/javaee/ejb-jar_3_0.xsd");
      }
    }     
  }
}
