package oracle.jdevimpl.ejb.editors;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.SessionEngine;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Page to toggle the timer service of a session bean.
 */
final class SessionBeanTimerObjectPage extends SessionBeanAbstractPage {
  SessionBeanTimerObjectPage(SessionBeanFlatEditor gui) {

    // The editor must be stored before layoutComponents, which builds the sub-panel.
    _gui = gui;
    layoutComponents();
  }

  /**
   * Layout the panel components
   */
  private void layoutComponents() {

    setLayout(new GridBagLayout());
    addPageHeader(EJBArb.getString(1161));
    addSubPanel(EJBArb.getString(1162), EJBArb.getString(1163),
                new timerObjectPanel(), 1, true);
  }

  private class timerObjectPanel extends SessionBeanAbstractSubPanel {
    private JCheckBox timerObjectCheckBox;
    private EjbEngine engine;

    timerObjectPanel() {

      super();
      // The engine is read once at construction and cached, so the action handler keeps using this
      // engine even if the page's engine changes later.
      engine              = getEjbEngine();
      timerObjectCheckBox = new JCheckBox();
      setLayout(new GridBagLayout());

      // Timer service check box
      ResourceUtils.resButton(timerObjectCheckBox, EJBArb.getString(1164));
      // Weight 1 in both directions lets this single check box take up the whole cell, anchored to
      // the west.
      add(timerObjectCheckBox, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      insets, 0, 0));

      // Set the check box value when the panel is initially shown
      synchronizeWithSource();

      // Commit changes when action event is fired
      timerObjectCheckBox.addActionListener(this);

      // Listening starts only after the initial sync, so the starting state does not add or remove
      // the timer service.
      attach(getSourceFile());
    } // end timerObjectPanel()

    /**
     *  Set the check box to reflect whether the timer service is implemented.
     */
    protected void synchronizeWithSource() {
      if (getEjbEngine() != null) {
        timerObjectCheckBox.setSelected(((SessionEngine) getEjbEngine()).isTimerServiceImplemented());
      }
    } // end synchronizeWithSource()

    /**
     * Each toggle adds or removes the timer service and then commits the module transaction, so
     * every click is saved on its own.
     */
    public void actionPerformed(ActionEvent e) {

      Object src = e.getSource();
      if (src.equals(timerObjectCheckBox)) {
        if (timerObjectCheckBox.isSelected()) {
          ((SessionEngine) engine).addTimerService(false);
        }
        else {
          ((SessionEngine) engine).removeTimerService();
        }
        EjbAppManager.getEjbModuleEngine(_project).commitTrans();
      }
    } // end actionPerformed()
  } // end timerObjectPanel
} // end SessionBeanTimerObjectPage{}
