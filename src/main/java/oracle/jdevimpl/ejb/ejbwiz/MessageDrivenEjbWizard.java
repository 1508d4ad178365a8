package oracle.jdevimpl.ejb.ejbwiz;

import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.resource.GalleryArb;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.Step;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.resource.EJBArb;

/**
 *  Wizard for message-driven beans.
 */

public class MessageDrivenEjbWizard extends EjbWizard
{
  // Internal state constants.
  private static final String EJBNAME_STATE       = "EjbNameState";
  private static final String EJBBEAN_STATE       = "EjbBeanState";
  private static final String FINISH_STATE        = "FinishState";


 /**
   * Show the wizard in modal mode.
   *
   * @param context The context for the wizard.
   * @param namespace optional namespace to pass to the wizard
   * @return information which contains all values collected.
   */
  public static EjbEngine showDialog( Context context, Namespace namespace )
  {
    // Returns the engine holding the collected values; invoke() treats a null result as the wizard
    // not being completed with OK.
    return invokeImpl( context, new MessageDrivenEjbWizard(), namespace );
  }

  /**
    * Show the wizard in modal mode.
    *
    * @param context The context for the wizard.
    * @return information which contains all values collected.
    */
   public static EjbEngine showDialog( Context context )
   {
     return showDialog( context, null );
   }

  /**
   * Invoke the wizard.
   *
   * @param context The context for the wizard.
   * @return true if the OK button was pressed.
   */
  public boolean invoke( Context context )
  {
    // The page is driven by a fresh wizard instance, not by this one.
    return invokeImpl( context, new MessageDrivenEjbWizard(), null ) != null;
  }


  /**
   * Constructor.
   */
  public MessageDrivenEjbWizard( )
  {
    super( 4 );
  }


  /**
   * Return the title of the wizard.
   */
  protected String getWizardTitle( )
  {
    return EJBArb.getString( 338 );
  }


  /**
   * Return the short label of this wizard.
   */
  public String getShortLabel()
  {
    return GalleryArb.getString( 141 );
  }


  /**
   * Return the long label of this wizard.  Return non-null to enable this
   * item in the Gallery.  Otherwise the wizard will not be added to the
   * Gallery even if the short label is non-null.
   */
  public String getLongLabel()
  {
    return GalleryArb.getString( 142 );
  }


  /**
   * Returns the Icon for this wizard.
   */
  public Icon getIcon()
  {
    return EJBArb.getIcon(172);
  }


  /**
   * Add wizard pages that display and collect information from the user.
   */
  protected void addWizardPages( FSMBuilder wizard, Namespace namespace )
  {
    Step       step;
    // The version panel is the start state for the wizard. All others
    // are dependent on this switch.
    step = new Step(EJBArb.getString(565),
                    EjbVersionPanel.class,
                    "f1_ejb_ejbwiz_version_html");
    // Unlike the entity wizard, no version transitions are registered, so the version page always
    // leads to the name page.
    wizard.newStartState(step, EJBNAME_STATE);

    step = createStep("f1_ejb_ejbwiz_type_html",
                      EJBArb.getString(105),
                      EjbTypePanel.class);
    wizard.newState(EJBNAME_STATE, step, EJBBEAN_STATE);

    // Constructor argument types and values for the panels
    Class[] argumentTypes = new Class[] { String.class };
    // The bean and finish panels both take one String argument; the types array is shared and only
    // the values change.
    Object[] argumentValues = new Object[] { EJBArb.getString(648) };
    step = createStep("f1_ejb_ejbwiz_bean_html",
                      EJBArb.getString(82),
                      argumentTypes, argumentValues,
                      EjbBeanPanel.class);
    wizard.newState(EJBBEAN_STATE, step, FINISH_STATE);

    // The finish panel gets message-driven text rather than the entity text.
    argumentValues = new Object[] { EJBArb.getString(218) };
    step = createStep("f1_ejb_ejbwiz_finish_html",
                      EJBArb.getString(152),
                      argumentTypes, argumentValues,
                      EjbFinishPanel.class);
    wizard.newFinalState(FINISH_STATE, step);

    // Set only after the final state exists, since this path ends in a finish page.
    _hasFinishPage=true;

  }


}
