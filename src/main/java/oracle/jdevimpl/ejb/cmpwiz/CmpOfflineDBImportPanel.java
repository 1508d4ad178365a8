/*
 * Wizard page that shows a description above an offline database panel, hides project choice in
 * that panel, and forwards entry and exit to it. Its layout is built once, on first entry.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.resource.EJBArb;

public class CmpOfflineDBImportPanel extends DefaultTraversablePanel {
  private boolean _initialized;
  private OfflineDBPanel offlineDBPanel = new OfflineDBPanel();
	private final Insets textInsets = new Insets(0,0,15,0);
	private final Insets panelInsets = new Insets(0,0,25,0);
  
  private void initialize() throws Exception {
    setLayout(new GridBagLayout());
    JMultiLineLabel descText = new JMultiLineLabel(EJBArb.getString(1389));
    JLabel pad = new JLabel();
    // y starts at -1 so that each ++y places the next component one row lower, starting at row 0;
    // only the database panel takes extra height.
    int y = -1;
    add(descText, gbc(0, ++y,4,1,1,0, GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,textInsets,0,0));
    add(offlineDBPanel,gbc(0,++y,4,1,1,1, GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,panelInsets,0,0));
  	add(pad,gbc(0,++y,4,1,1,0, GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,panelInsets,0,0));
  	add(pad,gbc(0,++y,4,1,1,0, GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,panelInsets,0,0));
  	add(pad,gbc(0,++y,4,1,1,0, GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,panelInsets,0,0));
  }
  
  public CmpOfflineDBImportPanel() {
    super();
    this.offlineDBPanel.setShowProjects(false);
  }

  @Override
  public void onEntry(TraversableContext tc) {
    super.onEntry(tc);
    // _initialized becomes true only if initialize completes, so a failed build is tried again on
    // the next entry.
    if (!_initialized) {
      try {
        initialize();
        _initialized = true;
      } catch (Exception e) {
      }
    }
    this.offlineDBPanel.onEntry(tc);
    // Enables the first two wizard buttons and disables the third.
    tc.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE,Boolean.TRUE,Boolean.FALSE);
  }

  /**
   * If the inner panel's onExit throws, the superclass's onExit is skipped and the traversal
   * stops.
   */
  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    // call our panel's onExit first
    offlineDBPanel.onExit(tc);
    // then the superclass's
    super.onExit(tc);
  }
}
