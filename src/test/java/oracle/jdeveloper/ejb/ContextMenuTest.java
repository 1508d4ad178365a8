/*
 * Builds temporary projects through TestProjects, reads the context menu of each kind of node with
 * the command numbers and the New... entry removed, and compares the items with expected resource
 * keys. It then chooses items and checks their effects on disk, in the editor, in deployment
 * profiles or in the page a wizard or dialog opened with. project30 installs drivers for
 * WizardDialog and TDialogLauncher that record the first page's simple class name in shown, and
 * resetDrivers clears them after each test so they cannot carry over to other tests. choose
 * empties shown before every pick, so each check sees only that item's pages.
 */
package oracle.jdeveloper.ejb;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.wizard.WizardDialog;
import oracle.ideimpl.explorer.ExplorerWindowImpl;
import oracle.jdeveloper.deploy.dt.DeploymentProfiles;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdevimpl.ejb.editor.FieldDetailPanel;

import org.junit.After;
import org.junit.Test;

/** The navigator context menu of each kind of file, and choosing its items, which run their commands through EjbController. */
public class ContextMenuTest {
  /** What each wizard or dialog opened showed first; wizards are cancelled, dialogs accepted. */
  private final List<String> shown = new ArrayList<>();
  /**
   * Written by project30 and used by the tests that call it; null until it runs.
   */
  private Node ejbJar, persistence, session, mdb;

  @After
  public void resetDrivers() {
    WizardDialog.setDriver(null);
    TDialogLauncher.setDriver(null);
  }

  /**
   * Each described line carries a suffix such as " [cmd 12]"; removing it and trimming leaves the
   * bare label, so "EJBArb_386 [cmd 12]" becomes "EJBArb_386".
   */
  private static List<String> items(Project project, Node node) {
    List<String> out = TestProjects.menu(project, node).describe().stream()
        .map(line -> line.replaceAll(" \\[cmd \\d+\\]", "").trim()).collect(Collectors.toList());
    out.remove("New...");
    return out;
  }

  /**
   * Builds a fresh menu for every pick, finds the item by its label and returns what choose
   * reports.
   */
  private boolean choose(Project project, Node node, String item) {
    shown.clear();
    ContextMenu menu = TestProjects.menu(project, node);
    return menu.choose(menu.findItem(item));
  }

  /**
   * Every source goes into package com.acme under src, the package the ejb-jar.xml and
   * persistence.xml entries name.
   */
  private static Node source(Project project, String simpleName, String text) throws Exception {
    return TestProjects.write(project, "src/com/acme/" + simpleName + ".java", "package com.acme;\n" + text + "\n");
  }

  /** A 3.0 module: ejb-jar.xml naming the session bean HelloBean (remote), an MDB, an entity and persistence.xml. */
  private Project project30() throws Exception {
    Project project = TestProjects.newProject("3.0");
    // Because wizards are cancelled, a wizard item is checked only by the page it opens.
    WizardDialog.setDriver(walker -> { shown.add(walker.start().getClass().getSimpleName()); walker.cancel(); });
    TDialogLauncher.setDriver(dialog -> { shown.add(dialog.getPage().getClass().getSimpleName()); dialog.enter(); dialog.ok(); });
    // The session bean is HelloBean with class com.acme.HelloBean; persistence.xml lists
    // com.acme.Customer in unit p1, but each test writes Customer's source itself.
    ejbJar = TestProjects.write(project, "src/META-INF/ejb-jar.xml", "<?xml version=\"1.0\"?>\n<ejb-jar xmlns=\"http://java.sun.com/xml/ns/javaee\" "
        + "version=\"3.0\">\n  <enterprise-beans>\n    <session><ejb-name>HelloBean</ejb-name><ejb-class>com.acme.HelloBean</ejb-class></session>\n"
        + "  </enterprise-beans>\n</ejb-jar>\n");
    persistence = TestProjects.write(project, "src/META-INF/persistence.xml", "<?xml version=\"1.0\"?>\n<persistence "
        + "xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"1.0\">\n  <persistence-unit name=\"p1\"><class>com.acme.Customer</class>"
        + "</persistence-unit>\n</persistence>\n");
    // Hello carries @Remote and HelloBean implements it; Queue is annotated as message-driven.
    source(project, "Hello", "@javax.ejb.Remote\npublic interface Hello {\n  String hello(String n);\n}");
    session = source(project, "HelloBean", "@javax.ejb.Stateless\npublic class HelloBean implements Hello {\n  public String hello(String n) { return n; }\n}");
    mdb = source(project, "Queue", "@javax.ejb.MessageDriven\npublic class Queue {\n}");
    return project;
  }

  @Test
  public void eachKindOfFileGetsItsItems() throws Exception {
    Project project = project30();
    Node entity = source(project, "Customer", "@javax.persistence.Entity\npublic class Customer {\n  @javax.persistence.Id private Long id;\n}");
    Node plain = source(project, "Plain", "public class Plain {\n  public int add(int a, int b) { return a + b; }\n}");
    // An embeddable counts as an entity but has no engine; its menu is shown, not broken by a NullPointerException.
    Node embeddable = source(project, "Address", "@javax.persistence.Embeddable\npublic class Address {\n}");

    // New EJB submenu (session, entity, message-driven, entities from tables) and Edit EJB module.
    assertEquals(Arrays.asList("EJBArb_374", "EJBArb_398", "EJBArb_402", "EJBArb_404", "EJBArb_400", "EJBArb_376"), items(project, ejbJar));
    // Sample client (remote), edit session facade, create service interface, go to bean class, new deployment profile.
    assertEquals(Arrays.asList("EJBArb_406", "EJBArb_420", "EJBArb_432", "EJBArb_386", "EJBArb_424"), items(project, session));
    // The entity and the embeddable get the session bean's last two items, the message-driven bean
    // gets one more in front of them, and a plain class gets a single item.
    assertEquals(Arrays.asList("EJBArb_386", "EJBArb_424"), items(project, entity));
    assertEquals(Arrays.asList("EJBArb_408", "EJBArb_386", "EJBArb_424"), items(project, mdb));
    assertEquals(Arrays.asList("EJBArb_432"), items(project, plain));
    assertEquals(Arrays.asList("EJBArb_428", "EJBArb_430"), items(project, persistence));
    assertEquals(Arrays.asList("EJBArb_386", "EJBArb_424"), items(project, embeddable));
    // An orion-ejb-jar.xml keeps the host's menu instead of losing New to an item never built.
    Node orion = TestProjects.write(project, "src/META-INF/orion-ejb-jar.xml", "<?xml version=\"1.0\"?>\n<orion-ejb-jar/>\n");
    assertNotNull(TestProjects.menu(project, orion).findItem("New..."));
  }

  @Test
  public void choosingItemsOfAnEjb30ModuleRunsTheirCommands() throws Exception {
    Project project = project30();
    source(project, "Customer", "@javax.persistence.Entity\npublic class Customer {\n  @javax.persistence.Id private Long id;\n}");
    File src = new File(TestProjects.folder(project), "src");
    // Each row gives the node, the item to choose and the simple class name of the first page
    // expected; the loop checks that choose succeeded and that exactly one wizard or dialog was
    // shown.
    Object[][] wizards = { { ejbJar, "EJBArb_398", "EjbTypePanel" }, { ejbJar, "EJBArb_402", "Entity30ClassPanel" },
        { ejbJar, "EJBArb_404", "EjbTypePanel" }, { ejbJar, "EJBArb_400", "PersistenceUnitPanel" },
        { persistence, "EJBArb_428", "EntityFacadeServicePanel" }, { persistence, "EJBArb_430", "EjbTypePanel" },
        { session, "EJBArb_406", "EjbClientPanel" }, { session, "EJBArb_432", "SDOServiceInterfaceDialog" } };
    for (Object[] w : wizards) {
      assertTrue(w[1].toString(), choose(project, (Node) w[0], (String) w[1]));
      assertEquals(w[1].toString(), Arrays.asList(w[2]), shown);
    }
    // Checked only after every row has run.
    assertTrue(new File(src, "com/acme/HelloBeanWS.wsdl").isFile());
    assertTrue(choose(project, mdb, "EJBArb_408"));
    // A TreeSet sorts the listing so the comparison does not depend on the order File.list
    // returns; exactly these two files are expected in folder p.
    assertEquals("[HelloEJBArb_520.java, QueueEJBArb_520.java]", new java.util.TreeSet<>(Arrays.asList(new File(src, "p").list())).toString());
    assertTrue(choose(project, session, "EJBArb_386"));
    // Going to the bean class is checked through the editor manager's opened URLs.
    assertTrue(EditorManager.getEditorManager().getOpenedURLs().contains(session.getURL()));
    assertTrue(choose(project, session, "EJBArb_424"));
    // Choosing the item leaves a profile named ejb1 in the project.
    assertNotNull(DeploymentProfiles.getInstance(project).getProfile("ejb1"));

    // Remove takes a 3.0 session bean, known by its icon, out of ejb-jar.xml and leaves its file to the host.
    EjbAppManager.getEjbModuleContainer(project).setEjbJarNode((EjbJarNode) ejbJar);
    ProjectJobsTest.listIcons(project);
    // performAction returns false here, yet the next check shows that HelloBean is gone from
    // ejb-jar.xml.
    assertFalse(IdeAction.get(20).performAction(TestProjects.context(project, session)));
    assertFalse(ejbJarXml(project), ejbJarXml(project).contains("HelloBean"));
  }

  @Test
  public void choosingItemsOfAnEjb2xModuleRunsTheirCommands() throws Exception {
    Project project = TestProjects.newProject("2.1");
    Node module = TestProjects.ejb2xModule(project);
    List<Node> beans = new ArrayList<>();
    // Beans are collected in the container's child order; index 0 is the session bean and index 1
    // the entity.
    for (Iterator<?> it = EjbAppManager.getEjbModuleContainer(project).getChildren(); it.hasNext(); ) {
      beans.add((Node) it.next());
    }
    // Sample client, refactor, edit properties, go to bean class; the entity gets a data transfer object instead of the client.
    assertEquals(Arrays.asList("EJBArb_406", "EJBArb_416", "EJBArb_382", "EJBArb_386"), items(project, beans.get(0)));
    assertEquals(Arrays.asList("EJBArb_410", "EJBArb_416", "EJBArb_382", "EJBArb_386"), items(project, beans.get(1)));
    assertTrue(items(project, module).contains("EJBArb_436"));

    assertTrue(choose(project, beans.get(1), "EJBArb_410"));
    // The data transfer object is checked only by the generated file.
    assertTrue(new File(TestProjects.folder(project), "src/com/acme/OrderLocalDTO.java").isFile());
    Context refresh = TestProjects.context(project, module);
    // updateAction must enable the action first; && stops at the first false, so performAction
    // runs only when it is enabled.
    assertTrue(IdeAction.get(51).updateAction(refresh) && IdeAction.get(51).performAction(refresh));

    // Remove (from the navigator) asks first; declined (headless), the bean and its files stay.
    Context remove = TestProjects.context(project, beans.get(0));
    remove.setView(oracle.ide.navigator.NavigatorManager.getWorkspaceNavigatorManager().getNavigatorWindow());
    assertTrue(IdeAction.get(20).updateAction(remove));
    // System.err is captured to read the printed confirmation and restored in finally, so a
    // failure cannot leave the stream redirected.
    PrintStream err = System.err;
    ByteArrayOutputStream asked = new ByteArrayOutputStream();
    System.setErr(new PrintStream(asked, true));
    try {
      assertTrue(IdeAction.get(20).performAction(remove));
    } finally {
      System.setErr(err);
    }
    // The action reports true even though the question is declined; the captured text proves the
    // question was asked.
    assertTrue(asked.toString(), asked.toString().contains("[MessageDialog confirm] Remove EJB"));
    assertTrue(new File(TestProjects.folder(project), "src/com/acme/HelloBean.java").isFile());
    assertTrue(ejbJarXml(project).contains("<ejb-name>Hello</ejb-name>"));

    assertTrue(choose(project, module, "EJBArb_436"));
    // After the chosen item, the container's version id is 4 and the bean source carries
    // @Stateless with the bean's ejb-name.
    assertEquals(4, EjbAppManager.getEjbModuleContainer(project).getEjbVersionId());
    assertTrue(TestProjects.read(project, "com.acme.HelloBean").contains("@Stateless(name = \"Hello\")"));
  }

  @Test
  public void newFieldFromTheExplorerOfA30SessionBeanReachesTheBeanAndItsInterface() throws Exception {
    Project project = project30();
    ExplorerWindowImpl window = ExplorerManager.getExplorerManager().showExplorer(TestProjects.context(project, session));
    // The explorer lists the class and its one method, indented by two spaces.
    assertEquals(Arrays.asList("HelloBean", "  hello"), window.getExplorer().describe());
    // The class's EJB submenu, once opened, offers New Field (EjbController's command) and New Method.
    window.showContextMenu(window.getExplorer().findElement("HelloBean"));
    ContextMenu menu = window.getContextMenu();
    // The submenu item has to be chosen before New Field and New Method can be found in the menu.
    assertTrue(menu.choose(menu.findItem("EJBArb_1039")));
    assertNotNull(menu.findItem("EJBArb_1064"));
    // The item is checked only by its command id; the field is then created by driving the panel
    // directly.
    assertEquals(EjbController.NEW_FIELD_CMD_ID, ((IdeAction) menu.findItem("EJBArb_1066").getAction()).getCommandId());
    // Its dialog needs a display: its panel filled (exposed in the remote interface) and committed, as OK does, on the
    // engine the command takes.
    FieldDetailPanel field = new FieldDetailPanel(EjbAppManager.getEjbModuleEngine(project).getEjbEngine(session), true);
    field.load(null);
    field.setFieldName("greeting");
    // Every enabled check box is ticked, which includes exposure in the remote interface; disabled
    // ones are left as they are.
    for (java.awt.Component c : field.getComponents()) {
      if (c instanceof javax.swing.JCheckBox && c.isEnabled()) {
        ((javax.swing.JCheckBox) c).setSelected(true);
      }
    }
    field.commit(null);
    // Committing the module engine writes the change; the reads below look for the bean's field
    // and setter and the interface's getter.
    EjbAppManager.getEjbModuleEngine(project).commitTrans();
    String bean = TestProjects.read(project, "com.acme.HelloBean");
    assertTrue(bean, bean.contains("private String greeting;") && bean.contains("public void setGreeting(String greeting) {"));
    assertTrue(TestProjects.read(project, "com.acme.Hello"), TestProjects.read(project, "com.acme.Hello").contains("String getGreeting();"));
  }

  private static String ejbJarXml(Project project) throws Exception {
    // Reads the file under src/META-INF in the project folder, so the checks see what was written
    // there.
    return TestProjects.read(new File(TestProjects.folder(project), "src/META-INF/ejb-jar.xml"));
  }
}
