// Stand-in for the IDE's AppConnectionPanelUI: a label and a combo box of the application's named
// database connections (AppDatabaseConnections), optionally with a button to add a connection.
package oracle.jdeveloper.db.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.util.Namespace;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class AppConnectionPanelUI extends JPanel {
  private final JLabel label = new JLabel("Connection:");
  private final JComboBox<String> combo = new JComboBox<>();
  private Context context;

  public AppConnectionPanelUI() {
    this(true);
  }

  /** canAdd: offer a "New..." button that adds a connection to the application's connections file. */
  public AppConnectionPanelUI(boolean canAdd) {
    super(new GridBagLayout());
    label.setLabelFor(combo);
    add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 5), 0, 0));
    add(combo, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    if (canAdd) {
      JButton add = new JButton("New...");
      add.addActionListener(e -> addConnectionDialog());
      add(add, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(0, 5, 0, 0), 0, 0));
    }
    reload();
  }

  /** The label text before the combo; null hides the label. */
  public void setConnectionLabel(String text) {
    label.setVisible(text != null);
    if (text != null) {
      label.setText(text);
    }
  }

  public JComboBox<String> getConnectionCombo() {
    return combo;
  }

  public void addComboListener(ItemListener l) {
    combo.addItemListener(l);
  }

  /** The chosen connection name; null when none. */
  public String getConnectionName() {
    return (String) combo.getSelectedItem();
  }

  /** Chooses the connection (listing it if the file does not). */
  public void setConnectionName(String name) {
    if (name != null && ((javax.swing.DefaultComboBoxModel<String>) combo.getModel()).getIndexOf(name) < 0) {
      combo.addItem(name);
    }
    combo.setSelectedItem(name);
  }

  /** The context whose workspace's connections are listed; Context.newIdeContext() until set. */
  public Context getContext() {
    return context != null ? context : Context.newIdeContext();
  }

  public void setContext(Context context) {
    this.context = context;
    reload();
  }

  public DatabaseConnections getConnections() {
    return AppDatabaseConnections.getAppDatabaseConnections(getContext());
  }

  /** Lists the connection names anew, keeping the choice when it is still there. */
  public void reload() {
    String chosen = getConnectionName();
    combo.removeAllItems();
    for (String n : getConnections().getConnectionNames()) {
      combo.addItem(n);
    }
    if (chosen != null) {
      setConnectionName(chosen);
    }
  }

  /** The IDE context a wizard passes: under Context's class name, else from its "PROJECT", else the IDE's. */
  public static Context contextOf(Namespace ns) {
    Object c = ns == null ? null : ns.get(Context.class.getName());
    if (c instanceof Context) {
      return (Context) c;
    }
    Object p = ns == null ? null : ns.get("PROJECT");
    if (p instanceof Project) {
      return new Context(Ide.getActiveWorkspace(), (Project) p);
    }
    return Context.newIdeContext();
  }

  private void addConnectionDialog() {
    JTextField name = new JTextField();
    JTextField url = new JTextField("jdbc:");
    JTextField user = new JTextField();
    JPasswordField password = new JPasswordField();
    JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
    form.add(new JLabel("Name:"));
    form.add(name);
    form.add(new JLabel("JDBC URL:"));
    form.add(url);
    form.add(new JLabel("User:"));
    form.add(user);
    form.add(new JLabel("Password:"));
    form.add(password);
    if (JOptionPane.showConfirmDialog(this, form, "New Database Connection", JOptionPane.OK_CANCEL_OPTION)
        != JOptionPane.OK_OPTION) {
      return;
    }
    Properties p = new Properties();
    p.setProperty(DatabaseProvider.URL, url.getText().trim());
    p.setProperty(DatabaseProvider.USER, user.getText());
    p.setProperty(DatabaseProvider.PASSWORD, new String(password.getPassword()));
    try {
      getConnections().addConnection(name.getText().trim(), new DatabaseProvider(p));
      reload();
      setConnectionName(name.getText().trim());
    } catch (ConnectionException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "New Database Connection", JOptionPane.ERROR_MESSAGE);
    }
  }
}
