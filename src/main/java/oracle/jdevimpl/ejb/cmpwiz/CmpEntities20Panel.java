/*
 * Wizard page that lists one generated EJB state per database table in a combo box and edits the
 * selected state in an embedded CmpDetailsPanel. onEntry has the generator build the states, fills
 * the combo with their table names and selects the first row, which loads that state into the
 * details panel. Changing the selection first validates the shown state, and the page stays on
 * that state if validation fails. onExit rejects duplicate bean classes across all states, then
 * validates the shown state.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.ide.controls.GridBagConstants;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.CmpGenerator;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Panel where we edit bean details (bean name, etc.).
 * The bean details panel appears below the table combo box.
 *
 */
public class CmpEntities20Panel extends DefaultTraversablePanel 
                                implements GridBagConstants, ActionListener
{
  @Override
  public void onEntry(TraversableContext tc)
  {
    // When the context's direction is 2, the page keeps its existing states, combo contents and
    // details untouched.
    if (tc.getDirection() == 2)
      return;

    // Kept so later selection changes can pass it to the details panel's onEntry; it must be set
    // before _onEntry selects the first row.
    _tc = tc;
        
    if (EjbUtils.isEjb30(CmpProperties.getEjbVersion(tc)))
    {
      _cmpDetailsPanel.setBorder(BorderFactory.createTitledBorder(
                          EJBArb.getString(709)));
    }
    else
    {
      _cmpDetailsPanel.setBorder(BorderFactory.createTitledBorder(
                                 EJBArb.getString(708)));
    }

    WizardCallbacks wizardCallbacks = tc.getWizardCallbacks();

    // The wizard buttons are disabled while the states are generated and enabled again afterwards.
    wizardCallbacks.wizardEnableButtons(Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
       
    CmpGenerator cmpGenerator = CmpProperties.getCmpGenerator(tc);
    cmpGenerator.generateEjbStates();
    wizardCallbacks.wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);

    _onEntry(tc);

    tc.getWizardCallbacks().wizardSetInitialFocus(_tableCombo);
  }

  @Override
  public void onExit(TraversableContext tc) throws TraversalException
  {
    boolean duplicateExists = false;
    String duplicateBeanClass = null;
    
    // Each pair of states is compared once, and the first match ends both loops; its bean class is
    // named in the message, e.g. states with bean classes A, B, A report A.
    if (_ejbStates != null)
    {
      for (int outer = 0; outer < _ejbStates.size() - 1; outer++)
      {
        NewEjbState ejbStateOuter = (NewEjbState) _ejbStates.get(outer);
        for (int inner = outer + 1; inner < _ejbStates.size(); inner++)
        {
          NewEjbState ejbStateInner = (NewEjbState) _ejbStates.get(inner);
          if (EjbUtils.isFileNameEqual(ejbStateOuter.getBeanClass(), 
                                 ejbStateInner.getBeanClass()))
          {
            duplicateExists = true;
            duplicateBeanClass = ejbStateOuter.getBeanClass();
            break;
          }
        }
        if (duplicateExists)
          break;
      }
    }
    
    if (duplicateExists)
    {
      throw new TraversalException(EJBArb.format(
                                   716, 
                                   duplicateBeanClass));
    }
    
    // The shown state's fields are validated only after no duplicates are found.
    _cmpDetailsPanel.onExit(tc);
  }

  private void _onEntry(TraversableContext tc)
  {
    _ejbStates = CmpProperties.getEjbStates(tc);
  
    // Removing the listener while the combo is emptied and refilled keeps those changes from
    // running actionPerformed. Clearing the current state keeps the later selection from
    // validating a state of the old list.
    _tableCombo.removeActionListener(this);
    _tableCombo.removeAllItems();

    _currEjbState = null;
    _currIndex = -1;
    
    if (_ejbStates != null)
    {
      Iterator iter = _ejbStates.iterator();
      while (iter.hasNext())
        _tableCombo.addItem(((NewEjbState) iter.next()).getTable());
    }
   
    _tableCombo.addActionListener(this);

    // Selecting index 0 fires actionPerformed, which loads the first state into the details panel;
    // with no states the combo stays empty.
    if (_ejbStates != null && _ejbStates.size() > 0)
      _tableCombo.setSelectedIndex(0);    
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    if (src.equals(_tableCombo))
    {
      if (_currEjbState != null)
      {
        try
        {
          // The details panel's onExit never reads its context, so null is passed.
          _cmpDetailsPanel.onExit(null);
        }
        catch (TraversalException ex)
        {
          EjbUtils.messageBox(ex.getMessage(), 0, 0);
          // On failure the message is shown and the previous row is selected again, so the user
          // stays on the state that failed.
          _tableCombo.setSelectedIndex(_currIndex);
          return;        
        }
      }
      
      _currIndex = _tableCombo.getSelectedIndex();
      if (_currIndex != -1)
      {
        // Combo rows were added in list order, so the selected index maps directly into the state
        // list.
        _currEjbState = (NewEjbState) _ejbStates.get(_currIndex);
        if (_currEjbState == null)
          return;
        
        _cmpDetailsPanel.setEjbState(_currEjbState);
        _cmpDetailsPanel.onEntry(_tc);
      }
      else 
      {
        _currEjbState = null;      
      }
    }
  }
  
  public CmpEntities20Panel()
  {
      try
      {
          jbInit();
      }
      catch (Exception ex)
      {
          ex.printStackTrace();
      }
      setHelpID("f1_ejb_cmpwiz_classdetails_html");
  }

  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());

    _cmpDetailsPanel.setBorder(BorderFactory.createTitledBorder(
                               EJBArb.getString(708)));
    ResourceUtils.resLabel(_tableLabel, _tableCombo, EJBArb.getString(707));
    add(_tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 
            ,GridBagConstraints.WEST ,GridBagConstraints.NONE, new Insets(5, 0, 13, 5), 0, 0));
    add(_tableCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0 
            ,GridBagConstraints.CENTER ,GridBagConstraints.HORIZONTAL, new Insets(2, 2, 10, 2), 0, 0));
    add(_cmpDetailsPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  private JLabel _tableLabel = new JLabel();
  private JComboBox _tableCombo = new JComboBox();
  private CmpDetailsPanel _cmpDetailsPanel = new CmpDetailsPanel();

  private List _ejbStates;
  private int _currIndex = -1;
  private NewEjbState _currEjbState;
  /**
   * Index -1 and a null current state mean no state is shown.
   */
  private TraversableContext _tc;
}
