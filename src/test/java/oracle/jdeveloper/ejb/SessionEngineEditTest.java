/*
 * Edits a session bean through its engine, commits through the module engine, and checks both the
 * source text and what the engine reads back. The first test sets the transaction type, a remote
 * interface, the timer service and the name in one commit, then switches the transaction type
 * back. The second starts from an @TransactionManagement that has no argument. In both, setters
 * are called first and the file is checked after commitTrans.
 */
package oracle.jdeveloper.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.ide.model.Project;

import org.junit.Test;

/** Edits made through a session bean's engine reach its source file when the module engine commits. */
public class SessionEngineEditTest {
  @Test
  public void editsAreWrittenAndReadBack() throws Exception {
    Project project = TestProjects.newProject();
    EjbAppManager.getEjbModuleContainer(project).setEjbVersionNum("3.0");
    // The remote interface is written before the bean, so addRemote names a type that already
    // exists.
    TestProjects.writeSource(project, "demo.CartRemote", "package demo;\n\npublic interface CartRemote {\n}\n");
    EjbModuleEngine module = EjbAppManager.getEjbModuleEngine(project);
    SessionEngine engine = (SessionEngine) module.getEjb30Engine(TestProjects.writeSource(project, "demo.Cart",
        "package demo;\n\nimport javax.ejb.Stateless;\n\n@Stateless\npublic class Cart {\n}\n"));

    engine.setTransactionType("Bean");
    engine.addRemote("demo.CartRemote");
    engine.addTimerService(false);
    engine.setEjbName("ShoppingCart");
    // One commit writes all four edits.
    module.commitTrans();

    String text = TestProjects.read(project, "demo.Cart");
    assertTrue(text, text.contains("@TransactionManagement(javax.ejb.TransactionManagementType.BEAN)"));
    assertTrue(text, text.contains("@Remote"));
    assertTrue(text, text.matches("(?s).*implements[^{]*CartRemote.*"));
    // Adding the timer service is expected to add TimedObject to the implements clause and an
    // ejbTimeout(Timer) method to the class.
    assertTrue(text, text.matches("(?s).*implements[^{]*TimedObject.*"));
    assertTrue(text, text.contains("ejbTimeout(Timer timer)"));
    // Either spacing around '=' is accepted.
    assertTrue(text, text.contains("name = \"ShoppingCart\"") || text.contains("name=\"ShoppingCart\""));
    assertEquals("Bean", engine.getTransactionType());
    assertTrue(engine.isTimerServiceImplemented());
    assertEquals("ShoppingCart", engine.getEjbName());

    // The Bean setting is read back from the file as written, so switching back removes it.
    engine.setTransactionType("Container");
    module.commitTrans();
    assertEquals("Container", engine.getTransactionType());
    // Container is the default, so no annotation is left in the file.
    assertTrue(!TestProjects.read(project, "demo.Cart").contains("@TransactionManagement"));
  }

  /** @TransactionManagement written without an argument is the default, Container. */
  @Test
  public void aTransactionManagementWithoutArgumentReadsAsContainer() throws Exception {
    Project project = TestProjects.newProject("3.0");
    EjbModuleEngine module = EjbAppManager.getEjbModuleEngine(project);
    SessionEngine engine = (SessionEngine) module.getEjb30Engine(TestProjects.writeSource(project, "demo.Teller",
        "package demo;\n\nimport javax.ejb.Stateless;\nimport javax.ejb.TransactionManagement;\n\n"
        + "@Stateless\n@TransactionManagement\npublic class Teller {\n}\n"));
    // No edit has been made yet, so this value is read straight from the source as written.
    assertEquals("Container", engine.getTransactionType());
    engine.setTransactionType("Bean");
    module.commitTrans();
    // After the commit, Bean is read back from the rewritten annotation.
    assertEquals("Bean", engine.getTransactionType());
  }
}
