// The host's part of starting the extension, in place of the IDE: reads the manifest, creates and initializes
// each add-in, opens the project folder given on the command line as the active workspace and project, and fires
// one gesture into what the add-ins registered.
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.category.URLDataProvider;
import oracle.ide.compiler.CompileArguments;
import oracle.ide.compiler.Compiler;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.log.LogPage;
import oracle.ide.migration.MigrationInfo;
import oracle.ide.migration.NodeMigrator;
import oracle.ide.model.ContentLevel;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.ProjectMigrator;
import oracle.ide.model.TechnologyScopeConfiguration;
import oracle.ide.model.Workspace;
import oracle.ide.model.panels.ProjectPropertiesDialog;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.net.URLFactory;
import oracle.ide.wizard.Wizard;
import oracle.ideimpl.explorer.ExplorerWindowImpl;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyInspector;
import oracle.jdeveloper.audit.AuditManager;
import oracle.jdeveloper.audit.service.Violation;
import oracle.jdeveloper.deploy.DeployShell;
import oracle.jdeveloper.deploy.DeploymentManager;
import oracle.jdeveloper.deploy.ejb.EjbProfile;
import oracle.jdeveloper.deploy.jar.ArchiveDeployer;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.J2eeEditionAddin;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdevimpl.deploy.ejb.EjbDeployerFactory;
import oracle.jdevimpl.runner.adrs.AdrsStarterAddin;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Keeps the manifest, workspace and project in static fields that run sets before any add-in or
 * gesture runs; node, context, texts and attributes read them.
 */
public class ExtensionHost {
  static final String USAGE = "usage: ExtensionHost <project folder> [--auto] [gesture [+ gesture...]]\n"
      + "gestures: menu <file> [item...] | command <EjbController field or host command id> <file> | gallery <wizard class name>\n"
      + "  | editor <file> | explorer <file> [element [item...]] | inspector <file> | build | tech | run <file> | options <file>\n"
      + "  | deploy <staging folder> [platform] | audit [fix] | migrate <old version> | properties | overview | list <folder>\n"
      + "  | module | wait";

  private static Document manifest;
  private static Workspace workspace;
  private static Project project;

  /**
   * Exits with run's status, 0 after the gestures or 2 for the usage message; the exit also ends
   * the daemon dialog thread.
   */
  public static void main(String[] args) throws Exception {
    System.exit(run(args));
  }

  /** Starts the extension on the project folder and fires the gesture; the exit status. */
  static int run(String[] args) throws Exception {
    // Copied because the list from Arrays.asList has a fixed size, and the flag, the folder and
    // each gesture are removed from it as they are used.
    List<String> rest = new ArrayList<>(Arrays.asList(args));
    // The flag may stand anywhere, and the dialog thread starts before any add-in can show a
    // dialog.
    if (rest.remove("--auto")) {
      answerDialogs();
    }
    if (rest.isEmpty()) {
      System.err.println(USAGE);
      return 2;
    }
    try (InputStream in = ExtensionHost.class.getResourceAsStream("/META-INF/extension.xml")) {
      manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }
    // The first remaining word is the folder; the project is active before the add-ins initialize.
    openProject(new File(rest.remove(0)));
    for (String name : texts("addin")) {
      try {
        // A failure to construct, a missing start method, or an exception from the start method
        // itself (wrapped in InvocationTargetException) is reported here, and the next add-in
        // still loads.
        Object addin = Class.forName(name).getDeclaredConstructor().newInstance();
        if (addin instanceof Addin) {
          AddinManager.getAddinManager().registerAddin((Addin) addin);
        }
        Method start = findStart(addin.getClass());
        start.invoke(addin);
        System.out.println("initialized " + name);
      } catch (ReflectiveOperationException | LinkageError e) {
        System.out.println("could not load " + name + ": " + e);
      }
    }
    // The project was opened before the add-ins listened: tell them, as the IDE does when it opens a project.
    Project.fireProjectOpened(project);
    while (!rest.isEmpty()) { // gestures joined by "+", in turn, as the user makes them one after another
      // A gesture runs up to the next "+" or the end: for menu a.java Open + build, end is 3, the
      // first gesture gets [menu, a.java, Open], and clearing four words leaves [build].
      int end = rest.contains("+") ? rest.indexOf("+") : rest.size();
      gesture(new ArrayList<>(rest.subList(0, end)));
      // Math.min keeps the clear in range for the last gesture, which has no "+" after it: for
      // [build], end is 1 and one word is cleared.
      rest.subList(0, Math.min(end + 1, rest.size())).clear();
    }
    project.save(); // the IDE saves the project's settings when it closes
    return 0;
  }

  /** An add-in is started through initialize(); a deployment add-in through startup(). */
  private static Method findStart(Class<?> cls) throws NoSuchMethodException {
    try {
      return cls.getMethod("initialize");
    } catch (NoSuchMethodException e) {
      return cls.getMethod("startup");
    }
  }

  /** The folder holds one workspace and one project file; both are created when absent. */
  static Project openProject(File folder) throws Exception {
    folder.mkdirs();
    workspace = (Workspace) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "workspace.jws").getPath()));
    project = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "project.jpr").getPath()));
    project.open();
    workspace.addProject(project);
    workspace.setActiveProject(project);
    Ide.setActiveWorkspace(workspace);
    Ide.setActiveProject(project);
    System.out.println("opened project " + project.getURL());
    return project;
  }

  /** A file of the project, by its path in the project folder; "ejb-jar.xml#Session.Cart" names a bean of a 2.x module. */
  private static Node node(String path) throws Exception {
    // A limit of 2 keeps any further "#" inside the reference part: "ejb-jar.xml#Session.Cart"
    // gives the file ejb-jar.xml and the reference Session.Cart.
    String[] fileAndRef = path.split("#", 2);
    // Paths resolve against the folder holding project.jpr.
    java.net.URL url = URLFactory.newFileURL(new File(new File(project.getURL().getPath()).getParentFile(), fileAndRef[0]).getPath());
    return NodeFactory.findOrCreate(fileAndRef.length > 1 ? URLFactory.replaceRefPart(url, fileAndRef[1]) : url);
  }

  /**
   * The context also becomes IdeAction's current context, so actions performed afterwards see this
   * node; node is null for project-wide gestures.
   */
  private static Context context(Node node) {
    Context context = new Context(workspace, project, node);
    IdeAction.setCurrentContext(context);
    return context;
  }

  /**
   * The first word picks the gesture; arg1 is the second word or null, and later words are read by
   * index where a case needs them.
   */
  private static void gesture(List<String> a) throws Exception {
    String arg1 = a.size() > 1 ? a.get(1) : null;
    switch (a.get(0)) {
      case "menu": {
        NavigatorManager navigator = NavigatorManager.getWorkspaceNavigatorManager();
        navigator.showContextMenu(context(node(arg1)));
        // Words after the file are items chosen in turn; with none, the menu is only printed.
        choose(navigator.getContextMenu(), a.subList(2, a.size()));
        break;
      }
      case "command": {
        // Reached by reflection, both its static getAction method and its int command fields.
        Class<?> controller = Class.forName("oracle.jdeveloper.ejb.EjbController");
        // A number is the host's own command (51: Refresh); a field, the extension's command as it makes its action,
        // with its controller attached, as the IDE's command of that id.
        IdeAction action = arg1.matches("\\d+") ? IdeAction.get(Integer.parseInt(arg1)) : (IdeAction) controller
            .getMethod("getAction", int.class, String.class, Integer.class).invoke(null, controller.getField(arg1).getInt(null), null, null);
        // The third word is the file acted on; the files open in the editor afterwards are listed
        // to show what the command opened.
        System.out.println(arg1 + " performed: " + action.performAction(context(node(a.get(2)))));
        EditorManager.getEditorManager().getOpenedURLs().forEach(url -> System.out.println("opened in editor: " + url));
        break;
      }
      case "gallery":
        // Matches by simple name: every item whose wizard class ends with "." plus arg1 runs, each
        // with the technology of the first gallery element.
        for (String wizard : attributes("item", "wizard")) {
          if (wizard.endsWith("." + arg1)) {
            // As the IDE's gallery: the technology of the item's category joins the project before its wizard runs.
            TechnologyScopeConfiguration.getInstance(project).updateTechnologyScope(new String[] { attributes("gallery", "technology").get(0) });
            Wizard w = (Wizard) Class.forName(wizard).getDeclaredConstructor().newInstance();
            System.out.println(wizard + " finished: " + w.invoke(context(null)));
          }
        }
        break;
      case "editor": {
        Editor editor = EditorManager.getEditorManager().openEditor(context(node(arg1)));
        System.out.println("editor: " + (editor == null ? null : editor.getClass().getName()));
        if (editor != null) {
          show(arg1, editor.getGUI());
        }
        break;
      }
      case "explorer": {
        ExplorerWindowImpl window = ExplorerManager.getExplorerManager().showExplorer(context(node(arg1)));
        System.out.println("explorer: " + (window == null ? null : window.getExplorer().getClass().getName()));
        if (window != null) {
          show(arg1, window.getExplorer().getGUI());
          if (a.size() > 2) { // then a right click on the element of that label, and its items in turn
            // The third word is the label of the element that is right-clicked; words from the
            // fourth on are its menu items.
            window.showContextMenu(window.getExplorer().findElement(a.get(2)));
            choose(window.getContextMenu(), a.subList(3, a.size()));
          }
        }
        break;
      }
      case "inspector": {
        Node n = node(arg1);
        SourceClass cls = JavaManager.getJavaManager(project).getSourceFile(n.getURL()).getPrimaryClass();
        // Every property of every model becomes a row, which print reads back as name = value.
        DefaultTableModel properties = new DefaultTableModel(new Object[] { "property", "value" }, 0);
        for (PropertyModel m : AnnotationPropertyInspector.getInstance().getPropertyModels(context(n), cls)) {
          for (int i = 0; i < m.getPropertyCount(); i++) {
            properties.addRow(new Object[] { m.getPropertyName(i), m.getValue(i) });
          }
        }
        show(arg1, new JScrollPane(new JTable(properties)));
        break;
      }
      case "build":
        System.out.println("built: " + Compiler.getCompiler().compile(new CompileArguments(context(null))));
        break;
      case "tech":
        TechnologyScopeConfiguration.getInstance(project).updateTechnologyScope(new String[] { "EJB" });
        System.out.println("libraries: " + JProjectLibraries.getInstance(project).getLibraryNames());
        break;
      case "run": {
        List<Object> errors = new ArrayList<>();
        Context c = context(node(arg1));
        // Both starters get the same context and one errors list, which is printed after both
        // results.
        System.out.println("embedded: " + J2eeEditionAddin.start(c, errors) + ", server: " + AdrsStarterAddin.start(c, errors) + " " + errors);
        break;
      }
      case "options":
        // The run process is built for the file on the project's active run configuration.
        System.out.println("java options: " + JStarter.getJavaOptions(new JRunProcess(project, node(arg1),
            RunConfigurations.getActiveRunConfiguration(project), new LogPage("run"))));
        break;
      case "deploy": {
        EjbProfile profile = new EjbProfile();
        profile.setOwner(project);
        File staging = new File(arg1);
        // The optional third word must name a PlatformType constant exactly, or valueOf throws
        // IllegalArgumentException; WEBLOGIC is the default.
        Platform platform = new Platform(PlatformType.valueOf(a.size() > 2 ? a.get(2) : "WEBLOGIC"));
        Context c = context(null);
        // The platform is also put on the context under its key, besides being passed to the
        // shell.
        c.setProperty(Platform.CONTEXT_KEY, platform);
        DeployShell shell = new DeployShell(c, profile, platform, true);
        // WEBSPHERE takes its own EJB deployer and any other platform the plain one; the archive
        // is ejb.jar in the staging folder's parent, so /tmp/stage gives /tmp/ejb.jar.
        System.out.println("deployed, listeners: " + DeploymentManager.deploy(shell,
            new ArchiveDeployer(platform.getType() == PlatformType.WEBSPHERE ? EjbDeployerFactory.WEBSPHERE_EJB_DEPLOYER
                : EjbDeployerFactory.EJB_DEPLOYER, staging, new File(staging.getParentFile(), "ejb.jar"))));
        break;
      }
      case "audit":
        // With fix as the second word, each violation is fixed by its rule's first transform right
        // after it is printed.
        for (Violation v : AuditManager.getInstance().audit(project, null)) {
          System.out.println("violation: " + v);
          if ("fix".equals(arg1)) {
            AuditManager.getInstance().fix(v, v.getRule().getTransforms()[0]);
          }
        }
        break;
      case "migrate":
        NodeMigrator.getNodeMigrator(ProjectMigrator.MIGRATOR_NAME).migrate(new MigrationInfo[] { new MigrationInfo(project, arg1) }, null);
        System.out.println("migrated from " + arg1);
        break;
      case "properties":
        System.out.println("project properties accepted: " + ProjectPropertiesDialog.showDialog(project));
        break;
      case "overview": {
        // The provider class is named by the provider attribute of the first app-overview element.
        URLDataProvider provider = (URLDataProvider) Class.forName(attributes("app-overview", "provider").get(0)).getDeclaredConstructor().newInstance();
        provider.getURLs(project).forEach(System.out::println);
        break;
      }
      case "list": {
        ContentLevel.Listing listing = ContentLevel.listDir(context(null), PathsConfiguration.JAVA_CONTENT_SET_KEY, arg1);
        Thread.sleep(1000); // the icons are assigned by a background task that ends on the event thread
        // invokeAndWait with an empty task returns once the event thread has handled everything
        // queued before it, including the end of the icon task if it was queued within the sleep.
        SwingUtilities.invokeAndWait(() -> { });
        for (Element e : listing.elements) {
          System.out.println(e.getShortLabel() + (e.getIcon() != null ? " [icon]" : ""));
        }
        break;
      }
      case "module": // the EJB module's beans, as the navigator lists them
        EjbAppManager.getEjbModuleContainer(project).getChildren().forEachRemaining(b -> System.out.println("bean: " + ((Element) b).getLongLabel()));
        break;
      case "wait": // the user works outside the IDE (edits a file, say) until Enter
        System.out.println("waiting: press Enter to go on");
        new java.io.BufferedReader(new java.io.InputStreamReader(System.in)).readLine();
        break;
      default:
        // An unknown gesture prints the usage, and run goes on with the next gesture.
        System.err.println(USAGE);
    }
  }

  /** Prints the menu's items, then chooses the items named, in turn; a submenu chosen opens, and the menu is printed again. */
  private static void choose(ContextMenu menu, List<String> items) {
    // Printed before any choice so that every item can be seen.
    menu.describe().forEach(System.out::println);
    for (String item : items) {
      JMenuItem chosen = menu.findItem(item);
      System.out.println("chose " + item + ": " + menu.choose(chosen));
      if (chosen instanceof JMenu) {
        menu.describe().forEach(System.out::println);
      }
    }
  }

  /** Prints what the view shows, then shows it in a window until the user presses OK. */
  private static void show(String title, Component view) {
    print(view);
    // The dialog has no parent and blocks until closed; under --auto the dialog thread presses OK.
    JOptionPane.showMessageDialog(null, view, title, JOptionPane.PLAIN_MESSAGE);
  }

  /** What a view shows, depth first: texts of labels and fields, check boxes, selections, list items, tree and table rows. */
  private static void print(Component c) {
    // Specific types come before Container because every Swing component is one; a blank label
    // falls through to that branch, and its children, if any, are printed.
    if (c instanceof JLabel && !((JLabel) c).getText().isBlank()) {
      System.out.println(((JLabel) c).getText());
    } else if (c instanceof JTextComponent) {
      // Empty fields show as a pair of quotes.
      System.out.println("\"" + ((JTextComponent) c).getText() + "\"");
    } else if (c instanceof JToggleButton) {
      System.out.println((((JToggleButton) c).isSelected() ? "[x] " : "[ ] ") + ((JToggleButton) c).getText());
    } else if (c instanceof JComboBox) {
      System.out.println("[" + ((JComboBox<?>) c).getSelectedItem() + " v]");
    } else if (c instanceof JList) {
      ListModel<?> items = ((JList<?>) c).getModel();
      for (int i = 0; i < items.getSize(); i++) {
        System.out.println("* " + items.getElementAt(i));
      }
    } else if (c instanceof JTree) {
      JTree tree = (JTree) c;
      for (int i = 0; i < tree.getRowCount(); i++) {
        // Expanding row i inserts its children as the next rows and raises getRowCount, so the
        // loop goes on to visit every descendant.
        tree.expandRow(i);
        TreePath row = tree.getPathForRow(i);
        // Indentation is two spaces per level below the root: the root has path count 1 and no
        // indent, and its child gets two spaces.
        System.out.println("  ".repeat(row.getPathCount() - 1) + row.getLastPathComponent());
      }
    } else if (c instanceof JTable) {
      TableModel rows = ((JTable) c).getModel();
      for (int i = 0; i < rows.getRowCount(); i++) {
        // Only the first two columns are printed, as in the inspector's table.
        System.out.println(rows.getValueAt(i, 0) + " = " + rows.getValueAt(i, 1));
      }
    } else if (c instanceof Container) {
      for (Component k : ((Container) c).getComponents()) {
        print(k);
      }
    }
  }

  /** Plays the user under a display: presses Finish, OK or Yes when enabled, else Next, on each dialog shown. */
  private static void answerDialogs() {
    // Polls every 500 ms; any exception, an interrupt included, ends the thread.
    Thread t = new Thread(() -> {
      while (true) {
        try {
          Thread.sleep(500);
          // Windows are read and buttons clicked on the event thread, and each pass finishes
          // before the next sleep.
          SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
              if (w instanceof JDialog && w.isShowing()) {
                AbstractButton b = button(w, "Finish", "OK", "Yes");
                // Next > is pressed only when no enabled Finish, OK or Yes button shows, so a
                // wizard ends as soon as it allows.
                b = b != null ? b : button(w, "Next >");
                if (b != null) {
                  System.out.println("[user] " + ((JDialog) w).getTitle() + ": " + b.getText());
                  b.doClick();
                }
              }
            }
          });
        } catch (Exception e) {
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
  }

  /**
   * Searches depth first in component order for the first enabled, showing button whose text
   * equals one of the texts exactly; the order of the texts does not rank them, so whichever of OK
   * or Yes is met first wins.
   */
  private static AbstractButton button(java.awt.Container c, String... texts) {
    for (java.awt.Component k : c.getComponents()) {
      if (k instanceof AbstractButton && k.isEnabled() && k.isShowing() && Arrays.asList(texts).contains(((AbstractButton) k).getText())) {
        return (AbstractButton) k;
      }
      if (k instanceof java.awt.Container) {
        AbstractButton b = button((java.awt.Container) k, texts);
        if (b != null) {
          return b;
        }
      }
    }
    return null;
  }

  /**
   * The trimmed text of every element with that tag at any depth, in document order; empty when
   * there is none.
   */
  static List<String> texts(String tag) {
    List<String> out = new ArrayList<>();
    NodeList list = manifest.getElementsByTagName(tag);
    for (int i = 0; i < list.getLength(); i++) {
      out.add(list.item(i).getTextContent().trim());
    }
    return out;
  }

  /**
   * One value per element with that tag, in document order; an element without the attribute gives
   * an empty string.
   */
  static List<String> attributes(String tag, String attribute) {
    List<String> out = new ArrayList<>();
    NodeList list = manifest.getElementsByTagName(tag);
    for (int i = 0; i < list.getLength(); i++) {
      out.add(((org.w3c.dom.Element) list.item(i)).getAttribute(attribute));
    }
    return out;
  }
}
