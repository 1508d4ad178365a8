// Stand-in for the IDE's AppServerConnectionsPanel: a prompt and a combo box of the AppServerManager's connection names.
package oracle.jdeveloper.server.dt.panels;

import java.awt.BorderLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.jdeveloper.server.connection.AppServerManager;

public class AppServerConnectionsPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  private final JLabel prompt = new JLabel();
  private final JComboBox<String> combo = new JComboBox<>();

  public AppServerConnectionsPanel(AppServerManager manager) {
    super(new BorderLayout(4, 4));
    this.manager = manager;
    combo.setModel(new DefaultComboBoxModel<>(manager.list().toArray(new String[0])));
    prompt.setLabelFor(combo);
    add(prompt, BorderLayout.WEST);
    add(combo, BorderLayout.CENTER);
  }

  /** The connection last chosen (saveSettings), kept for the session. */
  private static String lastConnection;

  private final AppServerManager manager;

  /** Lists the manager's connections again and selects the one last saved. */
  public void loadSettings() {
    Object keep = lastConnection != null ? lastConnection : combo.getSelectedItem();
    combo.setModel(new DefaultComboBoxModel<>(manager.list().toArray(new String[0])));
    if (keep != null) {
      combo.setSelectedItem(keep);
    }
  }

  /** Remembers the selected connection. */
  public void saveSettings() {
    lastConnection = getConnectionName();
  }

  public java.awt.Component getDefaultFocusComponent() {
    return combo;
  }

  public void setConnectionPrompt(String text) {
    prompt.setText(text);
  }

  public JComboBox getConnectionsCombo() {
    return combo;
  }

  /** The selected connection name, or null. */
  public String getConnectionName() {
    Object o = combo.getSelectedItem();
    return o == null ? null : o.toString();
  }
}
