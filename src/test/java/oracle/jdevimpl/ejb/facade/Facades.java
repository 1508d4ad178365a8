package oracle.jdevimpl.ejb.facade;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.ejb.Ejb30Addin;
import oracle.jdeveloper.ejb.EjbAddin;
import oracle.jdeveloper.ejb.EjbAppManager;

/** Shared by the facade tests: a fresh EJB 3.0 project with entities and a unit, context-menu choices, page controls. */
final class Facades {
  private Facades() {
  }

  /** As the host does at start: the add-ins register the facade factory and the unit rename handler (once). */
  private static synchronized void startAddins() {
    // The facade factory doubles as the "already initialized" marker. The method is synchronized,
    // so the add-ins are initialized only once even across concurrent calls.
    if (EjbAppManager.getSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE") == null) {
      new EjbAddin().initialize();
      new Ejb30Addin().initialize();
    }
  }

  /**
   * A project Hr (default package hr) in a new workspace whose folder has the database connection HR: entities
   * Dept (named queries findAll and findAbove with ?1) and Emp (findAll), both in the persistence unit "hr".
   */
  static Project hrProject() throws Exception {
    startAddins();
    // Every call makes a new workspace folder, so each test starts without files from earlier
    // tests.
    File folder = Files.createTempDirectory("facade").toFile();
    Workspace ws = (Workspace) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "w.jws").getPath()));
    // The workspace's database connection HR.
    Files.write(new File(folder, "connections.properties").toPath(),
        "HR.url=jdbc:h2:mem:hr\nHR.user=sa\nHR.password=secret\nHR.driver=org.h2.Driver\n".getBytes(StandardCharsets.UTF_8));
    // The workspace becomes active before addProject, which reads the active workspace to place
    // and add the project.
    Ide.setActiveWorkspace(ws);
    Project p = addProject("Hr/Hr.jpr");
    ws.setActiveProject(p);
    Ide.setActiveProject(p);
    EjbAppManager.getEjbModuleContainer(p).setEjbVersionNum("3.0");
    oracle.ide.model.TechnologyScopeConfiguration.getInstance(p).updateTechnologyScope(new String[] { "EJB" }); // its listener adds the EJB library
    write(p, "src/hr/Dept.java", "package hr;\nimport javax.persistence.*;\n@Entity\n@NamedQueries({"
        + "@NamedQuery(name = \"Dept.findAll\", query = \"select o from Dept o\"), "
        + "@NamedQuery(name = \"Dept.findAbove\", query = \"select o from Dept o where o.deptno > ?1\")})\n"
        + "public class Dept implements java.io.Serializable {\n  @Id\n  private Long deptno;\n  private String dname;\n"
        + "  public Long getDeptno() { return deptno; }\n  public void setDeptno(Long d) { deptno = d; }\n}\n");
    write(p, "src/hr/Emp.java", "package hr;\nimport javax.persistence.*;\n@Entity\n"
        + "@NamedQuery(name = \"Emp.findAll\", query = \"select o from Emp o\")\n"
        + "public class Emp implements java.io.Serializable {\n  @Id\n  private Long empno;\n"
        + "  public Long getEmpno() { return empno; }\n  public void setEmpno(Long e) { empno = e; }\n}\n");
    write(p, "src/META-INF/persistence.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"1.0\">\n  <persistence-unit name=\"hr\">\n"
        + "    <provider>org.eclipse.persistence.jpa.PersistenceProvider</provider>\n"
        + "    <class>hr.Dept</class>\n    <class>hr.Emp</class>\n  </persistence-unit>\n</persistence>\n");
    return p;
  }

  /** Another project of the active workspace, its file at the path relative to the workspace folder. */
  static Project addProject(String path) throws Exception {
    Workspace ws = Ide.getActiveWorkspace();
    // The path is relative to the workspace folder: "Client/Client" gives <folder>/Client/Client.
    File file = new File(new File(ws.getURL().getPath()).getParentFile(), path);
    Project p = (Project) NodeFactory.findOrCreate(Project.class, URLFactory.newFileURL(file.getPath()));
    p.open();
    ws.addProject(p);
    return p;
  }

  static Context on(Project p) {
    // A context of workspace and project with no node, as when the project itself is selected.
    return new Context(Ide.getActiveWorkspace(), p);
  }

  /** Chooses an item of a node's navigator context menu, as the user does; the item's command runs. */
  static boolean choose(Project p, Node node, String item) {
    NavigatorManager navigator = NavigatorManager.getWorkspaceNavigatorManager();
    // The menu is shown for this context first, so the menu fetched next holds the items for this
    // node.
    navigator.showContextMenu(new Context(Ide.getActiveWorkspace(), p, node));
    ContextMenu menu = navigator.getContextMenu();
    return menu.choose(menu.findItem(item));
  }

  /** The method builders of the facade tree whose entity label or signature contains the text. */
  static List<MethodBuilder> methods(EntityTreeModel tree, String text) {
    List<MethodBuilder> out = new ArrayList<>();
    for (EntityBuilder eb : tree.getEntityBuilders()) {
      for (MethodBuilder mb : tree.getMethodBuilders(eb)) {
        // Either match is enough: "Emp" picks every method of the Emp entity, and "mergeDept"
        // picks one method by its signature.
        if (eb.getLabel().contains(text) || mb.getMethodSignature().contains(text)) {
          out.add(mb);
        }
      }
    }
    return out;
  }

  static void assertContains(String text, String... parts) {
    // read returns null for a missing file, so this is the message when a generated file was never
    // written.
    org.junit.Assert.assertNotNull("file not written", text);
    for (String part : parts) {
      org.junit.Assert.assertTrue("no " + part + " in\n" + text, text.contains(part));
    }
  }

  static File file(Project p, String path) {
    return new File(new File(p.getURL().getPath()).getParentFile(), path);
  }

  static String read(Project p, String path) throws Exception {
    File f = file(p, path);
    return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
  }

  static Node write(Project p, String path, String text) throws Exception {
    File f = file(p, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    // The node is returned so a test can choose a context-menu item on it.
    return NodeFactory.findOrCreate(URLFactory.newFileURL(f.getPath()));
  }

  /** A control of a page, by its field name. */
  @SuppressWarnings("unchecked")
  static <T> T control(Object page, String name) throws Exception {
    // Only fields declared by the page's own class are found; an inherited field throws
    // NoSuchFieldException here.
    java.lang.reflect.Field f = page.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(page);
  }
}
