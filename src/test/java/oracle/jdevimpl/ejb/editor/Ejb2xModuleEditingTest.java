/*
 * Builds an EJB 2.0 module in a temporary project, with a stateful session bean Cart that has
 * remote interfaces and a CMP entity Item that has local ones, and exercises the editing tools on
 * it. newModule writes the sources and ejb-jar.xml, binds the descriptor node to the module
 * container, and registers the explorer and the add-in. showExplorer and menu read the structure
 * explorer and its context menus on the event thread, while answer lets a driver fill each detail
 * dialog of the module editor. Edits reach the files only when the module engine commits its
 * transaction, and the tests then read the files back from disk.
 */
package oracle.jdevimpl.ejb.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ideimpl.explorer.ExplorerWindowImpl;
import oracle.jdeveloper.ejb.BaseEjbModuleContainer;
import oracle.jdeveloper.ejb.EjbAddin;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.SessionContainer;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdevimpl.ejb.explorer.EjbExplorer;

import org.junit.After;
import org.junit.Test;

/** An EJB 2.0 module with a session and a CMP entity bean: the structure explorer of a bean, and the module editor. */
public class Ejb2xModuleEditingTest {
  /**
   * The current test's project, set by newModule; write and read resolve paths against the folder
   * that holds p.jpr.
   */
  private Project p;

  /** Writes the file (path below the project folder); a context of its node in the project. */
  private Context write(String path, String text) throws Exception {
    // For example, "src/demo/Cart.java" resolves to the file of that path inside the project's
    // temporary folder.
    Path file = Paths.get(p.getURL().getPath()).resolveSibling(path);
    Files.createDirectories(file.getParent());
    // Files.writeString returns the path it wrote, so the node is made for exactly that file.
    Context context = new Context(NodeFactory.findOrCreate(URLFactory.newFileURL(Files.writeString(file, text).toString())));
    // Setting the project places the node in p.
    context.setProject(p);
    return context;
  }

  private String read(String path) throws IOException {
    // Reads the disk on each call, so it shows what the last commit wrote.
    return Files.readString(Paths.get(p.getURL().getPath()).resolveSibling(path));
  }

  /** The module's container; the explorer registered as Ejb30Addin registers it, the EJB add-in loaded (menu commands). */
  private BaseEjbModuleContainer newModule() throws Exception {
    // A new temporary folder for each call gives each test its own project.
    p = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(Files.createTempDirectory("ejb").resolve("p.jpr").toString()));
    p.open(); // a fresh project, opened as the host opens one
    Ide.setActiveProject(p);
    // The tail of a remote method declaration and of its interface, shared by the two remote
    // interfaces.
    String remote = "throws java.rmi.RemoteException;\n}\n";
    write("src/demo/CartHome.java", "package demo;\n\npublic interface CartHome extends javax.ejb.EJBHome {\n"
        + "  Cart create() throws javax.ejb.CreateException, " + remote);
    write("src/demo/Cart.java", "package demo;\n\npublic interface Cart extends javax.ejb.EJBObject {\n"
        + "  String getGreeting() " + remote);
    // One field and two methods make up the explorer listing that the first test expects.
    write("src/demo/CartBean.java", "package demo;\n\npublic class CartBean implements javax.ejb.SessionBean {\n"
        + "  private String owner;\n\n  public String getGreeting() {\n    return owner;\n  }\n\n  public void ejbCreate() {\n  }\n}\n");
    write("src/demo/ItemLocalHome.java", "package demo;\n\npublic interface ItemLocalHome extends javax.ejb.EJBLocalHome {\n}\n");
    write("src/demo/ItemLocal.java", "package demo;\n\npublic interface ItemLocal extends javax.ejb.EJBLocalObject {\n}\n");
    // The abstract accessors match the cmp-field and primkey-field id declared in the descriptor
    // below.
    write("src/demo/ItemBean.java", "package demo;\n\npublic abstract class ItemBean implements javax.ejb.EntityBean {\n"
        + "  public abstract Long getId();\n\n  public abstract void setId(Long id);\n}\n");
    // write returns a context; its node for the descriptor is the module's ejb-jar node.
    EjbJarNode xml = (EjbJarNode) write("src/META-INF/ejb-jar.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE ejb-jar "
        + "PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN\" \"http://java.sun.com/dtd/ejb-jar_2_0.dtd\">\n"
        + "<ejb-jar><enterprise-beans><session><ejb-name>Cart</ejb-name><home>demo.CartHome</home><remote>demo.Cart</remote>"
        + "<ejb-class>demo.CartBean</ejb-class><session-type>Stateful</session-type></session><entity><ejb-name>Item</ejb-name>"
        + "<local-home>demo.ItemLocalHome</local-home><local>demo.ItemLocal</local><ejb-class>demo.ItemBean</ejb-class>"
        + "<persistence-type>Container</persistence-type><prim-key-class>java.lang.Long</prim-key-class><reentrant>False"
        + "</reentrant><cmp-version>2.x</cmp-version><cmp-field><field-name>id</field-name></cmp-field><primkey-field>id"
        + "</primkey-field></entity></enterprise-beans></ejb-jar>\n").getNode();
    BaseEjbModuleContainer module = (BaseEjbModuleContainer) EjbAppManager.getEjbModuleContainer(p);
    // The container takes its beans from this node, so Cart and Item can then be found by name.
    module.setEjbJarNode(xml);
    EjbUtils.addEjbLibrariesToProject(p); // as the EJB technology's listener does (J2EE for a 2.x module)
    ExplorerManager.getExplorerManager().register(SessionContainer.class, EjbExplorer.class, null, EJBArb.getString(1039),
        EJBArb.getInstance(), 0xAD);
    // The add-in is registered only once per JVM, so a test that runs later does not add it again.
    if (AddinManager.getAddinManager().getAddin(EjbAddin.class) == null) {
      AddinManager.getAddinManager().registerAddin(new EjbAddin());
    }
    return module;
  }

  private ExplorerWindowImpl showExplorer(BaseEjbModuleContainer module) throws Exception {
    Context context = new Context(module.getEjb21ContainerByName("Cart"));
    context.setProject(p);
    ExplorerWindowImpl[] window = new ExplorerWindowImpl[1];
    // The explorer is shown on the event thread; the array carries the window out of the lambda.
    SwingUtilities.invokeAndWait(() -> window[0] = ExplorerManager.getExplorerManager().showExplorer(context));
    return window[0];
  }

  /** The context menu the explorer window shows for its folder or member of that label. */
  private static String menu(ExplorerWindowImpl window, String label) throws Exception {
    String[] items = new String[1];
    SwingUtilities.invokeAndWait(() -> {
      // The menu of the element with that label is shown, and then its items are described.
      window.showContextMenu(window.getExplorer().findElement(label));
      items[0] = window.getContextMenu().describe().toString().replaceAll(" \\[cmd \\d+\\]", ""); // ids vary by run
    });
    return items[0];
  }

  @After
  public void showDialogsAgain() {
    EjbModuleEditor.setDetailDriver(null);
  }

  @Test
  public void explorerShowsFieldsAndMethodsAndItsDialogsAddToTheSource() throws Exception {
    BaseEjbModuleContainer module = newModule();
    ExplorerWindowImpl window = showExplorer(module);
    // Folder labels are followed by their indented members, sorted by name (ejbCreate before
    // getGreeting).
    assertEquals(Arrays.asList("EJBArb_1040", "  private java.lang.String owner", "EJBArb_1041", "  ejbCreate()",
        "  getGreeting()"), window.getExplorer().describe());
    // The Methods folder's New EJB Method submenu offers a session bean's kinds: business and create.
    assertEquals("[EJBArb_1050,   EJBArb_1052,   EJBArb_1054, EJBArb_380]", menu(window, "EJBArb_1041"));
    // The Fields folder offers a single item.
    assertEquals("[EJBArb_378]", menu(window, "EJBArb_1040"));

    // New Method (a business method) and New Field: their dialogs' panels filled and committed, as on OK.
    EjbEngine engine = module.getEjb21ContainerByName("Cart").getEjbEngine();
    // load, the setter and commit stand in for what the dialog does when the user presses OK.
    MethodDetailPanel method = new ComponentMethodDetailPanel(engine, true);
    method.load(null);
    method.setMethodName("addItem");
    method.commit(null);
    FieldDetailPanel field = new FieldDetailPanel(engine, true);
    field.load(null);
    field.setFieldName("total");
    field.commit(null);
    // Nothing reaches the source before this commit, and the read below depends on it.
    engine.getEjbModuleEngine().commitTrans();
    String bean = read("src/demo/CartBean.java");
    assertTrue(bean, bean.contains("private String total;") && bean.contains("public void addItem() {"));
    // The new field also brings getTotal and setTotal into the method list.
    var shown = Arrays.asList("EJBArb_1040", "  private java.lang.String owner", "  private java.lang.String total",
        "EJBArb_1041", "  addItem()", "  ejbCreate()", "  getGreeting()", "  getTotal()", "  setTotal(java.lang.String total)");
    // Polls every 100 ms for up to 5 s and stops early once the listing matches; the assertion
    // after the loop shows the difference if time runs out.
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end // it re-reads 250 ms after a change
        && !shown.equals(window.getExplorer().describe()); Thread.sleep(100)) {
    }
    assertEquals(shown, window.getExplorer().describe());
  }

  /** Closing one explorer leaves the context menu items of another open one in place. */
  @Test
  public void closingOneExplorerKeepsTheMenuOfAnother() throws Exception {
    BaseEjbModuleContainer module = newModule();
    ExplorerWindowImpl first = showExplorer(module);
    // Two explorers are opened on the same Cart container.
    ExplorerWindowImpl second = showExplorer(module);
    String before = menu(second, "EJBArb_1041");
    // The close runs on the event thread, as a user's close would.
    SwingUtilities.invokeAndWait(first::close);
    assertEquals(before, menu(second, "EJBArb_1041"));
  }

  /** The module editor's detail dialogs answer OK after the panel is filled so. */
  private static <T> void answer(Class<T> panelType, Consumer<T> fill) {
    // Stands in for each detail dialog: it fills the panel, cast to the expected type, and answers
    // OK. It stays set until showDialogsAgain clears it.
    EjbModuleEditor.setDetailDriver(panel -> {
      fill.accept(panelType.cast(panel));
      return true;
    });
  }

  @Test
  public void moduleEditorEditsReachEjbJarAndSources() throws Exception {
    EjbModuleEngine engine = newModule().getEjbModuleEngine();
    // Opens the editor on Cart at the page titled by resource 768.
    EjbModuleEditor editor = new EjbModuleEditor(engine, "Cart", EJBArb.getString(768));
    assertEquals(EJBArb.getString(768), editor.getSelectedPage());
    answer(MethodDetailPanel.class, m -> m.setMethodName("addItem"));
    assertTrue(editor.addMethod(EjbMethodInfo.METHOD_TYPE_BUSINESS));
    // The field and relation edits that follow apply to Item.
    editor.selectBean("Item");
    answer(FieldDetailPanel.class, f -> f.setFieldName("title"));
    assertTrue(editor.addField());
    // A relation of Item to itself: role 0 is the One side, with a collection field parts, and
    // role 1 is the Many side, with a field whole.
    answer(EjbModuleEditor.RelationPanel.class, r -> {
      r.setRelationName("Item-Parts");
      r.setRole(0, "Item", "One", "parts", "java.util.Collection");
      r.setRole(1, "Item", "Many", "whole", null);
    });
    assertTrue(editor.addRelation());
    // Editing the relation renames role 1's field from whole to container, so "whole" must leave
    // the descriptor.
    answer(EjbModuleEditor.RelationPanel.class, r -> r.setRole(1, "Item", "Many", "container", null));
    assertTrue(editor.editRelation(editor.getRelations().get(0)));
    engine.commitTrans();

    String xml = read("src/META-INF/ejb-jar.xml");
    // (?s) lets .* cross lines; the pattern also checks the order: title comes before the
    // relation, and parts comes before container.
    assertTrue(xml, xml.matches("(?s).*<field-name>title</field-name>.*<ejb-relation-name>Item-Parts</ejb-relation-name>.*"
        + "<cmr-field-name>parts</cmr-field-name>.*<cmr-field-name>container</cmr-field-name>.*") && !xml.contains("whole"));
    String item = read("src/demo/ItemBean.java");
    // Item gets abstract accessors typed by its local interface: a collection for parts and a
    // single value for container.
    assertTrue(item, item.contains("public abstract String getTitle();") && !item.contains("Whole")
        && item.contains("public abstract Collection<ItemLocal> getParts();") && item.contains("ItemLocal getContainer();"));
    // The business method added to Cart appears on its remote interface, declared to throw
    // RemoteException.
    assertTrue(read("src/demo/Cart.java").contains("void addItem() throws RemoteException;"));
  }
}
