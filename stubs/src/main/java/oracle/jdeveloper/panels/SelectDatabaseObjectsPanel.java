// Stand-in for the IDE's SelectDatabaseObjectsPanel: a wizard page that lists the tables of one schema of
// the chosen connection (CHOSEN_DB_CONN_NAME) and shuttles them to a chosen list; leaving it forward puts
// the chosen "SCHEMA.TABLE" names into the context as "chosenTables". Subclasses decide what the chosen
// list holds. chooseTables lets code choose tables without a display.
package oracle.jdeveloper.panels;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.panels.AppConnectionPanelUI;

public class SelectDatabaseObjectsPanel extends DefaultTraversablePanel implements ListSelectionListener {
  /** The context key of the chosen connection name (the one AppDatabaseConnPanel sets). */
  public static final String CONN_NAME_KEY = "CHOSEN_DB_CONN_NAME";
  public static final String CHOSEN_TABLES_KEY = "chosenTables";
  /** The flavor of the available list's items: the table name without schema. */
  protected static final DataFlavor TABLE_FLAVOR = DataFlavor.stringFlavor;

  protected Namespace _namespace;
  protected String _currSchema;
  protected Set _chosenTablesSet = new HashSet();
  /** The table names (no schema) the last query listed, chosen ones included. */
  protected ArrayList _queriedTablesList;
  protected final DefaultListModel availableTablesModel = new DefaultListModel();
  protected final JList availableTablesList = new JList(availableTablesModel);
  protected final DefaultListModel chosenTablesModel = new DefaultListModel();
  protected final JList chosenTablesList = new JList(chosenTablesModel);
  protected final JTextField entityNameField = new JTextField();
  protected final Shuttle _shuttle = new Shuttle();

  private final JComboBox<Schema> schemaCombo = new JComboBox<>();
  private final JCheckBox viewsCheck = new JCheckBox("Views");
  private final JCheckBox synonymsCheck = new JCheckBox("Synonyms");
  private final JCheckBox snapshotsCheck = new JCheckBox("Snapshots");
  private final JLabel message = new JLabel(" ");
  private boolean includeEntityField;
  private boolean laidOut;
  private boolean loading;
  private String connName;
  private Database database;

  /** The shuttle's two sides, each giving its items as Transferables. */
  public class Shuttle {
    public Picker getFromPicker() {
      return new Picker(availableTablesList);
    }
  }

  /** One side of the shuttle. */
  public static class Picker {
    private final JList list;

    Picker(JList list) {
      this.list = list;
    }

    public Transferable[] getAllSelectableItems() {
      List<Object> all = new ArrayList<>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
        all.add(list.getModel().getElementAt(i));
      }
      return wrap(all);
    }

    public Transferable[] getSelectedItems() {
      return wrap(list.getSelectedValuesList());
    }
  }

  /** A Transferable for a list item: the item itself for its own class, its text as a string. */
  protected static Transferable wrap(final Object item) {
    if (item instanceof String) {
      return new StringSelection((String) item);
    }
    return new Transferable() {
      @Override
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { new DataFlavor(item.getClass(), item.getClass().getName()), DataFlavor.stringFlavor };
      }

      @Override
      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.getRepresentationClass().isInstance(item) || DataFlavor.stringFlavor.equals(flavor);
      }

      @Override
      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.getRepresentationClass().isInstance(item)) {
          return item;
        }
        if (DataFlavor.stringFlavor.equals(flavor)) {
          return item.toString();
        }
        throw new UnsupportedFlavorException(flavor);
      }
    };
  }

  protected static Transferable[] wrap(List<?> items) {
    Transferable[] out = new Transferable[items.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = wrap(items.get(i));
    }
    return out;
  }

  public static String getCurrConnName(Namespace ns) {
    return (String) ns.get(CONN_NAME_KEY);
  }

  public static void setCurrConnName(String name, Namespace ns) {
    ns.put(CONN_NAME_KEY, name);
  }

  /** Whether an entity name field is shown under the chosen list. */
  public void setIncludeEntityField(boolean include) {
    includeEntityField = include;
  }

  public JCheckBox getSynonymsCheck() {
    return synonymsCheck;
  }

  public JCheckBox getSnapshotsCheck() {
    return snapshotsCheck;
  }

  /** Whether the schema name is upper-cased before use. */
  protected boolean forceUppercaseSchema() {
    return true;
  }

  protected int getShuttleMode() {
    return 0;
  }

  /** Called before the chosen-list selection changes and on leaving; subclasses store edits here. */
  protected void savePendingEntityNameChanges() throws TraversalException {
  }

  /** Adds the items (table names) to the chosen list as "SCHEMA.TABLE"; returns the first added. */
  protected Object addSelectedObjects(Transferable[] selectedItems) {
    Object first = null;
    for (Transferable t : selectedItems) {
      String key = qualify(textOf(t));
      if (key != null && _chosenTablesSet.add(key)) {
        chosenTablesModel.addElement(key);
        first = first == null ? key : first;
      }
    }
    return first;
  }

  /** Forgets the chosen items (the page takes them out of the chosen list itself). */
  protected void removeSelectedObjects(Transferable[] selectedItems) {
    for (Transferable t : selectedItems) {
      _chosenTablesSet.remove(textOf(t));
    }
  }

  /** The chosen items as available-list items: names of the current schema without it. */
  protected Transferable[] convertSelectedAvailableItems(Transferable[] selectedItems) {
    List<Object> out = new ArrayList<>();
    for (Transferable t : selectedItems) {
      String s = textOf(t);
      String prefix = _currSchema == null ? null : _currSchema + ".";
      if (s != null && (prefix == null || s.startsWith(prefix))) {
        out.add(prefix == null ? s : s.substring(prefix.length()));
      }
    }
    return wrap(out);
  }

  /** Takes the already chosen tables out of a query result. */
  protected void filterQueriedTables(ArrayList queriedTables) {
    queriedTables.removeIf(n -> _chosenTablesSet.contains(qualify((String) n)));
  }

  private String qualify(String table) {
    return table == null || _currSchema == null || _currSchema.isEmpty() ? table : _currSchema + "." + table;
  }

  private static String textOf(Transferable t) {
    try {
      return (String) t.getTransferData(TABLE_FLAVOR);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    try {
      savePendingEntityNameChanges();
    } catch (TraversalException ex) {
      ex.showMessageDialog(this);
    }
  }

  @Override
  public void onEntry(TraversableContext tc) {
    super.onEntry(tc);
    _namespace = tc;
    layOut();
    String name = getCurrConnName(tc);
    if (!Objects.equals(name, connName)) {
      closeConnection();
      connName = name;
      _chosenTablesSet.clear();
      chosenTablesModel.clear();
      loading = true;
      schemaCombo.removeAllItems();
      loading = false;
      _currSchema = null;
    }
    query();
  }

  /** Going forward stores the chosen "SCHEMA.TABLE" names as "chosenTables"; with none chosen the user stays. */
  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    if (tc.getDirection() != TraversableContext.BACKWARD_TRAVERSAL) {
      if (_chosenTablesSet.isEmpty()) {
        throw new TraversalException("Choose at least one table");
      }
      savePendingEntityNameChanges();
      tc.put(CHOSEN_TABLES_KEY, _chosenTablesSet.toArray());
    }
    super.onExit(tc);
  }

  /** Lists the tables of the current schema of the connection. */
  protected void query() {
    availableTablesModel.clear();
    if (connName == null) {
      message.setText("No database connection chosen");
      return;
    }
    try {
      if (database == null) {
        database = AppDatabaseConnections.getAppDatabaseConnections(AppConnectionPanelUI.contextOf(_namespace)).getDatabase(connName);
      }
      if (schemaCombo.getItemCount() == 0) {
        loading = true;
        for (Schema s : database.listSchemas(false)) {
          schemaCombo.addItem(s);
        }
        Schema def = database.getDefaultSchema();
        if (def != null) {
          schemaCombo.setSelectedItem(def);
        }
        loading = false;
      }
      Schema s = (Schema) schemaCombo.getSelectedItem();
      _currSchema = s == null ? null : forceUppercaseSchema() && s.getName() != null ? s.getName().toUpperCase() : s.getName();
      List<String> types = new ArrayList<>();
      types.add(Table.TABLE);
      if (viewsCheck.isSelected()) {
        types.add(Table.VIEW);
      }
      if (synonymsCheck.isSelected()) {
        types.add(Table.SYNONYM);
      }
      if (snapshotsCheck.isSelected()) {
        types.add(Table.SNAPSHOT);
      }
      _queriedTablesList = new ArrayList();
      for (SchemaObject o : database.listObjects(types.toArray(new String[0]), new Schema(_currSchema))) {
        _queriedTablesList.add(o.getName());
      }
      ArrayList shown = new ArrayList(_queriedTablesList);
      filterQueriedTables(shown);
      Collections.sort(shown);
      for (Object n : shown) {
        availableTablesModel.addElement(n);
      }
      message.setText(" ");
    } catch (DBException e) {
      loading = false;
      message.setText(e.getMessage());
    }
  }

  /** Chooses those of the named tables that the available list shows, as the Add button does. */
  public void chooseTables(String... tableNames) {
    List<Object> names = new ArrayList<>();
    for (String n : tableNames) {
      if (availableTablesModel.contains(n)) {
        names.add(n);
      }
    }
    addItems(wrap(names));
  }

  private void addItems(Transferable[] items) {
    Object selected = addSelectedObjects(items);
    for (Transferable t : items) {
      availableTablesModel.removeElement(textOf(t));
    }
    if (selected != null) {
      chosenTablesList.setSelectedValue(selected, true);
    }
  }

  private void removeItems(List<?> chosen) {
    Transferable[] items = wrap(chosen);
    removeSelectedObjects(items);
    Transferable[] back = convertSelectedAvailableItems(items);
    for (Object o : chosen) {
      chosenTablesModel.removeElement(o);
    }
    List<Object> avail = new ArrayList<>();
    for (int i = 0; i < availableTablesModel.size(); i++) {
      avail.add(availableTablesModel.get(i));
    }
    for (Transferable t : back) {
      String n = textOf(t);
      if (n != null && !avail.contains(n)) {
        avail.add(n);
      }
    }
    avail.sort((a, b) -> a.toString().compareTo(b.toString()));
    availableTablesModel.clear();
    for (Object o : avail) {
      availableTablesModel.addElement(o);
    }
  }

  /** Closes the connection this page opened. */
  protected void closeConnection() {
    if (database != null) {
      database.close();
      database = null;
    }
  }

  private void layOut() {
    if (laidOut) {
      return;
    }
    laidOut = true;
    chosenTablesList.addListSelectionListener(this);
    schemaCombo.addActionListener(e -> {
      if (!loading) {
        query();
      }
    });
    for (JCheckBox c : new JCheckBox[] { viewsCheck, synonymsCheck, snapshotsCheck }) {
      c.addActionListener(e -> query());
    }
    JButton add = new JButton(">");
    JButton addAll = new JButton(">>");
    JButton remove = new JButton("<");
    JButton removeAll = new JButton("<<");
    add.addActionListener(e -> addItems(_shuttle.getFromPicker().getSelectedItems()));
    addAll.addActionListener(e -> addItems(_shuttle.getFromPicker().getAllSelectableItems()));
    remove.addActionListener(e -> removeItems(chosenTablesList.getSelectedValuesList()));
    removeAll.addActionListener(e -> removeItems(Collections.list(chosenTablesModel.elements())));
    JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 5));
    buttons.add(add);
    buttons.add(addAll);
    buttons.add(remove);
    buttons.add(removeAll);
    JPanel top = new JPanel();
    top.add(new JLabel("Schema:"));
    top.add(schemaCombo);
    top.add(viewsCheck);
    top.add(synonymsCheck);
    top.add(snapshotsCheck);
    JPanel right = new JPanel(new BorderLayout(0, 5));
    right.add(new JScrollPane(chosenTablesList), BorderLayout.CENTER);
    if (includeEntityField) {
      JPanel entity = new JPanel(new BorderLayout(5, 0));
      entity.add(new JLabel("Entity Name:"), BorderLayout.WEST);
      entity.add(entityNameField, BorderLayout.CENTER);
      right.add(entity, BorderLayout.SOUTH);
    }
    JPanel center = new JPanel(new GridBagLayout());
    Insets in = new Insets(5, 5, 5, 5);
    center.add(new JScrollPane(availableTablesList), gbc(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, in));
    center.add(buttons, gbc(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, in));
    center.add(right, gbc(2, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, in));
    setLayout(new BorderLayout());
    add(top, BorderLayout.NORTH);
    add(center, BorderLayout.CENTER);
    add(message, BorderLayout.SOUTH);
  }
}
