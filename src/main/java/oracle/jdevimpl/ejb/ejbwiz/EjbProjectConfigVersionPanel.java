package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.resource.EJBArb;

/** UI panel allowing EJB specification version (2.1, 3.0) selection.
 *
 * This panel is used to determine version of EJB for the project.
 */
public class EjbProjectConfigVersionPanel extends DefaultTraversablePanel
  implements ActionListener, EjbConstants
{
  /**
   * Guards initComponents so the layout is built only once, even though onEntry may run on every
   * visit.
   */
  private boolean _initialized = false;

  private final JPanel           _ejbVersionPanel = new JPanel(new GridBagLayout());

  private final JRadioButton     ejbVersion21Btn = new JRadioButton();
  private final JRadioButton     ejbVersion30Btn = new JRadioButton();

  private WizardCallbacks        _wizardCallbacks;

  private String _borderText;
  private String _descriptionText;
  private String _version21Text;
  private String _version30Text;

  /** Default constructor for the panel.
   */
  public EjbProjectConfigVersionPanel()
  {
    this(EJBArb.getString(566),
         EJBArb.getString(567),
         EJBArb.getString(570),
         EJBArb.getString(571));
  }

  /** Custom constructor for the panel.
   *
   * This is the panel used in EJB Wizards that outlines ability for selection
   * of EJB specification version (2.1, 3.0)
   *
   * @param borderText string for title borders.
   * @param descriptionText description label.
   * @param version21Text text for radio button for version 2.1.
   * @param version30Text text for radio button for version 3.0.
   */
  public EjbProjectConfigVersionPanel(String borderText, String descriptionText,
                                      String version21Text, String version30Text)
  {
    _borderText = borderText;
    _descriptionText = descriptionText;
    _version21Text = version21Text;
    _version30Text = version30Text;
  }

  /** Returns title of the panel.
   */
  public String getTitle()
  {
    return EJBArb.getString(565);
  }

  /** Returns component to receive initial focus.
   */
  public Component getInitialFocus()
  {
    if (getEjbVersion().compareTo("2.1") == 0)
    {
      return ejbVersion21Btn;
    }
    else
    {
      return ejbVersion30Btn;
    }
  }

  @Override
  public void onEntry(TraversableContext tc)
  {
    _wizardCallbacks = tc.getWizardCallbacks();

    initComponents();

    // On the first visit neither button is selected, so 3.0 becomes the default. Later visits keep
    // the user's earlier choice.
    if (getEjbVersion().compareTo("2.1") == 0)
    {
      ejbVersion21Btn.setSelected(true);
    }
    else
    {
      ejbVersion30Btn.setSelected(true);
    }

    // set default focus to the button selected.
    _wizardCallbacks.wizardSetInitialFocus(getInitialFocus());
  }

  /** Putting "EJBVERSION" into the traversable context.
   */
  @Override
  public void onExit(TraversableContext tc)
    throws TraversalException
  {
    // The stored value is always "2.1" or "3.0". EjbProjectConfigWizardBase.setEjbVersion reads it
    // back.
    tc.put("EJBVERSION" , getEjbVersion());
  }

  /**
   * Returns the same two strings as getEjbVersion, presumably so the wizard can choose its next
   * page by version.
   */
  public Object getExitTransition()
  {
    if (ejbVersion21Btn.isSelected())
    {
      return "2.1";
    }
    else
    {
      return "3.0";
    }
  }

  /** ActionListener.actionPerformed()
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {

  }

  // creates and populates the radio button group for EJB spec selection.
  private void initComponents()
  {
    // The buttons and panel are fields, so adding them again on a later entry would duplicate them
    // and their listeners.
    if (_initialized)
    {
      return;
    }
    _initialized = true;

    // Initialize panel
    setLayout( new GridBagLayout());

    // Border Title
    _ejbVersionPanel.setBorder(BorderFactory.createTitledBorder(_borderText));

    // Panel Description Label
    MultiLineLabel ejbVersionDescription = new MultiLineLabel();
    // Word wrapping lets the long description reflow to the panel width instead of forcing one
    // wide line.
    ejbVersionDescription.setTextWrapper( WordWrapper.getTextWrapper() );
    ejbVersionDescription.setText(_descriptionText);

    ResourceUtils.resButton(ejbVersion21Btn, _version21Text);
    ResourceUtils.resButton(ejbVersion30Btn, _version30Text);

    // Creating a button group for the 2 radio button's
    ButtonGroup ejbVersionGroup = new ButtonGroup();
    ejbVersionGroup.add(ejbVersion21Btn);
    ejbVersionGroup.add(ejbVersion30Btn);

    _ejbVersionPanel.add(ejbVersionDescription,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(5, 5, 5, 5),
                                   0, 0));

    _ejbVersionPanel.add(ejbVersion21Btn,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 5, 5, 5),
                                   0, 0));
    _ejbVersionPanel.add(ejbVersion30Btn,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 5, 5, 5),
                                   0, 0));

    // Add Panel
    this.add(_ejbVersionPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));

    // register listeners
    ejbVersion21Btn.addActionListener(this);
    ejbVersion30Btn.addActionListener(this);
  }

  // Returns String indicating EJB version.
  private String getEjbVersion()
  {
    if (ejbVersion21Btn.isSelected())
    {
      return "2.1";
    }
    else
    {
      return "3.0";
    }
  }
}
