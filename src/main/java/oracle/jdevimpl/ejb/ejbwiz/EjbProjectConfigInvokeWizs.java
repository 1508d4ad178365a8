package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.resource.EJBArb;

/**
 * EjbProjectConfigInvokeWizs is one of the panels that the EjbProjectConfigWizard
 * uses to create an EJB Project. This Panel is implemented as a TraversablePanel and
 * allows users to run any one of the 4 EJB specific wizards: EntityWizard,
 * EntitiesFromTableWizard, SessionWizard or the MessageDrivenWiz.
 *
 */
public class EjbProjectConfigInvokeWizs
  extends DefaultTraversablePanel
  implements ActionListener, EjbConstants
{
  private TraversableContext _tc;
  private WizardCallbacks _wizardCallbacks;

  private JPanel _ejbWizPanel = new JPanel(new GridBagLayout());
  private JRadioButton _entityWiz = new JRadioButton();
  private JRadioButton _entityFromTableWiz = new JRadioButton();
  private JRadioButton _sessionWiz = new JRadioButton();
  private JRadioButton _messageDrivenWiz = new JRadioButton();
  private JRadioButton _none = new JRadioButton();
  private String _borderText;

  @Override
  public void onEntry(TraversableContext tc)
  {
    // onEntry runs on every visit to the page, so the panel is emptied and rebuilt each time;
    // without removeAll the components would be added again on every return to this page.
    _tc = tc;
    _wizardCallbacks = _tc.getWizardCallbacks();

    this.removeAll();
    this.setLayout(new GridBagLayout());

    // Border Title
    _borderText = EJBArb.getString(465);
    _ejbWizPanel.setBorder(BorderFactory.createTitledBorder(_borderText));

    // Creating a button group for the 5 radio button's
    ButtonGroup invokeWizsGroup = new ButtonGroup();
    invokeWizsGroup.add(_entityWiz);
    invokeWizsGroup.add(_entityFromTableWiz);
    invokeWizsGroup.add(_sessionWiz);
    invokeWizsGroup.add(_messageDrivenWiz);
    invokeWizsGroup.add(_none);

    JLabel invokeWizsLabel = new JLabel(EJBArb.getString(466));

    // Localized strings for the Radio Buttons and the Label on the panel
    ResourceUtils.resButton(_entityWiz,           EJBArb.getString(467));
    ResourceUtils.resButton(_entityFromTableWiz,  EJBArb.getString(468));
    ResourceUtils.resButton(_sessionWiz,          EJBArb.getString(469));
    ResourceUtils.resButton(_messageDrivenWiz,    EJBArb.getString(470));
    ResourceUtils.resButton(_none,                EJBArb.getString(471));

    // Rows start at 1 because y is pre-incremented; the label takes row 1 and the five buttons
    // take rows 2 to 6 in display order.
    int y = 0;
    _ejbWizPanel.add(invokeWizsLabel,
                     new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 5, 5), 0, 0));

    _ejbWizPanel.add(_entityWiz,
                     new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 5, 5), 0, 0));

    _ejbWizPanel.add(_entityFromTableWiz,
                     new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 5, 5), 0, 0));

    _ejbWizPanel.add(_sessionWiz,
                     new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 5, 5), 0, 0));

    _ejbWizPanel.add(_messageDrivenWiz,
                     new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 5, 5), 0, 0));

    // The last row takes the leftover vertical weight so the earlier rows stay packed at the top
    // of the bordered panel.
    _ejbWizPanel.add(_none,
                     new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                            new Insets(5, 5, 5, 5), 0, 0));

    this.add(_ejbWizPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));

    // Set the initial selection and focus
    if (_tc.get("WIZARDTOINVOKE") == null)
    {
      _entityFromTableWiz.setSelected(true);
      _wizardCallbacks.wizardSetInitialFocus(_entityFromTableWiz);
    }
    else
    {
      // The keys compared here must match the strings returned by getEjbWizardToInvoke and read by
      // invokeEjbWizard in EjbProjectConfigWizardBase. A stored value matching none of them leaves
      // the selection as it was.
      if ("ENTITY_WIZ".compareTo((String)_tc.get("WIZARDTOINVOKE")) == 0)
      {
        _entityWiz.setSelected(true);
        _wizardCallbacks.wizardSetInitialFocus(_entityWiz);
      }
      else if ("ENTITY_FROM_TABLE_WIZ".compareTo((String)_tc.get("WIZARDTOINVOKE")) == 0)
      {
        _entityFromTableWiz.setSelected(true);
        _wizardCallbacks.wizardSetInitialFocus(_entityFromTableWiz);
      }
      else if ("SESSION_WIZ".compareTo((String)_tc.get("WIZARDTOINVOKE")) == 0)
      {
        _sessionWiz.setSelected(true);
        _wizardCallbacks.wizardSetInitialFocus(_sessionWiz);
      }
      else if ("MESSAGEDRIVEN_WIZ".compareTo((String)_tc.get("WIZARDTOINVOKE")) == 0)
      {
        _messageDrivenWiz.setSelected(true);
        _wizardCallbacks.wizardSetInitialFocus(_messageDrivenWiz);
      }
      else if ("NO_WIZ".compareTo((String)_tc.get("WIZARDTOINVOKE")) == 0)
      {
        _none.setSelected(true);
        _wizardCallbacks.wizardSetInitialFocus(_none);
      }
    }
  }

  /**
   * The chosen key is written on every exit from the page, so the context always holds the latest
   * selection.
   */
  @Override
  public void onExit(TraversableContext tc) throws TraversalException
  {
    // Put the ejb wizard to invoke info in the traversable context
    tc.put("WIZARDTOINVOKE", this.getEjbWizardToInvoke());
  }

  // Interface ActionListener
  @Override
  public void actionPerformed(ActionEvent e)
  {
  }

  /**
   * This method checks to see which of the 5 radio buttons is pressed and
   * returns a user understandable shortcut name for that Radio Button. This
   * information is used in EjbProjectConfigWizardBase to invoke the ejb wizard
   * selected by the user
   * @return the ejb wizard to be invoked
   */
  private String getEjbWizardToInvoke()
  {
    if (_entityWiz.isSelected())
    {
      return "ENTITY_WIZ";
    }
    else if (_entityFromTableWiz.isSelected())
    {
      return "ENTITY_FROM_TABLE_WIZ";
    }
    else if (_sessionWiz.isSelected())
    {
      return "SESSION_WIZ";
    }
    else if (_messageDrivenWiz.isSelected())
    {
      return "MESSAGEDRIVEN_WIZ";
    }
    else // no wizard radio button is selected
      return "NO_WIZ";
  }

} /* end of class EjbProjectConfigInvokeWizs */
