package oracle.jdevimpl.ejb.ejbwiz;

import static oracle.jdevimpl.ejb.ejbwiz.Wizards.click;
import static oracle.jdevimpl.ejb.ejbwiz.Wizards.control;
import static oracle.jdevimpl.ejb.ejbwiz.Wizards.drive;
import static oracle.jdevimpl.ejb.ejbwiz.Wizards.file;
import static oracle.jdevimpl.ejb.ejbwiz.Wizards.is;
import static oracle.jdevimpl.ejb.ejbwiz.Wizards.named;
import static oracle.jdevimpl.ejb.ejbwiz.Wizards.newProjects;
import static oracle.jdevimpl.ejb.ejbwiz.Wizards.read;
import static oracle.jdevimpl.ejb.ejbwiz.Wizards.type;
import static oracle.jdevimpl.ejb.ejbwiz.Wizards.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.model.TechnologyScopeConfiguration;
import oracle.ide.wizard.WizardDialog;
import oracle.jdeveloper.ejb.Ejb30Addin;
import oracle.jdeveloper.ejb.EjbAddin;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbContainer;
import oracle.jdeveloper.ejb.EjbModuleContainer;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.PersistenceUnitWrapper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The New Session Bean, Message-Driven Bean, JPA Entity and EJB Project wizards, walked page by page as a
 * user would (headless, through WizardDialog's driver); then the rules they rest on and the
 * faults mended in them.
 */
public class EjbWizardsTest {
  @BeforeClass
  public static void addins() {
    // Both add-ins are initialised once for the class, before any wizard runs.
    new EjbAddin().initialize();
    new Ejb30Addin().initialize();
  }

  @After
  public void reset() {
    // drive sets a static driver, so clearing it keeps one test's page answers out of the next.
    WizardDialog.setDriver(null);
    EjbAppManager.setDefaultEjbVersion(EjbUtils.getEjbVersion(4)); // a finished wizard makes its version the default
  }

  /** As the gallery before it invokes an item's wizard: the technology of the item's category (the manifest's) joins the project. */
  private static Context on(Project project) {
    // Without the EJB technology in the project's scope, the wizard would not run as it does from
    // the gallery.
    TechnologyScopeConfiguration.getInstance(project).updateTechnologyScope(new String[] { "EJB" });
    return new Context(Ide.getActiveWorkspace(), project);
  }

  private static void assertContains(String text, String... parts) {
    // read gives null for a file that does not exist, as the refusal tests rely on.
    assertNotNull("file not written", text);
    for (String part : parts) {
      assertTrue("no " + part + " in\n" + text, text.contains(part));
    }
  }

  // ---- the jobs -------------------------------------------------------------------------------------

  @Test
  public void sessionBeanWizardWritesStatefulBeanAndItsRemoteAndLocalInterfaces() throws Exception {
    Project p = newProjects("Hr")[0];
    drive(page -> {
      if (is(page, "EjbTypePanel")) {
        type(page, "ejbNameField", "Cart");
        click(page, "_sessTypeStatefulBtn");
        type(page, "_sessMappedNameField", "hr/Cart");
      }
    });
    assertTrue(new SessionEjbWizard().invoke(on(p)));
    assertContains(read(p, "src/hr/CartBean.java"), "@Stateful(name = \"Cart\", mappedName = \"hr/Cart\")",
        "class CartBean implements Cart, CartLocal");
    assertContains(read(p, "src/hr/Cart.java"), "@Remote", "interface Cart ");
    assertContains(read(p, "src/hr/CartLocal.java"), "@Local", "interface CartLocal ");
  }

  @Test
  public void messageDrivenBeanWizardWritesBeanOfTheChosenMessagingType() throws Exception {
    Project p = newProjects("Hr")[0];
    drive(page -> {
      if (is(page, "EjbTypePanel")) {
        type(page, "ejbNameField", "Orders");
        ((JComboBox<?>) control(page, "_mdbMessagingTypeCombo")).getEditor().setItem("javax.resource.cci.MessageListener");
        type(page, "_mdbMappedNameField", "jms/Orders");
      }
    });
    assertTrue(new MessageDrivenEjbWizard().invoke(on(p)));
    String bean = read(p, "src/hr/OrdersBean.java");
    assertContains(bean, "@MessageDriven(name = \"Orders\", mappedName = \"jms/Orders\")",
        "import javax.resource.cci.MessageListener;", "class OrdersBean implements MessageListener");
    // A connector messaging type must bring no JMS import or method.
    assertFalse("a JMS method in a connector's bean:\n" + bean, bean.contains("javax.jms"));
  }

  /** The first entity creates persistence.xml with a unit named after the project; the next joins that unit. */
  @Test
  public void entityWizardWritesEntityAndAddsItToThePersistenceUnit() throws Exception {
    Project p = newProjects("Hr")[0];
    drive(page -> {
      named("Dept").fill(page);
      if (is(page, "EntityFieldsPanel")) {
        click(page, "seqGenCheck");
        type(page, "seqGenNameField", "DEPT_GEN");
        type(page, "seqGenSequenceNameField", "DEPT_SEQ");
      }
    });
    assertTrue(new EntityWizard().invoke(on(p)));
    assertContains(read(p, "src/hr/Dept.java"), "@Entity", "@SequenceGenerator(name = \"DEPT_GEN\", sequenceName = \"DEPT_SEQ\"",
        "@Id\n    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = \"DEPT_GEN\")\n    private Integer id;");
    assertContains(read(p, "src/META-INF/persistence.xml"), "<persistence-unit name=\"Hr\"", "<class>hr.Dept</class>");

    drive(named("Emp"));
    assertTrue(new EntityWizard().invoke(on(p)));
    String emp = read(p, "src/hr/Emp.java");
    assertContains(emp, "@Entity", "@Table(name = \"EMP\")", "@Id\n    private Integer id;");
    assertFalse(emp.contains("@GeneratedValue"));
    String xml = read(p, "src/META-INF/persistence.xml");
    assertContains(xml, "<class>hr.Dept</class>", "<class>hr.Emp</class>");
    // split gives one piece more than there are matches: one unit yields two pieces, so a count of
    // 1.
    assertEquals(1, xml.split("<persistence-unit ").length - 1);
  }

  @Test
  public void ejbProjectWizardSetsVersionAndTechnologiesThenRunsTheChosenBeanWizard() throws Exception {
    Project start = newProjects("Start")[0];
    drive(page -> {
      if (is(page, "ProjectLocationPanel")) {
        type(page, "name", "Store");
        // The Store folder is given in canonical form, with the ".." already resolved.
        type(page, "folder", file(start, "../Store").getCanonicalPath());
      } else if (is(page, "EjbProjectConfigVersionPanel")) {
        click(page, "ejbVersion30Btn");
      } else if (is(page, "EjbProjectConfigInvokeWizs")) {
        click(page, "_sessionWiz");
      }
      // fill runs on every page, including those of the bean wizard the project wizard launches.
      named("Catalog").fill(page);
    });
    assertTrue(new EjbProjectConfigWizard().invoke(on(start)));
    // The first flush runs the queued launch. The second runs whatever that launch queued in turn.
    SwingUtilities.invokeAndWait(() -> { }); // the bean wizard is launched on the event thread
    SwingUtilities.invokeAndWait(() -> { });
    Project p = Ide.getActiveProject();
    assertEquals("Store.jpr", p.getShortLabel());
    // The version is stored as the string "3.0" in the project's ejbModuleContainer hash
    // structure.
    assertEquals("3.0", p.getProperties().getOrCreateHashStructure("ejbModuleContainer").getString("ejbVersion"));
    // The technology keys must come in this order, EJB first.
    assertEquals(Arrays.asList("EJB", "TOPLINK"),
        Arrays.asList(TechnologyScopeConfiguration.getInstance(p).getTechnologyScope().getTechnologyKeys()));
    assertContains(read(p, "src/store/CatalogBean.java"), "@Stateless(name = \"Catalog\"");
  }

  // ---- the rules they rest on ---------------------------------------------------------------------

  /** The version page's choice is the one version key: the bean is generated in it (2.1: homes and ejb-jar.xml). */
  @Test
  public void theVersionChosenOnTheFirstPageReachesTheGeneratedBean() throws Exception {
    Project p = newProjects("Hr")[0];
    drive(page -> {
      if (is(page, "EjbVersionPanel")) {
        click(page, "ejbVersion21Btn");
      }
      named("Teller").fill(page);
    });
    assertTrue(new SessionEjbWizard().invoke(on(p)));
    assertContains(read(p, "src/hr/TellerBean.java"), "implements SessionBean");
    assertContains(read(p, "src/hr/TellerHome.java"), "extends EJBHome");
    assertContains(read(p, "src/META-INF/ejb-jar.xml"), "ejb-jar_2_1.xsd", "<ejb-name>Teller</ejb-name>");
  }

  /** A 2.1 module known only by its ejb-jar.xml gets a 2.1 bean with its homes and its descriptor entry. */
  @Test
  public void aModuleKnownByItsDescriptorGetsABeanOfItsVersion() throws Exception {
    Project p = newProjects("Hr")[0];
    // This 2.1 descriptor has no beans and no DOCTYPE. Its version attribute is the only mark of
    // the module's version.
    write(p, "src/META-INF/ejb-jar.xml", "<?xml version=\"1.0\"?>\n<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\">"
        + "<enterprise-beans/></ejb-jar>\n");
    drive(named("Teller"));
    assertTrue(new SessionEjbWizard().invoke(new Context(Ide.getActiveWorkspace(), p))); // as the descriptor's New menu does
    assertContains(read(p, "src/hr/TellerBean.java"), "implements SessionBean");
    assertContains(read(p, "src/hr/TellerHome.java"), "extends EJBHome");
    assertContains(read(p, "src/META-INF/ejb-jar.xml"), "<ejb-name>Teller</ejb-name>", "<home>hr.TellerHome</home>");
  }

  /** The module's beans, listed before the wizard runs, hold the bean it adds at once (as the navigator shows them). */
  @Test
  public void aBeanTheWizardAddsToA2xModuleIsAmongItsChildrenAtOnce() throws Exception {
    Project p = newProjects("Hr")[0];
    write(p, "src/META-INF/ejb-jar.xml", "<?xml version=\"1.0\"?>\n<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\">"
        + "<enterprise-beans><session><ejb-name>Hello</ejb-name><ejb-class>hr.HelloBean</ejb-class></session></enterprise-beans></ejb-jar>\n");
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(p);
    // emc is fetched once before the wizard, so the second assert shows the same object gained the
    // bean.
    assertEquals(Arrays.asList("Hello"), beans(emc));
    drive(named("Teller"));
    assertTrue(new SessionEjbWizard().invoke(on(p)));
    assertEquals(Arrays.asList("Hello", "Teller"), beans(emc));
  }

  private static List<String> beans(EjbModuleContainer emc) {
    List<String> names = new ArrayList<>();
    // The cast holds only while every child of the module is an EjbContainer.
    emc.getChildren().forEachRemaining(c -> names.add(((EjbContainer) c).getEjbName()));
    return names;
  }

  /** A taken EJB name is refused; an existing bean class is kept when the overwrite question is declined. */
  @Test
  public void aTakenEjbNameOrExistingBeanClassIsRefused() throws Exception {
    Project p = newProjects("Hr")[0];
    EjbAppManager.getEjbModuleContainer(p).setEjbVersionId(4); // an EJB 3.0 project
    // ShopBean already claims the EJB name Cart in its annotation, though no CartBean exists.
    write(p, "src/hr/ShopBean.java", "package hr;\n@javax.ejb.Stateless(name = \"Cart\")\npublic class ShopBean {\n}\n");
    drive(named("Cart"));
    // false means the wizard refused, and no bean file is written.
    assertFalse(new SessionEjbWizard().invoke(on(p)));
    assertNull(read(p, "src/hr/CartBean.java"));

    String existing = "package hr;\npublic class OrdersBean {\n}\n";
    write(p, "src/hr/OrdersBean.java", existing);
    drive(named("Orders"));
    assertFalse(new MessageDrivenEjbWizard().invoke(on(p)));
    // The existing OrdersBean.java text must come back byte for byte.
    assertEquals(existing, read(p, "src/hr/OrdersBean.java"));
  }

  /** The classes of interfaces a bean does not have (an MDB's) are not checked. */
  @Test
  public void classesOfInterfacesNotGeneratedAreNotChecked() throws Exception {
    Project p = newProjects("Hr")[0];
    // These classes have the names of a bean's remote and local interfaces. An MDB has neither, so
    // they must not block the wizard.
    write(p, "src/hr/Orders.java", "package hr;\npublic class Orders {\n}\n");
    write(p, "src/hr/OrdersLocal.java", "package hr;\npublic class OrdersLocal {\n}\n");
    drive(named("Orders"));
    assertTrue(new MessageDrivenEjbWizard().invoke(on(p)));
    assertContains(read(p, "src/hr/OrdersBean.java"), "@MessageDriven");
  }

  /** An entity refused at finish (its class exists, overwrite declined) is put in no persistence unit. */
  @Test
  public void aRefusedEntityIsNotAddedToAPersistenceUnit() throws Exception {
    Project p = newProjects("Hr")[0];
    write(p, "src/hr/Dept.java", "package hr;\npublic class Dept {\n}\n");
    drive(named("Dept"));
    assertFalse(new EntityWizard().invoke(on(p)));
    // Refusing the entity must not create persistence.xml either.
    assertNull(read(p, "src/META-INF/persistence.xml"));
    // The existing Dept.java must be left exactly as written.
    assertEquals("package hr;\npublic class Dept {\n}\n", read(p, "src/hr/Dept.java"));
  }

  /** Clearing the id field drops the generator chosen for it (the summary shows none). */
  @Test
  public void noGeneratorIsKeptWhenTheIdFieldIsCleared() throws Exception {
    Project p = newProjects("Hr")[0];
    StringBuilder summary = new StringBuilder();
    drive(page -> {
      named("Dept").fill(page);
      if (is(page, "EntityFieldsPanel")) {
        click(page, "seqGenCheck");
        type(page, "seqGenNameField", "DEPT_GEN");
        type(page, "seqGenSequenceNameField", "DEPT_SEQ");
        // idCheck is clicked after the generator is filled in, so it clears an id that already had
        // a generator.
        click(page, "idCheck");
      } else if (is(page, "EntityFinishPanel")) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((JTree) control(page, "summaryTree")).getModel().getRoot();
        // The list's text holds every summary node, depth-first, so a generator name anywhere in
        // it would show.
        summary.append(Collections.list(root.depthFirstEnumeration()));
      }
    });
    assertTrue(new EntityWizard().invoke(on(p)));
    assertContains(summary.toString(), "Dept");
    assertFalse(summary.toString(), summary.toString().contains("DEPT_GEN"));
    // "Generat" matches both @GeneratedValue and @SequenceGenerator.
    assertFalse(read(p, "src/hr/Dept.java").contains("Generat"));
  }

  /** A 2.1 entity's type page offers the persistence manager the first time it is shown. */
  @Test
  public void entity21TypePageShowsThePersistenceManagerChoice() throws Exception {
    Project p = newProjects("Hr")[0];
    boolean[] shown = new boolean[1];
    drive(page -> {
      if (is(page, "EjbVersionPanel")) {
        click(page, "ejbVersion21Btn");
      } else if (is(page, "EjbTypePanel")) {
        type(page, "ejbNameField", "Account");
        // isDescendingFrom checks that the panel is inside the page as shown, not merely that it
        // exists.
        shown[0] = SwingUtilities.isDescendingFrom(control(page, "_ejbPmPanel"), (JComponent) page);
      }
    });
    assertTrue(new EntityWizard().invoke(on(p)));
    assertTrue(shown[0]);
    assertContains(read(p, "src/META-INF/ejb-jar.xml"), "<ejb-name>Account</ejb-name>");
  }

  /**
   * A JPA session facade is offered only with an enabled facade builder (once the
   * project has an entity); with units in the workspace but none of the bean's project, the page is left
   * with the facade chosen.
   */
  @Test
  public void jpaFacadeIsOfferedByTheBuilderAndNeedsNoUnitOfTheBeansProject() throws Exception {
    Project[] ps = newProjects("Hr", "Other");
    // Only the other project has a persistence unit. Hr has none at this point.
    write(ps[1], "src/META-INF/persistence.xml", unit("Other", ""));
    boolean[] offered = new boolean[2];
    drive(page -> {
      if (is(page, "EjbTypePanel")) {
        type(page, "ejbNameField", "Desk");
        click(page, "_sessFacadeCheck");
        // The check is read after the click: a disabled check stays unselected, so false means it
        // was not offered.
        offered[0] = ((AbstractButton) control(page, "_sessFacadeCheck")).isSelected();
        offered[1] = ((AbstractButton) control(page, "_ejb30FacadeBtn")).isEnabled();
      }
    });
    assertTrue(new SessionEjbWizard().invoke(on(ps[0])));
    assertFalse("facade offered without an enabled builder", offered[0] || offered[1]);

    drive(named("Dept"));
    assertTrue(new EntityWizard().invoke(on(ps[0])));
    // Once Hr's file is deleted, the workspace's only units are Other's, yet the facade must still
    // be proposed.
    assertTrue(file(ps[0], "src/META-INF/persistence.xml").delete()); // Hr's unit goes
    drive(page -> {
      if (is(page, "EjbTypePanel")) {
        type(page, "ejbNameField", "Clerk");
        offered[0] = ((AbstractButton) control(page, "_sessFacadeCheck")).isSelected();
        offered[1] = ((AbstractButton) control(page, "_ejb30FacadeBtn")).isSelected();
      }
    });
    assertTrue(new SessionEjbWizard().invoke(on(ps[0])));
    assertTrue("JPA facade not proposed", offered[0] && offered[1]);
    assertContains(read(ps[0], "src/hr/ClerkBean.java"), "@Stateless(name = \"Clerk\"", "@PersistenceContext");
  }

  /**
   * The entity service wizard: persistence.xml is left as it was when the user declines to
   * overwrite a service class that appeared while the wizard was open; a chosen unit missing from the
   * project's file is added there.
   */
  @Test
  public void entityServiceWizardEditsPersistenceXmlOnlyForAServiceItWrites() throws Exception {
    Project[] ps = newProjects("Hr", "Other");
    EjbAppManager.getEjbModuleContainer(ps[0]).setEjbVersionId(4); // an EJB 3.0 project
    String jdbc = "<properties><property name=\"eclipselink.jdbc.url\" value=\"jdbc:h2:mem:x\"/>"
        + "<property name=\"eclipselink.jdbc.driver\" value=\"org.h2.Driver\"/>\n"
        + "<property name=\"eclipselink.jdbc.user\" value=\"sa\"/><property name=\"eclipselink.jdbc.password\" value=\"sa\"/></properties>";
    write(ps[0], "src/META-INF/persistence.xml", unit("Hr", jdbc));
    write(ps[1], "src/META-INF/persistence.xml", unit("Other", jdbc));
    write(ps[0], "src/hr/Dept.java", "package hr;\n@javax.persistence.Entity\npublic class Dept {\n  @javax.persistence.Id\n  Long id;\n}\n");
    String taken = "package hr;\npublic class HrService {\n}\n";
    // The class appears only at the finish page, after the name was accepted on an earlier page.
    serviceWizard("hr.HrService", "Hr", page -> write(ps[0], "src/hr/HrService.java", taken));
    // The wizard's result is not asserted. Only the files left behind count.
    new EntityServiceWizard().invoke(on(ps[0]));
    assertEquals(taken, read(ps[0], "src/hr/HrService.java"));
    // The whole file is compared, so any added unit or reformatting fails the test.
    assertEquals(unit("Hr", jdbc), read(ps[0], "src/META-INF/persistence.xml"));

    serviceWizard("hr.OtherService", "Other", page -> { });
    assertTrue(new EntityServiceWizard().invoke(on(ps[0])));
    assertContains(read(ps[0], "src/hr/OtherService.java"), "Persistence.createEntityManagerFactory(\"Other\")");
    assertContains(read(ps[0], "src/META-INF/persistence.xml"), "<persistence-unit name=\"Other\"",
        "<provider>org.eclipse.persistence.jpa.PersistenceProvider</provider>", "<class>hr.Dept</class>");

    // the class is looked for in the client project the page names, so one that appeared there is not overwritten
    String kept = "package hr;\npublic class KeptService {\n}\n";
    // ps[1] is passed as the client project, so the page names Other's project.
    serviceWizard("hr.KeptService", "Hr", page -> write(ps[1], "src/hr/KeptService.java", kept), ps[1]);
    new EntityServiceWizard().invoke(on(ps[0]));
    assertEquals(kept, read(ps[1], "src/hr/KeptService.java"));
  }

  private static String unit(String name, String properties) {
    return "<?xml version=\"1.0\"?>\n<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"1.0\">\n"
        + "<persistence-unit name=\"" + name + "\">" + properties + "</persistence-unit>\n</persistence>\n";
  }

  private static void serviceWizard(String serviceClass, String unit, Wizards.Filler atFinish, Project... client) {
    drive(page -> {
      if (is(page, "EntityServiceFinishPanel")) {
        atFinish.fill(page);
      } else if (is(page, "EntityFacadeServicePanel")) {
        // client is varargs: with none given, the page's project choice is left as it is.
        for (Project p : client) {
          ((JComboBox<?>) control(page, "_projCombo")).setSelectedItem(p);
        }
        type(page, "_entityClientField", serviceClass);
        JComboBox<?> units = control(page, "_persistenceProviderCombo");
        // Items that are not PersistenceUnitWrapper are skipped. When several units share the
        // name, the last one wins.
        for (int i = 0; i < units.getItemCount(); i++) {
          if (units.getItemAt(i) instanceof PersistenceUnitWrapper
              && ((PersistenceUnitWrapper) units.getItemAt(i)).getName().equals(unit)) {
            units.setSelectedIndex(i);
          }
        }
      }
    });
  }
}
