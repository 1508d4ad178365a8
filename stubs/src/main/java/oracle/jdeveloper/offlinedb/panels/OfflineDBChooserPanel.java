// Stand-in for the IDE's OfflineDBChooserPanel: a wizard page that picks one of the project's offline
// databases (or names a new one, when creating is allowed) and puts it into the context as
// "DBObjectProvider".
package oracle.jdeveloper.offlinedb.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.offlinedb.OfflineDBObjectProvider;
import oracle.jdeveloper.offlinedb.OfflineDBUtil;
import oracle.jdeveloper.offlinedb.browser.ProviderNode;
import oracle.jdeveloper.offlinedb.model.OfflineDBProjectSettings;

public class OfflineDBChooserPanel extends DefaultTraversablePanel {
  public static final String DB_OBJECT_PROVIDER = "DBObjectProvider";

  private final JComboBox<Object> combo = new JComboBox<>();
  private boolean allowCreate = true;
  private boolean showProjects = true;
  private Project project;

  public OfflineDBChooserPanel() {
    setLayout(new GridBagLayout());
    JLabel label = new JLabel("Offline Database:");
    label.setLabelFor(combo);
    add(label, gbc(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5)));
    add(combo, gbc(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5)));
    add(new JLabel(), gbc(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, null));
  }

  /** Whether a name typed into the list makes a new offline database in the project. */
  public void setAllowOfflineDatabaseCreate(boolean allow) {
    allowCreate = allow;
    combo.setEditable(allow);
  }

  /**
   * Whether databases of other projects are offered; only the wizard's own project is listed here either
   * way.
   */
  public void setShowProjects(boolean show) {
    showProjects = show;
  }

  /** The wizard's project: the context's "PROJECT", else that of its Context, else the active one. */
  protected static Project projectOf(TraversableContext tc) {
    Object p = tc.get("PROJECT");
    if (p instanceof Project) {
      return (Project) p;
    }
    Object c = tc.get(Context.class.getName());
    if (c instanceof Context && ((Context) c).getProject() != null) {
      return ((Context) c).getProject();
    }
    return Ide.getActiveProject();
  }

  /** Lists the project's offline databases and chooses the one in the context, if any. */
  @Override
  public void onEntry(TraversableContext tc) {
    super.onEntry(tc);
    project = projectOf(tc);
    Object current = tc.get(DB_OBJECT_PROVIDER);
    combo.removeAllItems();
    List<OfflineDBObjectProvider> all = project == null ? List.of() : OfflineDBObjectProvider.listDBObjectProviders(project);
    for (OfflineDBObjectProvider p : all) {
      combo.addItem(p);
    }
    if (current instanceof OfflineDBObjectProvider && all.contains(current)) {
      combo.setSelectedItem(current);
    }
    if (tc.getWizardCallbacks() != null) {
      tc.getWizardCallbacks().wizardEnableButtons(null, Boolean.valueOf(allowCreate || !all.isEmpty()), null);
      tc.getWizardCallbacks().wizardSetInitialFocus(combo);
    }
  }

  /** Puts the chosen offline database into the context; none chosen keeps the user on the page. */
  @Override
  public void onExit(TraversableContext tc) throws TraversalException {
    if (tc.getDirection() != TraversableContext.BACKWARD_TRAVERSAL) {
      Object chosen = combo.getSelectedItem();
      if (chosen instanceof String && allowCreate && !((String) chosen).trim().isEmpty()) {
        chosen = create(((String) chosen).trim());
      }
      if (!(chosen instanceof OfflineDBObjectProvider)) {
        throw new TraversalException("Choose an offline database");
      }
      tc.put(DB_OBJECT_PROVIDER, chosen);
    }
    super.onExit(tc);
  }

  /** The project's offline database of that name, made and saved when there is none. */
  protected OfflineDBObjectProvider create(String name) throws TraversalException {
    if (project == null) {
      throw new TraversalException("No project to hold offline database " + name);
    }
    for (OfflineDBObjectProvider p : OfflineDBObjectProvider.listDBObjectProviders(project)) {
      if (p.getName().equals(name)) {
        return p;
      }
    }
    try {
      URL base = OfflineDBProjectSettings.getDatabaseSettings(project).getContentSet().getAllRootDirs().getFirstEntry();
      URL url = OfflineDBUtil.getProviderURL(base, name);
      ProviderNode node = (ProviderNode) NodeFactory.findOrCreate(ProviderNode.class, url);
      node.getSettings().setName(name);
      node.save();
      return OfflineDBObjectProvider.findOrCreate(url);
    } catch (Exception e) {
      throw new TraversalException("Cannot create offline database " + name + ": " + e.getMessage());
    }
  }
}
