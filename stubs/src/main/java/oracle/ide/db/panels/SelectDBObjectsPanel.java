// Stand-in for the IDE's SelectDBObjectsPanel: a wizard page that shows the objects of the database in
// the context ("DBObjectProvider") on the left and the chosen ones on the right, with buttons to move
// them; code can choose objects without a display through setSelectedObjects.
package oracle.ide.db.panels;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.db.SchemaObjectDescriptor;
import oracle.ide.db.controls.DBObjectSourcePicker;
import oracle.ide.db.controls.SchemaObjectTargetPicker;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;

public class SelectDBObjectsPanel extends DefaultTraversablePanel {
  public static final String DB_OBJECT_PROVIDER = "DBObjectProvider";

  private DBObjectProvider provider;
  private DBObjectSourcePicker from;
  private SchemaObjectTargetPicker to;
  private final JLabel message = new JLabel(" ");
  private boolean laidOut;

  /** Reads the provider from the context and fills the lists. */
  @Override
  public void onEntry(TraversableContext tc) {
    super.onEntry(tc);
    DBObjectProvider p = (DBObjectProvider) tc.get(DB_OBJECT_PROVIDER);
    boolean changed = p != provider;
    provider = p;
    init(changed, tc);
    layOut();
    if (tc.getWizardCallbacks() != null) {
      tc.getWizardCallbacks().wizardSetInitialFocus(getFromPicker().getList());
    }
  }

  /** Hands a new provider to the source list and reads its objects of the available types. */
  protected void init(boolean providerChanged, TraversableContext tc) {
    DBObjectSourcePicker source = getFromPicker();
    if (providerChanged && source.getProvider() != provider) {
      source.setProvider(provider);
    }
    source.setTypes(getAvailableTypes());
    try {
      source.reload();
      message.setText(" ");
    } catch (DBException e) {
      message.setText(e.getMessage());
    }
  }

  /** Going forward records the choice through commit; with nothing chosen the user stays on the page. */
  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    if (tc.getDirection() != TraversableContext.BACKWARD_TRAVERSAL) {
      if (getSelectedObjects().length == 0) {
        throw new TraversalException("Choose at least one database object");
      }
      commit(tc);
    }
    super.onExit(tc);
  }

  /** Records the chosen objects; subclasses put them where the wizard needs them. */
  public void commit(TraversableContext tc) throws TraversalException {
  }

  /** The object types offered (Table.TABLE, Table.VIEW, Table.SYNONYM). */
  protected String[] getAvailableTypes() {
    return new String[] { Table.TABLE };
  }

  protected boolean canRenameObjects() {
    return false;
  }

  public DBObjectProvider getProvider() {
    return provider;
  }

  protected DBObjectSourcePicker getFromPicker() {
    if (from == null) {
      from = new DBObjectSourcePicker(getProvider(), false, true);
    }
    return from;
  }

  protected SchemaObjectTargetPicker getToPicker() {
    if (to == null) {
      to = new SchemaObjectTargetPicker();
    }
    return to;
  }

  /** The chosen objects (a SchemaObjectDescriptor[]). */
  public Object[] getSelectedObjects() {
    return getToPicker().getObjects();
  }

  /** Chooses exactly these objects, as the user would with the buttons. */
  public void setSelectedObjects(SchemaObjectDescriptor[] objects) {
    getToPicker().removeAllSelectableItems();
    getToPicker().addObjects(objects);
    getFromPicker().refilter();
  }

  /** Adds objects of the source list to the chosen ones. */
  public void addObjects(SystemObject[] objects) {
    java.util.List<SchemaObjectDescriptor> d = new java.util.ArrayList<>();
    for (SystemObject o : objects) {
      if (o instanceof SchemaObject) {
        d.add(new SchemaObjectDescriptor((SchemaObject) o));
      }
    }
    getToPicker().addObjects(d.toArray(new SchemaObjectDescriptor[0]));
    getFromPicker().refilter();
  }

  private void layOut() {
    if (laidOut) {
      return;
    }
    laidOut = true;
    JButton add = new JButton(">");
    JButton addAll = new JButton(">>");
    JButton remove = new JButton("<");
    JButton removeAll = new JButton("<<");
    add.addActionListener(e -> addObjects(getFromPicker().getSelectedObjects()));
    addAll.addActionListener(e -> addObjects(getFromPicker().getSelectableObjects()));
    remove.addActionListener(e -> {
      getToPicker().removeObjects(getToPicker().getSelectedObjects());
      getFromPicker().refilter();
    });
    removeAll.addActionListener(e -> {
      getToPicker().removeAllSelectableItems();
      getFromPicker().refilter();
    });
    JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 5));
    buttons.add(add);
    buttons.add(addAll);
    buttons.add(remove);
    buttons.add(removeAll);
    JPanel center = new JPanel(new GridBagLayout());
    Insets in = new Insets(5, 5, 5, 5);
    center.add(getFromPicker(), gbc(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, in));
    center.add(buttons, gbc(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, in));
    center.add(getToPicker(), gbc(2, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, in));
    setLayout(new BorderLayout());
    add(center, BorderLayout.CENTER);
    add(message, BorderLayout.SOUTH);
  }
}
