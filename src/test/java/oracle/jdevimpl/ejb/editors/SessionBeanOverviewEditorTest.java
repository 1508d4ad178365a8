package oracle.jdevimpl.ejb.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.SessionBeanFlatEditorAddin;
import oracle.jdevimpl.audit.swing.CheckBoxTree;

import org.junit.Test;

/** The session bean overview editor, opened as the host opens it, on a stateless bean with one method. */
public class SessionBeanOverviewEditorTest {
  private static final String BEAN = "src/demo/HelloBean.java";
  private Project p;

  /** Writes the file (path below the project folder); a context of its node in the project. */
  private Context write(String path, String text) throws Exception {
    Path file = Paths.get(p.getURL().getPath()).resolveSibling(path);
    Files.createDirectories(file.getParent());
    Context context = new Context(NodeFactory.findOrCreate(URLFactory.newFileURL(Files.writeString(file, text).toString())));
    context.setProject(p);
    return context;
  }

  private String read(String path) throws IOException {
    return Files.readString(Paths.get(p.getURL().getPath()).resolveSibling(path));
  }

  /** The editor the add-in gives for the bean (it has a remote interface; a local one is there to use); its panel. */
  private SessionBeanFlatEditorPanel open() throws Exception {
    p = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(Files.createTempDirectory("ejb").resolve("p.jpr").toString()));
    p.open(); // a fresh project, opened as the host opens one
    Ide.setActiveProject(p);
    EjbAppManager.getEjbModuleContainer(p).setEjbVersionId(4);
    oracle.jdeveloper.ejb.EjbUtils.addEjbLibrariesToProject(p); // as the EJB technology's listener does
    write("src/demo/HelloRemote.java", "package demo;\n\n@javax.ejb.Remote\npublic interface HelloRemote {\n}\n");
    write("src/demo/HelloLocal.java", "package demo;\n\n@javax.ejb.Local\npublic interface HelloLocal {\n}\n");
    Context bean = write(BEAN, "package demo;\n\nimport javax.ejb.Stateless;\n\n@Stateless(name = \"Hello\")\n"
        + "public class HelloBean implements HelloRemote {\n  public String hi(String name) {\n    return name;\n  }\n}\n");
    if (SessionBeanFlatEditorAddin.getAddin() == null) { // the host makes it once
      new SessionBeanFlatEditorAddin().initialize();
    }
    Component[] gui = new Component[1];
    // The editor is opened on the event thread. Its GUI is the overview panel the add-in supplies.
    SwingUtilities.invokeAndWait(() -> gui[0] = EditorManager.getEditorManager().openEditor(bean).getGUI());
    return (SessionBeanFlatEditorPanel) gui[0];
  }

  /** Another editor changes the file; the node re-reads it, as the IDE does for a changed file. */
  private void editOutside(String from, String to) throws Exception {
    // The file on disk is changed behind the editor. revert then makes the node take the disk
    // text.
    write(BEAN, read(BEAN).replace(from, to)).getNode().revert();
  }

  /**
   * The walk is depth-first with a parent before its children, so index 0 is the first text field
   * in component order.
   */
  private static <T> List<T> find(Component c, Class<T> type, List<T> out) {
    if (type.isInstance(c)) {
      out.add(type.cast(c));
    }
    for (Component k : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
      find(k, type, out);
    }
    return out;
  }

  private static AbstractButton button(Component page, String text) {
    // get() throws when no button has this text, so a call alone asserts the button exists.
    return find(page, AbstractButton.class, new ArrayList<>()).stream().filter(b -> text.equals(b.getText())).findFirst().get();
  }

  private static void click(Component page, int label) throws Exception {
    // Buttons are found by their label text, which is EJBArb_ followed by the number.
    SwingUtilities.invokeAndWait(button(page, "EJBArb_" + label)::doClick);
  }

  /** Polls until the condition holds: the pages re-read and write back 1.5 s after a change. */
  private static boolean waitFor(Callable<Boolean> condition) throws Exception {
    // 6 s covers the 1.5 s delay several times over. The final call is returned, so a condition
    // met at the deadline still passes.
    for (long end = System.currentTimeMillis() + 6000; !condition.call() && System.currentTimeMillis() < end; ) {
      Thread.sleep(100);
    }
    return condition.call();
  }

  @Test
  public void pagesReadTheBeanAndChangesRewriteTheSource() throws Exception {
    SessionBeanFlatEditorPanel panel = open();
    String pages = "";
    for (int i = 0; i < panel.getPageCount(); i++) {
      // The replace turns SessionBeanGeneralPage into " GeneralPage", so the joined string starts
      // with a space.
      pages += panel.getPage(i).getClass().getSimpleName().replace("SessionBean", " ");
    }
    assertEquals(" GeneralPage MetadataPrefsPage FacadeSupportPage TxnSupportPage InterceptorsPage TimerObjectPage", pages);
    List<JTextField> fields = find(panel.getPage(0), JTextField.class, new ArrayList<>());
    assertEquals("Hello demo.HelloRemote", fields.get(0).getText() + " " + fields.get(1).getText());

    SwingUtilities.invokeAndWait(() -> fields.get(0).setText("Greeter"));
    assertTrue(waitFor(() -> read(BEAN).contains("name = \"Greeter\"")));
    click(panel.getPage(0), 656); // remote interface off
    click(panel.getPage(3), 607); // bean-managed transactions
    click(panel.getPage(5), 1164); // timer
    click(panel.getPage(4), 1156); // a new interceptor class
    click(panel.getPage(4), 1159); // applied to the checked methods
    // The file is read with no wait, so these clicks must write the source at once, unlike the
    // name field.
    String text = read(BEAN);
    assertTrue(text, !text.contains("HelloRemote") && !text.contains("@Remote"));
    assertTrue(text, text.contains("@TransactionManagement(javax.ejb.TransactionManagementType.BEAN)"));
    assertTrue(text, text.matches("(?s).*implements[^{]*TimedObject.*ejbTimeout\\(Timer timer\\).*"));
    assertTrue(text, text.matches("(?s).*@Interceptors\\(\\w+\\.class\\)\\s*public String hi.*"));
  }

  /**
   * Outside edits show on the general page and stay. A local interface added outside enables its browse
   * button. The name listener was added twice, so each re-read wrote the name back 1.5 s later, over later edits.
   */
  @Test
  public void outsideEditsShowOnThePagesAndAreKept() throws Exception {
    Component general = open().getPage(0);
    JTextField name = find(general, JTextField.class, new ArrayList<>()).get(0);
    // The local interface is added first and the name second, each as its own outside edit.
    editOutside("implements HelloRemote", "implements HelloRemote, HelloLocal");
    editOutside("\"Hello\"", "\"First\"");
    assertTrue(waitFor(() -> "First".equals(name.getText()) && button(general, "EJBArb_660").isSelected()));
    assertTrue(button(general, "EJBArb_24").isEnabled());
    editOutside("\"First\"", "\"Second\"");
    // 3.5 s spans two 1.5 s write-back delays. A stale write-back of "First" would land in the
    // file within that time.
    Thread.sleep(3500);
    assertTrue(read(BEAN).contains("\"Second\"") && waitFor(() -> "Second".equals(name.getText())));
  }

  /** A bean with one method gets the interceptor controls and sort box; OK needs a checked method. */
  @Test
  public void interceptorOkNeedsACheckedMethod() throws Exception {
    Component page = open().getPage(4);
    // This only checks that a button with the page's own spelling exists.
    button(page, "Sort Alphabatically");
    click(page, 1156);
    assertTrue(button(page, "EJBArb_1159").isEnabled());
    CheckBoxTree tree = find(page, CheckBoxTree.class, new ArrayList<>()).get(0);
    SwingUtilities.invokeAndWait(() -> {
      tree.expandAll();
      // After expandAll the last row is the bean's one method, and toggling unchecks it, leaving
      // no method checked.
      tree.toggle(tree.getPathForRow(tree.getRowCount() - 1));
    });
    assertFalse(button(page, "EJBArb_1159").isEnabled());
  }

  /**
   * Each edit made in a row reaches the source. The custom descriptor makes ejb-jar.xml and so a new module engine,
   * which the pages commit while the engines they hold joined the old one; the name typed within 1.5 s of another edit
   * was set back by the re-read that edit started.
   */
  @Test
  public void editsMadeInARowAllReachTheSource() throws Exception {
    SessionBeanFlatEditorPanel panel = open();
    // The custom descriptor goes first, so the edits after it run after the new module engine is
    // made.
    click(panel.getPage(1), 458); // custom descriptor
    click(panel.getPage(3), 607); // bean-managed transactions
    click(panel.getPage(0), 605); // stateful
    assertTrue(read(BEAN), read(BEAN).matches("(?s).*@Stateful.*TransactionManagementType.BEAN.*"));
    JTextField name = find(panel.getPage(0), JTextField.class, new ArrayList<>()).get(0);
    SwingUtilities.invokeAndWait(() -> name.setText("Greeter"));
    assertTrue(waitFor(() -> read(BEAN).matches("(?s).*@Stateful\\(name = \"Greeter\".*TransactionManagementType.BEAN.*")));
  }
}
