// Stand-in for the IDE's DBObjectSourcePicker: a schema chooser and a list of the objects of that
// schema that a provider offers, of the chosen types; subclasses may filter and sort the list.
package oracle.ide.db.controls;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;

public class DBObjectSourcePicker extends JPanel {
  private DBObjectProvider provider;
  private final boolean includeSystemSchemas;
  private String[] types = { Table.TABLE };
  private final SchemaPicker schemaPicker = new SchemaPicker();
  private final DefaultListModel<SystemObject> model = new DefaultListModel<>();
  private final JList<SystemObject> list = new JList<>(model);
  private SystemObject[] listed = new SystemObject[0];
  private boolean schemasLoaded;
  private boolean loading;

  /** includeSystemSchemas: offer the database's own schemas too; multiSelect: allow choosing several objects. */
  public DBObjectSourcePicker(DBObjectProvider provider, boolean includeSystemSchemas, boolean multiSelect) {
    super(new BorderLayout(0, 5));
    this.provider = provider;
    this.includeSystemSchemas = includeSystemSchemas;
    list.setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    add(schemaPicker, BorderLayout.NORTH);
    add(new JScrollPane(list), BorderLayout.CENTER);
    schemaPicker.addActionListener(e -> {
      if (!loading) {
        try {
          reload();
        } catch (DBException ex) {
          model.clear();
        }
      }
    });
  }

  public DBObjectProvider getProvider() {
    return provider;
  }

  /** Shows another provider's objects from the next reload on. */
  public void setProvider(DBObjectProvider provider) {
    this.provider = provider;
    schemasLoaded = false;
    listed = new SystemObject[0];
    model.clear();
  }

  public void setTypes(String[] types) {
    this.types = types;
  }

  public Schema getSchema() {
    return schemaPicker.getSelectedSchema();
  }

  public JList<SystemObject> getList() {
    return list;
  }

  /** Reads the provider's objects of the chosen schema and types anew. */
  public void reload() throws DBException {
    if (provider == null) {
      listed = new SystemObject[0];
      model.clear();
      return;
    }
    if (!schemasLoaded) {
      loading = true;
      try {
        schemaPicker.init(provider, provider.getDefaultSchema(), provider.listSchemas(includeSystemSchemas));
      } finally {
        loading = false;
      }
      schemasLoaded = true;
    }
    listed = provider.listObjects(types, getSchema());
    refilter();
  }

  /** Shows the last read objects again through filterAndSort. */
  public void refilter() {
    SystemObject[] shown = filterAndSort(listed.clone());
    model.clear();
    for (SystemObject o : shown) {
      model.addElement(o);
    }
  }

  /** The objects to show, sorted by name; subclasses leave some out. */
  protected SystemObject[] filterAndSort(SystemObject[] systemObjects) {
    SystemObject[] out = systemObjects.clone();
    Arrays.sort(out, Comparator.comparing(SystemObject::getName, Comparator.nullsFirst(Comparator.naturalOrder())));
    return out;
  }

  /** The objects shown. */
  public SystemObject[] getSelectableObjects() {
    SystemObject[] out = new SystemObject[model.size()];
    model.copyInto(out);
    return out;
  }

  /** The objects the user chose in the list. */
  public SystemObject[] getSelectedObjects() {
    List<SystemObject> sel = list.getSelectedValuesList();
    return sel.toArray(new SystemObject[0]);
  }
}
