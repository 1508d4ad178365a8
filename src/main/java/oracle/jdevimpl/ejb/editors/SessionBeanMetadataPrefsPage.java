package oracle.jdevimpl.ejb.editors;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.layout.VerticalFlowLayout;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Page to choose between annotation metadata and a customized
 * deployment descriptor for a session bean.
 */
final class SessionBeanMetadataPrefsPage 
  extends SessionBeanAbstractPage {
  /**
   * The editor must be stored before layoutComponents runs, since the sub-panel built there reads
   * state through the page.
   */
  SessionBeanMetadataPrefsPage(SessionBeanFlatEditor gui) {
    
    _gui = gui;
    layoutComponents();
  } 

  /**
   * Layout the panel components
   */
  private void layoutComponents() {
    
    // Vertical flow stacks the header above the sub-panel in the order they are added.
    setLayout(new VerticalFlowLayout());
    addPageHeader(EJBArb.getString(1136));
    addSubPanel(
                EJBArb.getString(1137), EJBArb.getString(1138),
                new metadataPrefsPanel(), 1, true);
  } 
  
  private class metadataPrefsPanel 
    extends SessionBeanAbstractSubPanel {
    private JRadioButton metaPrefsAnnonBtn;
    private JRadioButton metaPrefsCustomBtn;
    
    metadataPrefsPanel() {
      
      super();
      setLayout(new GridBagLayout());
      
      // Create radio button for metadata preferences
      metaPrefsAnnonBtn = new JRadioButton();
      // Both buttons share one group, so selecting one clears the other and exactly one choice can
      // be active.
      metaPrefsCustomBtn = new JRadioButton();       
      ButtonGroup metaPrefsBtnGrp = new ButtonGroup();
      metaPrefsBtnGrp.add(metaPrefsAnnonBtn);
      metaPrefsBtnGrp.add(metaPrefsCustomBtn);
      ResourceUtils.resButton(metaPrefsAnnonBtn, EJBArb.getString(457));
      ResourceUtils.resButton(metaPrefsCustomBtn, EJBArb.getString(458));
      
      // Layout components
      int y = 0;
      add(metaPrefsAnnonBtn, 
          new GridBagConstraints(0, y, 1, 1, 0, 0, 
                                 GridBagConstraints.WEST, 
                                 GridBagConstraints.HORIZONTAL, insets, 0, 
                                 0));
      // The second row takes all spare weight, which keeps both buttons pinned to the top-left of
      // the panel.
      add(metaPrefsCustomBtn, 
          new GridBagConstraints(0, ++y, 1, 1, 1, 1, 
                                 GridBagConstraints.WEST, 
                                 GridBagConstraints.HORIZONTAL, insets, 0, 
                                 0));
      
      
      // Set the radio button value when the panel is initially shown
      synchronizeWithSource();
      
      // Commit changes when action events are fired
      metaPrefsAnnonBtn.addActionListener(this);
      metaPrefsCustomBtn.addActionListener(this);     
      
      // Listeners are added only after the initial sync, so setting the starting selection does
      // not remove or create the ejb-jar node.
      attach(getSourceFile());
    } // end metadataPrefsPanel()
    
    /**
     *  Set the radio buttons to reflect whether an ejb-jar node exists.
     */
    protected void synchronizeWithSource() {
      // With no engine neither button is selected, and the panel shows no choice.
      if (getEjbEngine() != null) {
        if (getEjbEngine().getEjbJarNode() != null) {
          metaPrefsCustomBtn.setSelected(true);
        }
        else {
          metaPrefsAnnonBtn.setSelected(true);
        }
      }
    } // end synchronizeWithSource()
    
    /**
     *  Nothing to do here; changes are applied in actionPerformed.
     */
    protected void updateSource() {
    } // end updateSource()
    
    /**
     * Changes take effect at once rather than through updateSource. Choosing annotations removes
     * the project's ejb-jar node, and choosing a custom descriptor finds it or creates it.
     */
    public void actionPerformed(ActionEvent e) {
      
      Object src = e.getSource();
      // The isSelected checks keep a click on the current choice from repeating the action on the
      // node.
      if (src.equals(metaPrefsAnnonBtn)) {
        if (metaPrefsAnnonBtn.isSelected()){
          // removes the ejb-jar node of the current project
          EjbAppManager.removeEjbJarNode(_project);
        }
      }
      else if (src.equals(metaPrefsCustomBtn)) {
        if (metaPrefsCustomBtn.isSelected()) {
          
          // finds or creates the ejb-jar node
        EjbAppManager.findOrCreateEjbJarNode(_project);
        }
      }
    } // end actionPerformed()
  } // end metadataPrefsPanel
} // end SessionBeanMetadataPrefsPage{}
