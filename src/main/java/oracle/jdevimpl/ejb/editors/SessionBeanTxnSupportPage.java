/*
 * Shows a session bean's transaction type as a pair of mutually exclusive radio buttons, Container
 * and Bean, inside a single sub-panel on the page. When the sub-panel is built, it reads the
 * current type from the bean's engine and selects the matching button. After that, each click on
 * either button writes the chosen type back through the engine captured at construction, then
 * commits the module transaction for the project. The initial selection is made before the action
 * listeners are registered.
 */
package oracle.jdevimpl.ejb.editors;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Create panel to edit the transaction type.  Values may be one of 
 * Container or Bean.
 */
final class SessionBeanTxnSupportPage 
  extends SessionBeanAbstractPage {  
  
  SessionBeanTxnSupportPage(SessionBeanFlatEditor gui) {
    
    _gui = gui;
    layoutComponents();
  } 

  /**
   * Layout the panel components
   */
  private void layoutComponents() {
    
    setLayout(new GridBagLayout());
    addPageHeader(EJBArb.getString(1145));
    addSubPanel(EJBArb.getString(1146), EJBArb.getString(1147), 
                new txnSupportPanel(), 1, true);
  } 

  /**
   * Sub-panel that both reads and writes the bean's transaction type. It registers itself as the
   * action listener of the two transaction-type buttons.
   */
  private class txnSupportPanel extends SessionBeanAbstractSubPanel {
    private JRadioButton sessTransBeanBtn;
    private JRadioButton sessTransContainerBtn;
    private JRadioButton sessTransContManMethodBtn;
    private JRadioButton sessTransContManBeanBtn;
    private JLabel sessTransContMan;
    private EjbEngine engine;
    
    txnSupportPanel() {
      
      super();
      // Captured once at construction and used for every write in actionPerformed, while
      // synchronizeWithSource asks getEjbEngine again each time.
      engine = getEjbEngine();
      
      setLayout(new GridBagLayout());
      sessTransContainerBtn = new JRadioButton();
      sessTransBeanBtn = new JRadioButton();
      ButtonGroup sessTransBtnGrp = new ButtonGroup();
      sessTransBtnGrp.add(sessTransContainerBtn);
      sessTransBtnGrp.add(sessTransBeanBtn);
      ResourceUtils.resButton(sessTransContainerBtn, EJBArb.getString(606));
      ResourceUtils.resButton(sessTransBeanBtn, EJBArb.getString(607)); 
      
      // A second button group with its own buttons and label is created here, but only the first
      // two buttons are laid out and listened to below.
      ButtonGroup sessTransContBtnGroup = new ButtonGroup();
      sessTransContManMethodBtn = new JRadioButton();
      sessTransContManBeanBtn = new JRadioButton();
      sessTransContMan = new JLabel(EJBArb.getString(1148));
      ResourceUtils.resButton(sessTransContManMethodBtn, EJBArb.getString(1149));
      ResourceUtils.resButton(sessTransContManBeanBtn, EJBArb.getString(1150)); 
      sessTransContBtnGroup.add(sessTransContManMethodBtn);
      sessTransContBtnGroup.add(sessTransContManBeanBtn);
      
      int y = 0;
      add(sessTransContainerBtn, 
          new GridBagConstraints(0, y, 1, 1, 0, 0, 
                                 GridBagConstraints.WEST, 
                                 GridBagConstraints.HORIZONTAL, insets, 0, 
                                 0));
      add(sessTransBeanBtn, 
          new GridBagConstraints(0, ++y, 1, 1, 1, 0,
                                 GridBagConstraints.WEST, 
                                 GridBagConstraints.HORIZONTAL, insets, 0, 0));
      
      // Set the radio button value when the panel is initially shown
      synchronizeWithSource();
                   
      // Commit changes when action events are fired
      sessTransContainerBtn.addActionListener(this);
      sessTransBeanBtn.addActionListener(this);
      
      attach(getSourceFile());
    } // end txnSupportPanel()
    
    /**
     *  Set the radio buttons to reflect the transaction type of the bean.
     */
    protected void synchronizeWithSource() {
      // With no engine, no button is selected and the page shows no transaction type.
      if (getEjbEngine() != null) {
        // The engine is cast to SessionEngine, so this panel only works for session beans. A value
        // other than exactly "Container" or "Bean" selects neither button.
        String txnAttribType = ((SessionEngine)getEjbEngine()).getTransactionType();

        // if the attribute is defined, set the radio button accordingly
        if ("Container".compareTo(txnAttribType) == 0) {
          sessTransContainerBtn.setSelected(true);
        }
        else if ("Bean".compareTo(txnAttribType) == 0) {
          sessTransBeanBtn.setSelected(true);
        }
      }
    } // end synchronizeWithSource()
    
    /**
     * A click on a button that is already selected still arrives here and writes the same value
     * again.
     */
    public void actionPerformed(ActionEvent e) {
      
      Object src = e.getSource();
      if (src.equals(sessTransContainerBtn)) {
        if (sessTransContainerBtn.isSelected()) {
          ((SessionEngine)engine).setTransactionType("Container");
        }
      }
      else if (src.equals(sessTransBeanBtn)) {
        if (sessTransBeanBtn.isSelected()) {
          ((SessionEngine)engine).setTransactionType("Bean");
        }
      }
      // Runs after every action event from either button, so each click commits the module
      // transaction.
      EjbAppManager.getEjbModuleEngine(_project).commitTrans(); 
    }
  } // end txnSupportPanel
} // end SessionBeanTxnSupportPage{}
