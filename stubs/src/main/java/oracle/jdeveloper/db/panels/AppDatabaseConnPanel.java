// Stand-in for the IDE's AppDatabaseConnPanel: the wizard part that picks a named database connection;
// leaving it forward connects and puts the connection name ("CHOSEN_DB_CONN_NAME") and the live
// database ("DBObjectProvider") into the wizard's context.
package oracle.jdeveloper.db.panels;

import java.awt.event.ItemListener;

import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

public class AppDatabaseConnPanel extends AppConnectionPanelUI {
  public static final String CHOSEN_DB_CONN_NAME = "CHOSEN_DB_CONN_NAME";
  public static final String DB_OBJECT_PROVIDER = "DBObjectProvider";

  private TraversableContext tc;

  public AppDatabaseConnPanel() {
    this(true);
  }

  public AppDatabaseConnPanel(boolean canAdd) {
    super(canAdd);
  }

  public void addItemListener(ItemListener l) {
    addComboListener(l);
  }

  /** Lists the connections of the wizard's workspace and chooses the one the context names. */
  public void onEntry(TraversableContext tc) {
    this.tc = tc;
    setContext(contextOf(tc));
    String chosen = (String) tc.get(CHOSEN_DB_CONN_NAME);
    if (chosen != null) {
      setConnectionName(chosen);
    }
    checkWizardButtons();
  }

  /** Connects to the chosen connection; no choice or a failing connection keeps the user on the page. */
  public void onExit(TraversableContext tc) throws TraversalException {
    String name = getConnectionName();
    if (name == null || name.isEmpty()) {
      throw new TraversalException("Choose a database connection");
    }
    Database db;
    try {
      db = getConnections().getDatabase(name);
    } catch (DBException e) {
      throw new TraversalException(e.getMessage());
    }
    tc.put(CHOSEN_DB_CONN_NAME, name);
    tc.put(DB_OBJECT_PROVIDER, db);
  }

  /** Next is enabled only while a connection is chosen. */
  public void checkWizardButtons() {
    if (tc != null && tc.getWizardCallbacks() != null) {
      String name = getConnectionName();
      tc.getWizardCallbacks().wizardEnableButtons(null, Boolean.valueOf(name != null && !name.isEmpty()), null);
    }
  }
}
