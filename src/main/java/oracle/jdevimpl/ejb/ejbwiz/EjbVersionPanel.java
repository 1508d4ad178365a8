/*
 * Wizard page where the user picks EJB 2.1 or 3.0 with two radio buttons, read from and written
 * back to the wizard context. onEntry must run first: it stores the context and callbacks the
 * other methods use, builds the components once, and loads the stored version into the buttons.
 * Each button click reports the expected transition, "2.1" or "3.0". On exit, or when the exit
 * transition is requested, the chosen schema string goes back into the CMP properties and into
 * each new-EJB state.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.resource.EJBArb;

public class EjbVersionPanel extends DefaultTraversablePanel
                             implements ActionListener, EjbConstants     {
  private final JPanel       ejbVersionPanel    = new JPanel(new GridBagLayout());
  private final JRadioButton ejbVersion21Btn    = new JRadioButton();
  private final JRadioButton ejbVersion30Btn    = new JRadioButton();
  /**
   * Set by the first initComponents call, so entering the page again does not add components and
   * listeners a second time.
   */
  private boolean            _initialized;
  /**
   * Context from the latest onEntry; applyEjbVersion reads and writes through it, so it stays null
   * until the page is first entered.
   */
  private TraversableContext _tc;
  private WizardCallbacks    _wizardCallbacks;
  private String             _borderText;
  private String             _descriptionText;
  private String             _version21Text;
  private String             _version30Text;


  /**
   * Takes the border title, description and both button labels from resource strings.
   */
  public EjbVersionPanel() {
    this(EJBArb.getString(566),
         EJBArb.getString(567),
         EJBArb.getString(570),
         EJBArb.getString(571));
  }

  public EjbVersionPanel(String borderText, String descriptionText,
                         String version21Text, String version30Text) {
    _borderText      = borderText;
    _descriptionText = descriptionText;
    _version21Text   = version21Text;
    _version30Text   = version30Text;
  }

  private void initComponents() {

    if (_initialized)
      return;
    else
      _initialized = true;

    setLayout(new GridBagLayout());

    // Panel containing the EJB version group
    ejbVersionPanel.setBorder(BorderFactory.createTitledBorder(_borderText));

    // Description for the EJB version group
    MultiLineLabel ejbVersionDescription = new MultiLineLabel();
    ejbVersionDescription.setTextWrapper(WordWrapper.getTextWrapper());
    ejbVersionDescription.setText(_descriptionText);

    // Configure radio buttons
    ResourceUtils.resButton(ejbVersion21Btn, _version21Text);
    ResourceUtils.resButton(ejbVersion30Btn, _version30Text);

    // Add radio buttons to button group
    ButtonGroup ejbVersionGroup = new ButtonGroup();

    ejbVersionGroup.add(ejbVersion21Btn);
    ejbVersionGroup.add(ejbVersion30Btn);

    // Add description and buttons to EJB version group panel
    ejbVersionPanel.add(ejbVersionDescription,
                        new GridBagConstraints(0, 0, 1, 1,
                                               1.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(5, 5, 5, 5), 0, 0));
    
    ejbVersionPanel.add(ejbVersion21Btn,
                        new GridBagConstraints(0, 1, 1, 1,
                                               1.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 5, 5, 5), 0, 0));

    ejbVersionPanel.add(ejbVersion30Btn,
                        new GridBagConstraints(0, 2, 1, 1,
                                               1.0, 0.0, GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 5, 5, 5), 0, 0));

    // Add EJB version group panel to this panel
    add(ejbVersionPanel,
        new GridBagConstraints(0, 0, 1, 1,
                               1.0, 1.0, GridBagConstraints.NORTH,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));

    /* --------------------------------------------------
     Install Listeners
    -----------------------------------------------------*/
    // Add action listener to each button
    ejbVersion21Btn.addActionListener(this);
    ejbVersion30Btn.addActionListener(this);
  }

  public String getTitle() {
    return EJBArb.getString(565);
  }

  /**
   * Focuses whichever button is selected; falls back to the 3.0 button when neither is.
   */
  public Component getInitialFocus() {
    if (ejbVersion21Btn.isSelected())
      return ejbVersion21Btn;
    else
      return ejbVersion30Btn;
  }
  
  public void onEntry(TraversableContext tc) {

    _tc = tc;

    _wizardCallbacks = tc.getWizardCallbacks();
    
    // Set default button enablement
    _wizardCallbacks.wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);

    // Runs before setEjbVersion so both buttons already share one ButtonGroup, and selecting one
    // clears the other.
    initComponents();
    
    // A null or empty stored version is replaced by the application default inside setEjbVersion.
    setEjbVersion(CmpProperties.getEjbVersion(tc));
    // When the version is frozen the step is skipped, but the buttons still hold the stored
    // version, so applying it later writes back the same value.
    if (EjbWizUtils.isEjbVersionFrozen(tc)) {
      _wizardCallbacks.wizardSkipCurrentStep();
    } else {
      _wizardCallbacks.wizardSetInitialFocus(getInitialFocus());
    }
    
  }

  public void onExit(TraversableContext tc) throws TraversalException {
    applyEjbVersion();
  }

  private void applyEjbVersion() {
    String newEjbVersion = getEjbVersion();
    
    // The CMP generator is replaced only when the version actually changes; it is created after
    // the new version is stored in the context it is given.
    if (!newEjbVersion.equals(CmpProperties.getEjbVersion(_tc))) {
      CmpProperties.setEjbVersion(_tc, newEjbVersion);
      try {
        CmpProperties.setCmpGenerator(_tc, EjbAppManager.newCmpGenerator(_tc));
      } catch (EngineException e) { }
    }

    // With a list of EJB states in the context, every state gets the version; otherwise only the
    // single state from EjbWizUtils is updated, if one exists.
    List ejbStates = CmpProperties.getEjbStates(_tc);
    if (ejbStates != null) {
      Iterator iter = ejbStates.iterator();
      while (iter.hasNext()) {
        NewEjbState ejbState = (NewEjbState) iter.next();
        ejbState.setEjbVersion(newEjbVersion);
      }
    } else {
      NewEjbState ejbState = EjbWizUtils.getNewEjbState(_tc);
      if (ejbState != null) {
        ejbState.setEjbVersion(newEjbVersion);
      }
    }
  }

  private void setEjbVersion(String ejbVersion) {
    // For example, null or "" becomes the default version; any value other than the 2.1 schema
    // string, the default included, selects the 3.0 button.
    if (!ModelUtil.hasLength(ejbVersion))
      ejbVersion = EjbAppManager.getDefaultEjbVersion();
    if ("http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd".equals(ejbVersion))
      ejbVersion21Btn.setSelected(true);
    else
      ejbVersion30Btn.setSelected(true);
  }

  protected String getEjbVersion() {
    // Maps the selection back to a schema string; the default is returned only when neither button
    // is selected.
    if (ejbVersion21Btn.isSelected())
      return "http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd";
    else if (ejbVersion30Btn.isSelected())
      return "http://java.sun.com/xml/ns/javaee/ejb-jar_3_0.xsd";
    else
      return EjbAppManager.getDefaultEjbVersion();
  }
  
  /**
   * Stores the selection first, then returns "2.1" for the 2.1 button and "3.0" in every other
   * case.
   */
  public Object getExitTransition() {
    applyEjbVersion();
    
    if (ejbVersion21Btn.isSelected())
      return "2.1";
    else
      return "3.0";
  }

  /**
   * Uses the callbacks saved in onEntry; a click that leaves neither button selected sends no
   * update.
   */
  public void actionPerformed(ActionEvent e) {
    if (ejbVersion21Btn.isSelected())
      _wizardCallbacks.wizardUpdateExpectedTransition("2.1");
    else if (ejbVersion30Btn.isSelected())
      _wizardCallbacks.wizardUpdateExpectedTransition("3.0");
  }
}
