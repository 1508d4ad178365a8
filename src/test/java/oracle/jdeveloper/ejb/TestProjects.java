/*
 * Builds the fixture that every test here uses. startExtension reads the add-in class names from
 * META-INF/extension.xml and starts those not yet running, judging this through the registries
 * they fill. newProject(String) starts the extension first, then opens a project in a new
 * temporary folder and sets its EJB version and technology. The file helpers write and read UTF-8
 * text under the project folder, found from the project's URL, map Java names to src paths, and
 * return nodes from the node factory. ejb2xModule writes a two-bean 2.1 module and attaches its
 * descriptor to the project's module container.
 */
package oracle.jdeveloper.ejb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.model.JavaSourceNode;

/** A project in a fresh folder, opened the way the host opens one, and Java sources written into its src folder. */
final class TestProjects {
  private TestProjects() {
  }

  /** As the host does at start, once per JVM (other test packages may have started some already): each add-in of the manifest. */
  static synchronized void startExtension() throws Exception {
    // The manifest is a classpath resource, and the text of each addin element is a class name.
    try (java.io.InputStream in = TestProjects.class.getResourceAsStream("/META-INF/extension.xml")) {
      org.w3c.dom.NodeList names = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
          .getElementsByTagName("addin");
      for (int i = 0; i < names.getLength(); i++) {
        Class<?> cls = Class.forName(names.item(i).getTextContent().trim());
        // Skipping started classes lets any test call this again without registering or starting
        // an add-in twice.
        if (started(cls)) {
          continue;
        }
        Object addin = cls.getDeclaredConstructor().newInstance();
        // Addin instances are registered with the manager before initialize; any other class must
        // have a public no-argument startup method, or getMethod throws.
        if (addin instanceof Addin) {
          AddinManager.getAddinManager().registerAddin((Addin) addin);
          ((Addin) addin).initialize();
        } else {
          cls.getMethod("startup").invoke(addin);
        }
      }
    }
  }

  /** Whether an add-in of the class has started in this JVM: registered, or known by a service it registers. */
  private static boolean started(Class<?> cls) {
    // Collected from three registries: the add-in manager, the flat editor's single add-in and the
    // audit manager's add-ins.
    List<Object> seen = new ArrayList<>(Arrays.asList(AddinManager.getAddinManager().getAddins()));
    seen.add(SessionBeanFlatEditorAddin.getAddin());
    seen.addAll(oracle.jdeveloper.audit.AuditManager.getInstance().getAddins());
    if (seen.stream().anyMatch(cls::isInstance)) {
      return true;
    }
    // Other add-ins are recognised by their listener class, named by swapping the suffix; for
    // example, a class FooDeployAddin maps to FooDeployerListener.
    String listener = cls.getName().replace("DeployAddin", "DeployerListener");
    // EjbAddin is recognised by the persistence creator it installs and Ejb30Addin by its Java
    // option provider; any other class falls through to the deployer registrations, matched by
    // listener class name.
    return cls == EjbAddin.class ? EjbAppManager.getPersistenceXMLCreator() instanceof EjbAddin.PersistenceCreator
        : cls == Ejb30Addin.class ? oracle.jdeveloper.runner.JStarter.getJavaOptionProviders().stream().anyMatch(p -> p instanceof EjbJavaOptionProvider)
        : oracle.jdeveloper.deploy.DeploymentManager.getRegistrations().stream().anyMatch(r -> r.listener.getClass().getName().equals(listener));
  }

  /** A fresh project of the given EJB version ("2.1", "3.0") with the EJB technology, opened after the extension started. */
  static Project newProject(String ejbVersion) throws Exception {
    startExtension();
    Project project = newProject();
    // The version is set on the module container before the technology is added.
    EjbAppManager.getEjbModuleContainer(project).setEjbVersionNum(ejbVersion);
    // As the IDE's EJB project has it: the EJB technology, whose listener adds the version's library (javax.ejb, ...).
    oracle.ide.model.TechnologyScopeConfiguration.getInstance(project).updateTechnologyScope(new String[] { "EJB" });
    return project;
  }

  /** Writes a file at a path relative to the project folder and returns its node. */
  static Node write(Project project, String relPath, String text) throws Exception {
    File file = new File(folder(project), relPath);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    // The node is taken from the node factory for the file's URL after the file exists on disk.
    return NodeFactory.findOrCreate(URLFactory.newFileURL(file.getPath()));
  }

  static Context context(Project project, Node node) {
    // The node may be null, as the deploy helper passes it, giving a context of workspace and
    // project alone.
    return new Context(Ide.getActiveWorkspace(), project, node);
  }

  /** The navigator context menu of a node, as the host shows it on a right click. */
  static ContextMenu menu(Project project, Node node) {
    oracle.ide.navigator.NavigatorManager navigator = oracle.ide.navigator.NavigatorManager.getWorkspaceNavigatorManager();
    // The menu is filled when the navigator shows it for the context, so it is read after
    // showContextMenu.
    navigator.showContextMenu(context(project, node));
    return navigator.getContextMenu();
  }

  /** An EJB 2.1 module: a stateless session bean Hello (remote) and a CMP entity Order (local), with its ejb-jar.xml. */
  static oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode ejb2xModule(Project project) throws Exception {
    // Each entry pairs a simple class name with its body, written as src/com/acme/<name>.java.
    String[][] sources = {
      { "HelloBean", "public class HelloBean implements SessionBean {\n  public void ejbCreate() {}\n  public void ejbActivate() {}\n"
        + "  public void ejbPassivate() {}\n  public void ejbRemove() {}\n  public void setSessionContext(SessionContext c) {}\n"
        + "  public String hello() { return \"hi\"; }\n}" },
      { "Hello", "public interface Hello extends EJBObject {\n  String hello() throws java.rmi.RemoteException;\n}" },
      { "HelloHome", "public interface HelloHome extends EJBHome {\n  Hello create() throws java.rmi.RemoteException, CreateException;\n}" },
      { "OrderBean", "public abstract class OrderBean implements EntityBean {\n  public abstract Long getId();\n  public abstract void setId(Long id);\n"
        + "  public void ejbActivate() {}\n  public void ejbPassivate() {}\n  public void ejbRemove() {}\n  public void ejbLoad() {}\n"
        + "  public void ejbStore() {}\n  public void setEntityContext(EntityContext c) {}\n  public void unsetEntityContext() {}\n}" },
      { "OrderLocal", "public interface OrderLocal extends EJBLocalObject {\n  Long getId();\n}" },
      { "OrderLocalHome", "public interface OrderLocalHome extends EJBLocalHome {\n  OrderLocal findByPrimaryKey(Long id) throws FinderException;\n}" } };
    for (String[] source : sources) {
      // Every body gets the com.acme package and a javax.ejb.* import, so SessionBean, EJBObject
      // and the rest can be used unqualified.
      write(project, "src/com/acme/" + source[0] + ".java", "package com.acme;\nimport javax.ejb.*;\n" + source[1] + "\n");
    }
    Node xml = write(project, "src/META-INF/ejb-jar.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\">\n  <enterprise-beans>\n"
        + "    <session><ejb-name>Hello</ejb-name><home>com.acme.HelloHome</home><remote>com.acme.Hello</remote>"
        + "<ejb-class>com.acme.HelloBean</ejb-class><session-type>Stateless</session-type><transaction-type>Container</transaction-type></session>\n"
        + "    <entity><ejb-name>Order</ejb-name><local-home>com.acme.OrderLocalHome</local-home><local>com.acme.OrderLocal</local>"
        + "<ejb-class>com.acme.OrderBean</ejb-class><persistence-type>Container</persistence-type><prim-key-class>java.lang.Long</prim-key-class>"
        + "<reentrant>false</reentrant><cmp-version>2.x</cmp-version><abstract-schema-name>Order</abstract-schema-name>"
        + "<cmp-field><field-name>id</field-name></cmp-field><primkey-field>id</primkey-field></entity>\n"
        + "  </enterprise-beans>\n</ejb-jar>\n");
    // Attaching the descriptor to the module container ties these beans to the project; the cast
    // relies on the node factory returning an EjbJarNode for ejb-jar.xml.
    EjbAppManager.getEjbModuleContainer(project).setEjbJarNode((oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode) xml);
    return (oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode) xml;
  }

  static Project newProject() throws Exception {
    // Every call gets a new temporary folder, so no two new projects share files.
    return open(Files.createTempDirectory("ejbproject").toFile());
  }

  static Project open(File folder) throws Exception {
    // The workspace w.jws and the project p.jpr sit side by side in the folder, so opening the
    // same folder again finds the same two files.
    Workspace ws = (Workspace) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "w.jws").getPath()));
    Project project = (Project) NodeFactory.findOrCreate(URLFactory.newFileURL(new File(folder, "p.jpr").getPath()));
    project.open();
    ws.addProject(project);
    // Making them active lets context() and any caller of Ide.getActiveWorkspace find this
    // workspace.
    Ide.setActiveWorkspace(ws);
    Ide.setActiveProject(project);
    return project;
  }

  static File folder(Project project) {
    // The project file sits at the top of its folder, so its parent is the folder that every path
    // here is relative to.
    return new File(project.getURL().getPath()).getParentFile();
  }

  static JavaSourceNode writeSource(Project project, String fqcn, String text) throws Exception {
    // A dotted name maps to a path under src; for example, demo.Cart maps to src/demo/Cart.java.
    File file = new File(folder(project), "src/" + fqcn.replace('.', '/') + ".java");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return (JavaSourceNode) NodeFactory.findOrCreate(URLFactory.newFileURL(file.getPath()));
  }

  static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  static String read(Project project, String fqcn) throws IOException {
    // Uses the same mapping as writeSource, so it reads back what that method wrote.
    Path path = new File(folder(project), "src/" + fqcn.replace('.', '/') + ".java").toPath();
    return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
  }
}
