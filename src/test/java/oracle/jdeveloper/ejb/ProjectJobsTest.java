/*
 * Each test builds a fresh project through TestProjects, with an EJB version string or with none,
 * and then calls the same host entry points a user's action would reach: compiler, technology
 * scope, starters, run process options, the project properties dialog, the application overview
 * provider and the navigator listing. Results are read back from disk, from the project's stored
 * settings or from Swing components. Tests that call newProject() without a version first call
 * TestProjects.startExtension. The helpers at the end write annotated bean classes, open the EJB
 * page of a properties dialog, search a component tree by type and poll the navigator listing
 * until its icons arrive.
 */
package oracle.jdeveloper.ejb;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.compiler.CompileArguments;
import oracle.ide.compiler.Compiler;
import oracle.ide.log.LogPage;
import oracle.ide.model.ContentLevel;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.TechnologyScopeConfiguration;
import oracle.ide.model.panels.ProjectPropertiesDialog;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLPath;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.appoverview.EjbCategoryDataProvider;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.panels.AppDatabaseConnPanel;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.J2eeEditionAddin;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdevimpl.ejb.panels.EjbProjectPropertiesPanel;
import oracle.jdevimpl.runner.adrs.AdrsStarterAddin;

import org.junit.Test;

/** What the add-ins register, fired the way the host fires it on a project: build, technology, run, options, settings, overview, navigator. */
public class ProjectJobsTest {
  /**
   * A 3.0 descriptor with no beans; the build test compares the copied file with this string
   * exactly, so the copy must leave the bytes unchanged.
   */
  static final String EJB_JAR_30 = "<?xml version=\"1.0\"?>\n<ejb-jar xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\">\n"
      + "  <enterprise-beans/>\n</ejb-jar>\n";

  /**
   * Writes com.acme.simpleName under src, with the annotation text on its own line above the
   * class; an empty annotation gives a plain class, which the tests use as the non-bean case.
   */
  static Node bean(Project project, String simpleName, String annotation) throws Exception {
    return TestProjects.write(project, "src/com/acme/" + simpleName + ".java",
        "package com.acme;\n\n" + annotation + "\npublic class " + simpleName + " {\n  public int add(int a, int b) { return a + b; }\n}\n");
  }

  @Test
  public void addinsRegisterTheirServices() throws Exception {
    // Only the persistence.xml check at the end uses this project; the lookups before it are
    // static.
    Project project = TestProjects.newProject("3.0");
    // Each EJB version has its own default persistence manager key: 2.1 maps to EjbAddin's
    // WebLogic key and 3.0 maps to Ejb30Addin's key.
    assertEquals(EjbAddin.WEBLOGIC_PM_KEY, EjbAppManager.getDefaultPersistenceManager("2.1"));
    assertEquals(Ejb30Addin.EJB30_PM_KEY, EjbAppManager.getDefaultPersistenceManager("3.0"));
    assertTrue(EjbAppManager.getSessionFacadeFactory("EJB30_SESSION_FACADE_TYPE") instanceof oracle.jdevimpl.ejb.facade.ejb30.Ejb30SessionFacadeFactory);
    // Each explorer registration is flattened to "nodeClass explorerClass iconId", so a single
    // containsAll can check all three containers, and the whole list becomes the failure message.
    List<String> explorers = oracle.ide.explorer.ExplorerManager.getExplorerManager().getRegistrations().stream()
        .map(r -> r.nodeClass.getSimpleName() + " " + r.explorerClass.getSimpleName() + " " + r.iconId).collect(Collectors.toList());
    assertTrue(explorers.toString(), explorers.containsAll(Arrays.asList("EntityContainer EjbExplorer 171",
        "SessionContainer EjbExplorer 173", "MessageDrivenContainer EjbExplorer 172")));
    // The persistence.xml service creates the file under the first source root.
    URL created = EjbAppManager.getPersistenceXMLCreator().findOrCreatePersistenceXml(project).getURL();
    // The URL's path is made canonical so that it compares equal to the expected file under the
    // project folder.
    assertEquals(new File(TestProjects.folder(project), "src/META-INF/persistence.xml"), new File(created.getPath()).getCanonicalFile());
  }

  @Test
  public void buildCopiesEjbJarXmlUnderMetaInfFromAnySourceFolder() throws Exception {
    Project project = TestProjects.newProject("3.0");
    // A second source root named descriptors is added, and the path is written back with
    // setProjectSourcePath.
    PathsConfiguration paths = PathsConfiguration.getInstance(project);
    URLPath roots = paths.getProjectSourcePath();
    roots.add(URLFactory.newDirURL(new File(TestProjects.folder(project), "descriptors").getPath()));
    paths.setProjectSourcePath(roots);
    // The descriptor lies at descriptors/ejb, not in a META-INF folder, yet it is expected at
    // META-INF/ejb-jar.xml in the output, so the build places it by file name and not by the
    // folder it came from.
    EjbAppManager.getEjbModuleContainer(project).setEjbJarNode(
        (EjbJarNode) TestProjects.write(project, "descriptors/ejb/ejb-jar.xml", EJB_JAR_30));

    // A context with a null node compiles the whole project.
    assertTrue(Compiler.getCompiler().compile(new CompileArguments(TestProjects.context(project, null))));
    File copied = new File(paths.getOutputDirectory().getPath(), "META-INF/ejb-jar.xml");
    assertEquals(EJB_JAR_30, TestProjects.read(copied));
  }

  @Test
  public void ejbTechnologyAddsTheEjbLibrariesWhoseClassesThenResolve() throws Exception {
    TestProjects.startExtension();
    Project project = TestProjects.newProject();
    EjbAppManager.getEjbModuleContainer(project).setEjbVersionNum("3.0");
    // Asserting that the class is absent first shows that the later lookup succeeds only because
    // of the library that the technology update adds.
    assertNull(JavaManager.getJavaManager(project).getClass("javax.ejb.Stateless"));
    TechnologyScopeConfiguration.getInstance(project).updateTechnologyScope(new String[] { "EJB" });
    // Choosing EJB with version 3.0 adds exactly one library, "EJB 3.0".
    assertEquals(Arrays.asList("EJB 3.0"), JProjectLibraries.getInstance(project).getLibraryNames());
    assertNotNull(JavaManager.getJavaManager(project).getClass("javax.ejb.Stateless"));
  }

  @Test
  public void startersTakeBeansAndModulesAndRefuseOtherClasses() throws Exception {
    Project project = TestProjects.newProject("3.0");
    Node hello = bean(project, "HelloBean", "@javax.ejb.Stateless");
    Node plain = bean(project, "Plain", "");
    // One list collects messages from every starter call in this test: it must still be empty at
    // the first check and must hold only the missing-descriptor message at the end.
    List<Object> errors = new ArrayList<>();
    assertNotNull(AdrsStarterAddin.start(TestProjects.context(project, hello), errors));
    assertNotNull(J2eeEditionAddin.start(TestProjects.context(project, hello), errors));
    // A bean that is also a web service gets its embedded starter.
    Node quote = bean(project, "QuoteBean", "@javax.jws.WebService\n@javax.ejb.Stateless");
    assertNotNull(J2eeEditionAddin.start(TestProjects.context(project, quote), errors));
    // A plain class is refused by returning null, with no message added.
    assertNull(AdrsStarterAddin.start(TestProjects.context(project, plain), errors));
    assertEquals("[]", errors.toString());

    // A 2.x module runs from its bean node while its ejb-jar.xml is on disk; without it the code's message is given.
    Project old = TestProjects.newProject("2.1");
    Node xml = TestProjects.ejb2xModule(old);
    // The first child of the 2.1 module container is the node the starters are given.
    Node container = (Node) EjbAppManager.getEjbModuleContainer(old).getChildren().next();
    assertNotNull(J2eeEditionAddin.start(TestProjects.context(old, container), errors));
    assertNotNull(AdrsStarterAddin.start(TestProjects.context(old, container), errors));
    // A descriptor URL whose file is gone no longer lets the module run.
    assertTrue(new File(xml.getURL().getPath()).delete());
    assertNull(J2eeEditionAddin.start(TestProjects.context(old, container), errors));
    assertNull(AdrsStarterAddin.start(TestProjects.context(old, container), errors));
    // Both failed starts add the same text, "RunMgrArb_71 " followed by the container's label; the
    // HashSet merges the two copies, so a one-element set means both starters gave that message
    // and nothing else.
    assertEquals(java.util.Collections.singleton("RunMgrArb_71 " + container.getShortLabel()), new HashSet<>(errors));
  }

  @Test
  public void jpaClientRunGetsTheAgentOptionUntilTheActiveConfigurationChanges() throws Exception {
    Project project = TestProjects.newProject("3.0");
    Node main = bean(project, "Main", "");
    LogPage log = new LogPage("run");
    // The JPA client configuration marks the class; its later runs get the agent.
    assertEquals("[]", JStarter.getJavaOptions(new JRunProcess(project, main, new RunConfiguration("EclipseLink JPA Client"), log)).toString());
    // The agent path is built from the IDE's Oracle home directory.
    String agent = "-javaagent:" + Ide.getOracleHomeDirectory() + "../modules/org.eclipse.persistence_1.0.0.0_2-1.jar";
    // A later run of the same class under "Default" now carries the agent option.
    assertEquals(java.util.Collections.singleton(agent), new HashSet<>(JStarter.getJavaOptions(new JRunProcess(project, main, new RunConfiguration("Default"), log))));
    // Another active configuration, heard through the project listener, unmarks it.
    RunConfigurations.getInstance(project).setActiveName("Other");
    assertEquals("[]", JStarter.getJavaOptions(new JRunProcess(project, main, new RunConfiguration("Default"), log)).toString());
  }

  @Test
  public void closingAProjectRemovesOnlyItsOwnRunConfigurationListener() throws Exception {
    // One listener per project, removed from the structure it was added to.
    Project a = TestProjects.newProject("3.0");
    Project b = TestProjects.newProject("3.0");
    // These structures under RunConfigurations.DATA_KEY are where the listeners are attached.
    HashStructure aRunConfigurations = a.getUserPropertiesOnly().getOrCreateHashStructure(RunConfigurations.DATA_KEY);
    HashStructure bRunConfigurations = b.getUserPropertiesOnly().getOrCreateHashStructure(RunConfigurations.DATA_KEY);
    // b's count is taken before a closes; it must stay the same after a.close(), while a's count
    // drops to zero.
    int bListeners = bRunConfigurations.getStructureChangeListeners().size();
    assertTrue(bListeners > 0);
    a.close();
    assertEquals(0, aRunConfigurations.getStructureChangeListeners().size());
    assertEquals(bListeners, bRunConfigurations.getStructureChangeListeners().size());
  }

  @Test
  public void propertiesPageStoresAndShowsVersionAndConnection() throws Exception {
    TestProjects.startExtension();
    Project project = TestProjects.newProject();
    // The "HR" connection is registered at application level first, so the connection panel can
    // select it.
    AppDatabaseConnections.getAppDatabaseConnections(TestProjects.context(project, null)).addConnection("HR", null);
    ProjectPropertiesDialog dialog = new ProjectPropertiesDialog(project);
    EjbProjectPropertiesPanel page = ejbPage(dialog);
    // find returns the first JComboBox in depth-first order, which on this page is the version
    // selector.
    find(page, JComboBox.class).setSelectedItem("3.0");
    find(page, AppDatabaseConnPanel.class).setConnectionName("HR");
    // ok() commits the page; the values then come back through the module container.
    dialog.ok();
    assertEquals("3.0", EjbAppManager.getEjbModuleContainer(project).getEjbVersionNum());
    assertEquals("HR", EjbAppManager.getEjbModuleContainer(project).getDbConnection());

    // A new dialog on the same project shows that the page loads the stored version and connection
    // again.
    page = ejbPage(new ProjectPropertiesDialog(project));
    assertEquals("3.0", find(page, JComboBox.class).getSelectedItem());
    assertEquals("HR", find(page, AppDatabaseConnPanel.class).getConnectionName());
  }

  @Test
  public void aDescriptorReplacedFor30OnlyWhenOkIsPressed() throws Exception {
    Project project = TestProjects.newProject("2.1");
    String ejbJar21 = "<?xml version=\"1.0\"?>\n<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\">\n"
        + "  <display-name>shop</display-name>\n</ejb-jar>\n";
    Node xml = TestProjects.write(project, "src/META-INF/ejb-jar.xml", ejbJar21);
    EjbAppManager.getEjbModuleContainer(project).setEjbJarNode((EjbJarNode) xml);
    ProjectPropertiesDialog dialog = new ProjectPropertiesDialog(project);
    EjbProjectPropertiesPanel page = ejbPage(dialog);
    find(page, JComboBox.class).setSelectedItem("3.0");
    // If onExit rewrote the descriptor, the file check after cancel would fail; the file must
    // still hold the 2.1 text.
    page.onExit(null); // the user goes to another page, then cancels
    dialog.cancel();
    assertEquals(ejbJar21, TestProjects.read(new File(xml.getURL().getPath())));

    dialog = new ProjectPropertiesDialog(project);
    find(ejbPage(dialog), JComboBox.class).setSelectedItem("3.0");
    dialog.ok();
    // After OK, the same file has been rewritten with version 3.0.
    assertTrue(TestProjects.read(new File(xml.getURL().getPath())).contains("version=\"3.0\""));
  }

  private static EjbProjectPropertiesPanel ejbPage(ProjectPropertiesDialog dialog) {
    // Takes the first page that is an EjbProjectPropertiesPanel; get() throws if the dialog has no
    // such page.
    Object page = dialog.getPages().stream().filter(EjbProjectPropertiesPanel.class::isInstance).findFirst().get();
    // enter opens the page at that index and returns it.
    return (EjbProjectPropertiesPanel) dialog.enter(dialog.getPages().indexOf(page));
  }

  @Test
  public void appOverviewListsTheBeanClasses() throws Exception {
    Project project = TestProjects.newProject("3.0");
    List<URL> beans = Arrays.asList(bean(project, "Cart", "@javax.ejb.Stateful").getURL(),
        bean(project, "Order", "@javax.persistence.Entity").getURL());
    bean(project, "Plain", "");
    // Cart (Stateful) and Order (Entity) are listed and Plain is not; comparing sets ignores
    // order.
    assertEquals(new HashSet<>(beans), new HashSet<>(new EjbCategoryDataProvider().getURLs(project)));
  }

  @Test
  public void sourceFolderListingMarksBeansWithTheirIcons() throws Exception {
    Project project = TestProjects.newProject("3.0");
    bean(project, "Cart", "@javax.ejb.Stateless");
    bean(project, "Order", "@javax.persistence.Entity");
    bean(project, "Queue", "@javax.ejb.MessageDriven");
    bean(project, "Plain", "");
    // The icon ids expected here are the ids the container registrations carry in the first test.
    Map<String, Icon> icons = listIcons(project);
    assertEquals(EJBArb.getIcon(173), icons.get("Cart.java"));
    assertEquals(EJBArb.getIcon(171), icons.get("Order.java"));
    assertEquals(EJBArb.getIcon(172), icons.get("Queue.java"));
    assertNull(icons.get("Plain.java"));
  }

  /** Lists com/acme as the navigator does and waits for the background worker that assigns the icons. */
  static Map<String, Icon> listIcons(Project project) throws Exception {
    ContentLevel.Listing listing = ContentLevel.listDir(TestProjects.context(project, null),
        PathsConfiguration.JAVA_CONTENT_SET_KEY, "com/acme/");
    Map<String, Icon> icons = new java.util.HashMap<>();
    // At most 50 passes, 100 ms apart, which gives about five seconds; the loop stops as soon as
    // any icon is non-null.
    for (int tries = 0; tries < 50 && !icons.values().stream().anyMatch(java.util.Objects::nonNull); tries++) {
      Thread.sleep(100);
      // An empty invokeAndWait returns only after events already queued on the event thread have
      // run, so updates posted by the worker are applied before the elements are read.
      SwingUtilities.invokeAndWait(() -> { });
      listing.elements.forEach(e -> icons.put(e.getShortLabel(), e.getIcon()));
    }
    // If the time runs out, every value may still be null, and the caller's assertions then fail.
    return icons;
  }

  /**
   * Searches depth first in child order and returns the first component of the given type, or null
   * if none is found.
   */
  static <T> T find(Container c, Class<T> type) {
    for (Component k : c.getComponents()) {
      // A child that matches is returned without searching its own children.
      T found = type.isInstance(k) ? type.cast(k) : k instanceof Container ? find((Container) k, type) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
