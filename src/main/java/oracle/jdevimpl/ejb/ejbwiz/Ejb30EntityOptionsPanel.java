package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.resource.EJBArb;

public class Ejb30EntityOptionsPanel extends DefaultTraversablePanel
       implements EjbConstants {
  private JLabel _accessTypeLabel;
  private JRadioButton _accessTypePropertyBtn;
  private JRadioButton _accessTypeFieldBtn;
  private JCheckBox _implSerializableCheck;
  
  /**
   * Any layout failure is swallowed, leaving the fields null. setEnabled would then throw
   * NullPointerException.
   */
  public Ejb30EntityOptionsPanel() {
    try {
      layoutComponents();
    }
    catch (Exception ex) {
    } 
  } // end constructor
  
  /**
   * Enables/disables the control.
   * 
   * @param enable to enable or disable the component.
   */
  public void setEnabled(boolean enable) {
    
    // The child controls are enabled along with the panel, because disabling a container alone
    // does not disable its children.
    super.setEnabled(enable);
    _accessTypeLabel.setEnabled(enable);
    _accessTypeFieldBtn.setEnabled(enable);
    _accessTypePropertyBtn.setEnabled(enable);
    _implSerializableCheck.setEnabled(enable);    
  } // end setEnabled()

  private void layoutComponents() {   
    setLayout(new GridBagLayout());
    ButtonGroup accessTypeBtnGrp = new ButtonGroup();
    _accessTypeLabel = new JLabel(EJBArb.getString(610));    
    _accessTypePropertyBtn = new JRadioButton();
    _accessTypeFieldBtn = new JRadioButton();
    // Field and property access share one group, so they are mutually exclusive.
    accessTypeBtnGrp.add(_accessTypeFieldBtn);
    accessTypeBtnGrp.add(_accessTypePropertyBtn);
    _implSerializableCheck = new JCheckBox();
    Insets insets = new Insets(5,5,5,5);
    add(_accessTypeLabel,
        new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL, insets, 0, 0));
    add(_accessTypeFieldBtn,
        new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL, insets, 0, 0));
    add(_accessTypePropertyBtn,
        new GridBagConstraints(2, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL, insets, 0, 0));  
    // The check box spans all three columns under the access-type row.
    add(_implSerializableCheck,
        new GridBagConstraints(0, 3, 3, 1, 1, 0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL, insets, 0, 0));
    ResourceUtils.resButton(_accessTypeFieldBtn, EJBArb.getString(611));
    ResourceUtils.resButton(_accessTypePropertyBtn, EJBArb.getString(612));
    ResourceUtils.resButton(_implSerializableCheck, EJBArb.getString(613));
  } // end layoutComponents()  
 
  
  /**
   * <p>Invoked when the panel is entered by the controller.  This happens when
   * 'Next' is clicked and this panel is immediately after the previous panel
   * in the traversable, or when 'Previous' is clicked and this panel is
   * immediately before the previous panel in the traversable.</p>
   * 
   * @param context controller provided context
   */
  public void onEntry(TraversableContext context) {
    
    super.onEntry(context);
    
    // only initialize the controls when traversing forward
    if (context.getDirection() == 1) {
      boolean isFieldAccessType = CmpProperties.getIsFieldAccessType(context);
      if (isFieldAccessType) {
        _accessTypeFieldBtn.setSelected(true);
      }
      else {
        _accessTypePropertyBtn.setSelected(true);
      }
      _implSerializableCheck.
      setSelected(CmpProperties.getCmp30ImplSerializable(context));
    }
  } // end onEntry
  
  
  /**
   * <p>Invoked when the panel is exited by the controller.  Stores the
   * selected access type and serialization choice in the context.</p>
   * 
   * @param context controller provided context
   * 
   * @throws TraversalException if the panel is not ready to be exited.
   */
  public void onExit(TraversableContext context) throws TraversalException {
    
    // Saving isFieldAccessType(field selected) means that when neither button is selected,
    // property access is recorded.
    CmpProperties.setIsFieldAccessType(context, 
                                       _accessTypeFieldBtn.isSelected());
    
    CmpProperties.
    setCmp30ImplSerializable(context, _implSerializableCheck.isSelected());
    
    super.onExit(context);
  } // end onExit
} // end Ejb30EntityOptionsPanel
