/*
 * Runs each facade job on the project built by Facades.hrProject, whose hr package holds Dept and
 * Emp and which has a persistence.xml. A driver installed on WizardDialog or TDialogLauncher acts
 * as the user: it walks the pages, fills in a name, checks or unchecks builders in the facade
 * tree, and then finishes or presses OK. The test then reads the generated sources and checks
 * fragments with assertContains. The drivers are static, so resetDrivers clears both after every
 * test to keep a driver from answering another test's dialog.
 */
package oracle.jdevimpl.ejb.facade;

import static oracle.jdevimpl.ejb.facade.Facades.assertContains;
import static oracle.jdevimpl.ejb.facade.Facades.choose;
import static oracle.jdevimpl.ejb.facade.Facades.control;
import static oracle.jdevimpl.ejb.facade.Facades.hrProject;
import static oracle.jdevimpl.ejb.facade.Facades.methods;
import static oracle.jdevimpl.ejb.facade.Facades.on;
import static oracle.jdevimpl.ejb.facade.Facades.read;
import static oracle.jdevimpl.ejb.facade.Facades.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;

import javax.swing.text.JTextComponent;

import oracle.ide.compiler.CompileArguments;
import oracle.ide.compiler.Compiler;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.panels.Traversable;
import oracle.ide.wizard.WizardDialog;
import oracle.jdevimpl.ejb.ejbwiz.SessionEjbWizard;
import oracle.jdevimpl.ejb.panels.SessionFacadePanel;
import oracle.toplink.workbench.addin.TopLinkAddin;
import oracle.toplink.workbench.addin.application.TopLinkPersistenceConfigurationContext;

import org.junit.After;
import org.junit.Test;

/** The four facade jobs, each run from the start: new session bean with a facade, edit facade, Java service facade, unit rename. */
public class FacadeJobsTest {
  /** A stateless bean HrFacade (remote interface HrFacade) on unit "hr" with one facade method, persistDept. */
  private static final String BEAN = "package hr;\nimport javax.ejb.Stateless;\nimport javax.persistence.*;\n"
      + "@Stateless(name = \"HrFacade\")\npublic class HrFacadeBean implements HrFacade {\n"
      + "  @PersistenceContext(unitName = \"hr\")\n  private EntityManager em;\n\n"
      + "  public hr.Dept persistDept(hr.Dept dept) {\n    em.persist(dept);\n    return dept;\n  }\n}\n";
  /**
   * Declares only persistDept, matching BEAN, so the edit test can see that method replaced in the
   * interface as well.
   */
  private static final String REMOTE = "package hr;\n@javax.ejb.Remote\npublic interface HrFacade {\n  hr.Dept persistDept(hr.Dept dept);\n}\n";

  @After
  public void resetDrivers() {
    WizardDialog.setDriver(null);
    TDialogLauncher.setDriver(null);
  }

  /** Next through the pages of the wizard: the user types the name into a page's field and unchecks Emp's methods on the facade page. */
  private static void driveUncheckingEmp(String namePage, String field, String name) {
    // The driver gets the wizard, starts it, and moves with next() until it reaches a page whose
    // state is final.
    WizardDialog.setDriver(w -> {
      for (Traversable page = w.start(); ; page = w.next()) {
        if (page.getClass().getSimpleName().equals(namePage)) {
          // control looks up the named text component on the current page.
          JTextComponent c = control(page, field);
          c.setText(name);
          // setText fires no key events, so every KeyListener on the field is called directly with
          // a typed event; the text itself has already been set, so the event's character does not
          // matter.
          for (KeyListener l : c.getKeyListeners()) {
            l.keyTyped(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
          }
        }
        // On the facade page, every method builder under Emp is unchecked, and all other defaults
        // are left as they are.
        if (page instanceof SessionFacadePanel) {
          EntityTreeModel tree = (EntityTreeModel) ((SessionFacadePanel) page).getFacadeTreeModel();
          methods(tree, "Emp").forEach(mb -> tree.setChecked(mb, false));
        }
        // The final check comes after the page is handled, so the last page is filled in before
        // finish() is called.
        if (w.getCurrentState().isFinal()) {
          w.finish();
          return;
        }
      }
    });
  }

  @Test
  public void newSessionBeanWithJpaFacadeGetsTheChosenMethodsInBeanAndInterfaces() throws Exception {
    Project p = hrProject();
    // The driver must be installed before invoke, which opens the wizard with the project context
    // from on(p).
    driveUncheckingEmp("EjbTypePanel", "ejbNameField", "HrFacade");
    assertTrue(new SessionEjbWizard().invoke(on(p)));
    String bean = read(p, "src/hr/HrFacadeBean.java");
    assertContains(bean, "@PersistenceContext(unitName = \"hr\")\n    private EntityManager em;",
        "public hr.Dept persistDept(hr.Dept dept) {\n        em.persist(dept);\n        return dept;",
        "public hr.Dept mergeDept(hr.Dept dept) {\n        return em.merge(dept);",
        "dept = em.find(Dept.class, dept.getDeptno());\n        em.remove(dept);",
        "return em.createNamedQuery(\"Dept.findAll\").getResultList();",
        // ?1 is bound at position 1
        "getDeptFindAbove(java.lang.Object p1) {\n        return em.createNamedQuery(\"Dept.findAbove\").setParameter(1, p1)",
        // the query-by-criteria method (checked by default in the tree)
        "queryByRange(java.lang.String jpqlStmt, int firstResult, int maxResults) {\n        Query query = em.createQuery(jpqlStmt);\n");
    // No "Emp" text may appear anywhere in the bean, not even in imports.
    assertFalse("unchecked Emp methods generated:\n" + bean, bean.contains("Emp"));
    // The remote interface and the local interface are both expected to declare the same methods.
    for (String iface : new String[] { "src/hr/HrFacade.java", "src/hr/HrFacadeLocal.java" }) {
      // removeX is declared in the interfaces too
      assertContains(read(p, iface), "hr.Dept persistDept(hr.Dept dept);", "hr.Dept mergeDept(hr.Dept dept);",
          "void removeDept(hr.Dept dept);", "java.util.List<hr.Dept> getDeptFindAbove(java.lang.Object p1);", "queryByRange(");
    }
  }

  @Test
  public void editSessionFacadeAddsAndRemovesMethodsOfBeanAndInterface() throws Exception {
    Project p = hrProject();
    Node bean = write(p, "src/hr/HrFacadeBean.java", BEAN);
    write(p, "src/hr/HrFacade.java", REMOTE);
    // The dialog driver unchecks every entity builder, then checks only the mergeDept builders, so
    // afterwards the bean should gain mergeDept and lose persistDept.
    TDialogLauncher.setDriver(dialog -> {
      dialog.enter();
      EntityTreeModel tree = (EntityTreeModel) ((SessionFacadePanel) dialog.getPage()).getFacadeTreeModel();
      tree.getEntityBuilders().forEach(eb -> tree.setChecked(eb, false));
      methods(tree, "mergeDept").forEach(mb -> tree.setChecked(mb, true));
      dialog.ok();
    });
    // choose runs the action with this resource key on the bean node; it returns true when the
    // action completes.
    assertTrue(choose(p, bean, "EJBArb_420"));
    String text = read(p, "src/hr/HrFacadeBean.java");
    assertContains(text, "public hr.Dept mergeDept(hr.Dept dept) {", "return em.merge(dept);");
    assertFalse(text, text.contains("persistDept"));
    String remote = read(p, "src/hr/HrFacade.java");
    assertContains(remote, "hr.Dept mergeDept(hr.Dept dept);");
    assertFalse(remote, remote.contains("persistDept"));
  }

  @Test
  public void javaServiceFacadeWizardWritesTheUnitAndAPlainFacadeClass() throws Exception {
    Project p = hrProject();
    // Writing persistence.xml back with its own content gives a Node that the action can be
    // invoked on.
    Node persistenceXml = write(p, "src/META-INF/persistence.xml", read(p, "src/META-INF/persistence.xml"));
    // The value typed into the name field is the fully qualified class that gets generated.
    driveUncheckingEmp("EntityFacadeServicePanel", "_entityClientField", "hr.HrService");
    assertTrue(choose(p, persistenceXml, "EJBArb_428"));
    // The wizard adds a unit named "Hr" to persistence.xml, with the EclipseLink provider, the
    // entity class and the JDBC properties.
    assertContains(read(p, "src/META-INF/persistence.xml"), "<persistence-unit name=\"Hr\"",
        "<provider>org.eclipse.persistence.jpa.PersistenceProvider</provider>", "<class>hr.Dept</class>",
        "<property name=\"eclipselink.jdbc.url\" value=\"jdbc:h2:mem:hr\"/>", "<property name=\"eclipselink.jdbc.user\" value=\"sa\"/>");
    String facade = read(p, "src/hr/HrService.java");
    assertContains(facade, "public class HrService {", "Persistence.createEntityManagerFactory(\"Hr\")",
        "public static void main(String[] args) {", "public hr.Dept persistDept(hr.Dept dept) {",
        "public hr.Dept mergeDept(hr.Dept dept) {\n        return (hr.Dept) _mergeEntity(dept);",
        // the service facade's merge returns the managed copy
        "entity = em.merge(entity);", "public void removeDept(hr.Dept dept) {", "getDeptFindAll()", "queryByRange(");
    assertFalse("unchecked Emp methods generated:\n" + facade, facade.contains("Emp"));
  }

  @Test
  public void aFacadeInAnotherPackageThanItsEntitiesBuilds() throws Exception {
    Project p = hrProject();
    // The regex removes the text from @NamedQueries to the end of its line, so Dept has no named
    // queries and no query method is generated.
    write(p, "src/hr/Dept.java", read(p, "src/hr/Dept.java").replaceAll("@NamedQueries.*\n", "")); // no query method imports Dept
    Node persistenceXml = write(p, "src/META-INF/persistence.xml", read(p, "src/META-INF/persistence.xml"));
    // The facade goes in package shop while Dept stays in hr, so the generated code must import
    // hr.Dept to compile.
    driveUncheckingEmp("EntityFacadeServicePanel", "_entityClientField", "shop.HrService");
    assertTrue(choose(p, persistenceXml, "EJBArb_428"));
    assertContains(read(p, "src/shop/HrService.java"), "import hr.Dept;", "dept = em.find(Dept.class, dept.getDeptno());");
    // Compiling the whole project checks that the generated cross-package facade builds.
    assertTrue(Compiler.getCompiler().compile(new CompileArguments(on(p))));
  }

  /** The unit was in persistence.xml before its model was opened, and the bean is not a listed child of the project. */
  @Test
  public void renamingAPersistenceUnitRenamesItInTheBeansThatUseIt() throws Exception {
    Project p = hrProject();
    write(p, "src/hr/HrFacadeBean.java", BEAN);
    write(p, "src/hr/HrFacade.java", REMOTE);
    write(p, "src/hr/CartBean.java", "package hr;\nimport javax.ejb.Stateful;\nimport javax.persistence.*;\n@Stateful\npublic class CartBean {\n"
        + "  @PersistenceContext(unitName = \"hr\", type = PersistenceContextType.EXTENDED)\n  private EntityManager em;\n}\n");
    // The first persistence configuration context of the project exposes the persistence.xml
    // model.
    Iterator<TopLinkPersistenceConfigurationContext> contexts = TopLinkAddin.getAddin().getContextManager().persistenceConfigurationContexts(p);
    // Renaming through the model, with no dialog, is enough: the bean files are read right after
    // setName and must already carry the new unit name.
    contexts.next().getModelObject().getPersistenceUnit("hr").setName("hrdb");
    assertContains(read(p, "src/hr/HrFacadeBean.java"), "@PersistenceContext(unitName = \"hrdb\")");
    // The annotation's other attributes stay.
    assertContains(read(p, "src/hr/CartBean.java"), "@PersistenceContext(unitName = \"hrdb\", type = PersistenceContextType.EXTENDED)");
  }
}
