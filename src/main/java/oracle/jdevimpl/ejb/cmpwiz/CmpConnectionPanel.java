/*
 * Wizard page that always shows an AppDatabaseConnPanel. Below it, it shows an EjbPmPanel when the
 * context asks for the CMP persistence manager panel and the EJB version is not 3.0. Layout is
 * built on the first entry with direction 1. Each such entry then adds or removes the EjbPmPanel,
 * forwards onEntry to the child panels and lets the connection panel set the wizard buttons. On
 * exit with direction 1 the children's onExit run and the name under CHOSEN_DB_CONN_NAME is copied
 * into CmpProperties.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProviderFactory;
import oracle.javatools.db.Database;
import oracle.jdeveloper.db.panels.AppDatabaseConnPanel;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.ejbwiz.EjbPmPanel;
import oracle.jdevimpl.ejb.ejbwiz.EjbWizUtils;

/**
 *  This panel contains all the components displayed on the CMP Wizard Connection
 *  panel.
 */
public class CmpConnectionPanel extends DefaultTraversablePanel {
    private WizardCallbacks _wizardCallbacks;
    private final AppDatabaseConnPanel _connPanel = new AppDatabaseConnPanel();
    private EjbPmPanel _ejbPmPanel;
    private boolean _initialized;
    private String _cmExceptionText;
    /**
     * True while _ejbPmPanel is attached, so _maybeAddPmPanel adds or removes it only when its
     * conditions change.
     */
    private boolean _pmPanelIncluded;
    /**
     * These protected accessors return null here; a subclass may override them.
     */
    protected JWrappedLabel getPmDescription() {
        return null;
    }
    protected JLabel getPersistenceManagerLabel() {
        return null;
    }
    protected JComboBox getPersistenceManagerCombo() {
        return null;
    }

    public CmpConnectionPanel() {
        super();
        HelpUtils.setHelpID(this, "f1_ejb_cmpwiz_connection_html");
    }

    /**
     * Perform basic initialization, populate controls with default values.
     */
    @Override
    public void onEntry( final TraversableContext tc ) {
        super.onEntry(tc);
        if (tc.getDirection() == 1) {
            if (!_initialized)
            {
              try
              {
                // Exceptions are discarded and _initialized is still set, so layout is attempted
                // only once.
                layoutComponents(tc);
              }
              catch (Exception ex)
              {
              }
                _initialized = true;
            }
            // Runs on every entry with direction 1. For example, with the include flag set, an EJB
            // version for which isEjb30 is true removes an attached EjbPmPanel, and any other
            // version adds it.
            _maybeAddPmPanel(tc);
            _wizardCallbacks = tc.getWizardCallbacks( );
            _connPanel.onEntry(tc);
            if (EjbWizUtils.getIncludeCmpPmPanel(tc))
              _ejbPmPanel.onEntry(tc);
            setNextEnabled();
        }
    }
    private void layoutComponents(TraversableContext tc)
    {
      setLayout(new GridBagLayout());
      // _ejbPmPanel is created only if the include flag is set at this first layout.
      if (EjbWizUtils.getIncludeCmpPmPanel(tc))
      {
        _ejbPmPanel = new EjbPmPanel();
      }
      add( _connPanel, new GridBagConstraints( 0, 0, 1, 1, 1, 1,
                                                               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                               new Insets(0,0,0,0), 0, 0));
    }

    private void _maybeAddPmPanel(TraversableContext tc)
    {
      if (EjbWizUtils.getIncludeCmpPmPanel(tc) &&
          !EjbUtils.isEjb30(CmpProperties.getEjbVersion(tc)))
      {
        if (!_pmPanelIncluded)
        {
          // Row 1 with weighty 0 and fill HORIZONTAL keeps this panel at its preferred height,
          // leaving all extra vertical space to the connection panel.
          add(_ejbPmPanel
             , new GridBagConstraints( 0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
          _pmPanelIncluded = true;
        }
      }
      else if (_pmPanelIncluded)
      {
        remove(_ejbPmPanel);
        _pmPanelIncluded = false;
      }
    }
    /**
     * Transfer content of this panel to the <code>TraversableContext</code>
     * whose reference is passed.
     */
    @Override
    public void onExit(final TraversableContext tc)
        throws TraversalException {
        if (tc.getDirection() == 1) {
            _connPanel.onExit(tc);
            String currConn = (String)tc.get("CHOSEN_DB_CONN_NAME");
            CmpProperties.setCurrConnName( tc, currConn );
            if (EjbWizUtils.getIncludeCmpPmPanel(tc))
              _ejbPmPanel.onExit(tc);
        }
        super.onExit(tc);
    }

    /**
     * Tries to establish a connection to the currConn that was passed as the
     * parameter and closes the resulting database again when done.
     *
     * @param tc               The traversable context
     * @param currConn         Name of OOPS connection
     */
    private void establishConnection(final String currConn
                                   , final TraversableContext tc ) {

        // doWork returns the provider, or null with the message kept in _cmExceptionText; nothing
        // is stored in the context.
        ProgressRunnable runner = new ProgressRunnable() {
            @Override
            protected Object doWork() {
              _cmExceptionText = null;
                try {
                    return DBObjectProviderFactory.findOrCreateProvider(currConn);
                } catch (DBException e) {
                  _cmExceptionText = e.getMessage();
                  return null;
                }
            }

            @Override
            protected void finish(Object result) {
                if (result instanceof Database){
                    ((Database)result).close();
                }
            }
        };

        runner.setTitle(EJBArb.getString(703));
        runner.setMessage(EJBArb.format(704, currConn));

        try {
            runner.start(true);
        } catch (ProgressException ex) {
          /* intentionally ignored */
        }
    }

    /**
     * Button state depends only on the connection panel, not on the persistence manager panel.
     */
    private void setNextEnabled() {
      _connPanel.checkWizardButtons();
    }
}
