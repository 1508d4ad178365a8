package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.engine.db.DBRevEngineProps;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;

/**
 * Wizard page that lets the user pick how the CMP entity beans reach the database: an online
 * connection, an offline database in the project, or an application server data source. The chosen
 * value is stored in the wizard context and also returned as the exit transition.
 */
public final class CmpConnectionTypePanel extends DefaultTraversablePanel implements ActionListener 
{

    /**
     * Set after the first onEntry so the form is built only once, however often the page is
     * entered.
     */
    private boolean _initialized;

    // components that comprise the form
    private MultiLineLabel descriptionText = new MultiLineLabel();
    private JRadioButton _onlineConnBtn = new JRadioButton();
    private JRadioButton _offlineConnBtn = new JRadioButton();
    private JRadioButton _dataSourceConnBtn = new JRadioButton();
    private JPanel choicePanel = new JPanel(new GridBagLayout());
    private MultiLineLabel choiceText = new MultiLineLabel();
    /**
     * Kept as a field because actionPerformed changes this border's title when another connection
     * type is picked.
     */
    private TitledBorder choicePanelBorder = BorderFactory.createTitledBorder(EJBArb.getString(693));
    
    public CmpConnectionTypePanel() {
    }

    private void initialize() {
        setLayout(new GridBagLayout());
        // description of what the panel does
        descriptionText.setTextWrapper(WordWrapper.getTextWrapper());
        descriptionText.setText(EJBArb.getString(689));

        // buttons to select the connection type: online, offline or data source
        ButtonGroup connTypeBtnGrp = new ButtonGroup();
        connTypeBtnGrp.add(_onlineConnBtn);
        connTypeBtnGrp.add(_offlineConnBtn);
        connTypeBtnGrp.add(_dataSourceConnBtn);

            
        // Online is the default so that one button in the group is always selected before onEntry
        // restores a stored choice.
        _onlineConnBtn.setSelected(true);
        choicePanel.setBorder(choicePanelBorder);

        choiceText.setTextWrapper(WordWrapper.getTextWrapper());
        choiceText.setText(EJBArb.getString(694));
    
        ResourceUtils.resButton(_onlineConnBtn, EJBArb.getString(690));
        ResourceUtils.resButton(_offlineConnBtn, EJBArb.getString(691));
        ResourceUtils.resButton(_dataSourceConnBtn, EJBArb.getString(692));
        
        Insets insets = new Insets(5, 5, 5, 5);

        add(descriptionText, gbc(0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,insets,0,0));
        add(_onlineConnBtn, gbc(0,1,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,insets,0,0));
        add(_offlineConnBtn, gbc(0,2,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,insets,0,0));
        add(_dataSourceConnBtn, gbc(0,3,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,insets,0,0));
        choicePanel.add(choiceText,
                        gbc(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, insets, 0, 0));
        
        add(choicePanel,gbc(0,4,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,insets,0,0));
        
        _onlineConnBtn.addActionListener(this);
        _offlineConnBtn.addActionListener(this);
        _dataSourceConnBtn.addActionListener(this);
    }

    public String getTitle() {
        return EJBArb.getString(688);
    }

    /**
     * Take stock of the current page state. Initialize the form components if
     * necessary. Enable/Disable the buttons as appropriate.
     *
     * @param tc The context from the wizard, containing state information
     */
    @Override
    public void onEntry(TraversableContext tc) {
        // Initialize the layout if this is the first time we're being called
        if (!_initialized) {
            initialize();
            _initialized = true;
        }

        String connectionType = EjbWizUtils.getConnectionType(tc);

        // Any value other than the offline or data source key, including null on a first visit,
        // falls back to the online button.
        if ("_offlineDatabaseConnection".equals(connectionType)) {
            _offlineConnBtn.setSelected(true);
        } else if ("_dataSourceConnection".equals(connectionType)) {
            _dataSourceConnBtn.setSelected(true);
        } else {
            _onlineConnBtn.setSelected(true);
        }

        // Back and Next are enabled and Finish is disabled, so the wizard cannot be finished from
        // this page.
        tc.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
        tc.getWizardCallbacks().wizardSetInitialFocus(_onlineConnBtn);
    }

    /**
     * Store the selected connection type in the context. Fails if an offline
     * connection is chosen but the project has no offline database.
     *
     * @param tc The context from the wizard, containing state information
     */
    @Override
    public void onExit(TraversableContext tc) throws TraversalException {
        String connectionType;

        // The offline choice is rejected before anything is stored when the project lists no
        // offline database providers, so the user stays on this page.
        if (_offlineConnBtn.isSelected()) {
            Project p = EjbWizUtils.getProject(tc);
            List<OfflineDBObjectProvider> pros = OfflineDBObjectProvider.listDBObjectProviders(p);
            if (pros.isEmpty()) {
                throw new TraversalException("No Offline Database available in Project");
            }
            // These keys must match those tested in onEntry and returned by getExitTransition, or
            // a stored choice will not be restored or routed.
            connectionType = "_offlineDatabaseConnection";
        } else if (_dataSourceConnBtn.isSelected()) {
            connectionType = "_dataSourceConnection";
        } else {
            connectionType = "_onlineDatabaseConnection";
        }
        EjbWizUtils.setConnectionType(tc, connectionType);
        // Puts the reverse-engineering context under the Context class name so later pages can
        // look it up by that key.
        tc.put(Context.class.getName(), DBRevEngineProps.getContext(tc));

        super.onExit(tc);
    }

    /**
     * Set initial focus on the first choice.
     * @return _onlineConnBtn the online connection radio button.
     */
    public Component getInitialFocus() {
        return _onlineConnBtn;
    }

    /**
     * Updates the description text and border title of the bottom panel
     * for the chosen connection type. The button selection itself is left
     * to the ButtonGroup.
     * @param e Action Event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      Object src = e.getSource();
      // The bottom panel shows the description and title for the selected type. Any source other
      // than the offline or data source button, which here means the online button, restores the
      // default text.
      if (src.equals(_offlineConnBtn)) {
        choiceText.setText(EJBArb.getString(696));
        choicePanelBorder.setTitle(
            EJBArb.getString(695));
        // Called so the panel repaints with the changed border title.
        choicePanel.updateUI();
      } else if (src.equals(_dataSourceConnBtn)) {
                choiceText.setText(EJBArb.getString(698));
                choicePanelBorder.setTitle(
                    EJBArb.getString(697));
                choicePanel.updateUI();
      } else {
        choiceText.setText(EJBArb.getString(694));
        choicePanelBorder.setTitle(
            EJBArb.getString(693));
        choicePanel.updateUI();
      }
    }

    /**
     * Returns the same keys that onExit stores, so the wizard's route follows the current button
     * even if onExit has not run yet.
     */
    public Object getExitTransition() {
        if ( _offlineConnBtn.isSelected() ) {
            return "_offlineDatabaseConnection";
        }
        else if ( _dataSourceConnBtn.isSelected() ) {
            return "_dataSourceConnection";
        }
        return "_onlineDatabaseConnection";
    }

}
