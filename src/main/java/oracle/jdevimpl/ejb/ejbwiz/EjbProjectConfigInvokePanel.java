/*
 * Wizard page where the user picks, from five mutually exclusive radio buttons, which EJB wizard
 * should run next, stored in the traversable context under "EJBWIZARD". The components are laid
 * out only on the first onEntry, guarded by _initialized. Every entry then resets the choice to
 * "None" and asks the wizard to focus that button. onExit turns the selected button into a key
 * string, or null for "None".
 */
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

public class EjbProjectConfigInvokePanel extends DefaultTraversablePanel implements ActionListener, EjbConstants
{
  /**
   * Set on the first initComponents call so later visits do not add the components again.
   */
  private boolean _initialized;

  private WizardCallbacks  _wizardCallbacks;

  private final JPanel _ejbInvokePanel = new JPanel(new GridBagLayout());

  private final JRadioButton _noneWizBtn             = new JRadioButton();
  private final JRadioButton _ejbEntityWizBtn        = new JRadioButton();
  private final JRadioButton _ejbEntityFromTableWizBtn = new JRadioButton();
  private final JRadioButton _ejbSessionWizBtn       = new JRadioButton();
  private final JRadioButton _ejbMessageDrivenWizBtn = new JRadioButton();


  /**
   * Panel texts are fixed strings here, not loaded through EJBArb like the other pages.
   */
  private String      _borderText               = "EJB Wizards";
  private String      _descriptionText          = "Select the wizard to invoke after the Project Configuration Wizard exits.";

  private String      _noneWizText              = "None";
  private String      _ejbEntityWizText         = "Entity Wizard";
  private String      _ejbEntityFromTableWizText= "Entity From Table Wizard";
  private String      _ejbSessionWizText        = "Session Bean Wizard";
  private String      _ejbMessageDrivenWizText  = "Message-Driven Bean Wizard";


  public EjbProjectConfigInvokePanel() {
  }

  public String getTitle()
  {
    return "Select EJB wizard";
  }

  public Component getInitialFocus()
  {
    return _noneWizBtn;
  }

  /* ------------------------------------------------------
         Traversable Panel methods
    **--------------------------------------------------- */

  public void onEntry(TraversableContext tc)
  {
    _wizardCallbacks = tc.getWizardCallbacks();

    initComponents();

    // Applied on every entry, so a choice made on an earlier visit is not kept when the user
    // returns.
    _noneWizBtn.setSelected(true);

    _wizardCallbacks.wizardSetInitialFocus(getInitialFocus());
  }

  public void onExit(TraversableContext tc)
           throws TraversalException
  {
    // Writes null when "None" is selected.
    tc.put("EJBWIZARD", getEjbWizard());
  }

  public Object getExitTransition()
  {
    return null;
  }

  public void actionPerformed(ActionEvent e)
  {
  }

  /* ------------------------------------------------------
         Private Methods
    **--------------------------------------------------- */

  private void initComponents()
  {
    // Returning early leaves the already-built layout in place; only the selection and focus are
    // refreshed by onEntry.
    if (_initialized)
    {
      return;
    }

    _initialized = true;

    setLayout(new GridBagLayout());

    //Wizard selection
    _ejbInvokePanel.setBorder(BorderFactory.createTitledBorder(_borderText));

    // update description on current panel
    MultiLineLabel ejbInvokeDescription = new MultiLineLabel();

    ejbInvokeDescription.setTextWrapper(WordWrapper.getTextWrapper());
    ejbInvokeDescription.setText(_descriptionText);

    ResourceUtils.resButton(_noneWizBtn, _noneWizText);
    ResourceUtils.resButton(_ejbEntityWizBtn, _ejbEntityWizText);
    ResourceUtils.resButton(_ejbEntityFromTableWizBtn, _ejbEntityFromTableWizText);
    ResourceUtils.resButton(_ejbSessionWizBtn, _ejbSessionWizText);
    ResourceUtils.resButton(_ejbMessageDrivenWizBtn, _ejbMessageDrivenWizText);

    // set up wizard selection radio button group
    ButtonGroup ejbInvokeWizGroup = new ButtonGroup();

    // Grouping allows at most one wizard button to be selected at a time.
    ejbInvokeWizGroup.add(_noneWizBtn);
    ejbInvokeWizGroup.add(_ejbEntityWizBtn);
    ejbInvokeWizGroup.add(_ejbEntityFromTableWizBtn);
    ejbInvokeWizGroup.add(_ejbSessionWizBtn);
    ejbInvokeWizGroup.add(_ejbMessageDrivenWizBtn);

    // The description sits in row 0 and the five buttons follow in rows 1 to 5, in the same order
    // getEjbWizard checks them.
    _ejbInvokePanel.add(ejbInvokeDescription, new GridBagConstraints(
         0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.BOTH,
         new Insets(5, 5, 5, 5), 0, 0));

    _ejbInvokePanel.add(_noneWizBtn, new GridBagConstraints(
         0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0));

    _ejbInvokePanel.add(_ejbEntityWizBtn, new GridBagConstraints(
         0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0));

    _ejbInvokePanel.add(_ejbEntityFromTableWizBtn, new GridBagConstraints(
         0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0));

    _ejbInvokePanel.add(_ejbSessionWizBtn, new GridBagConstraints(
         0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0));

    _ejbInvokePanel.add(_ejbMessageDrivenWizBtn, new GridBagConstraints(
         0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.HORIZONTAL,
         new Insets(5, 5, 5, 5), 0, 0));

     add(_ejbInvokePanel, new GridBagConstraints(
        0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * Returns null both for "None" and when no button is selected; otherwise returns the first
   * selected button's key.
   */
  private String getEjbWizard()
  {
    if(_noneWizBtn.isSelected())
      return null;

    if(_ejbEntityWizBtn.isSelected())
      return "ENTITYWIZ";

    if(_ejbEntityFromTableWizBtn.isSelected())
      return "ENTITYFROMTABLEWIZ";

    if(_ejbSessionWizBtn.isSelected())
      return "SESSIONWIZ";
        
    if(_ejbMessageDrivenWizBtn.isSelected())
      return "MESSAGEDRIVENWIZ";

    return null;
  }



}
