/*
 * Writes one source file per bean kind into a 3.0 project and asks the module engine for the
 * engine behind each, checking its type, name, class and session type; a class with no bean
 * annotation gives no engine.
 */
package oracle.jdeveloper.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.ide.model.Project;

import org.junit.Test;

/** The engine behind an annotated source file is of the bean's kind and knows its name and class. */
public class Ejb30EngineTest {
  private EjbEngine engineFor(Project project, String fqcn, String annotation) throws Exception {
    // The package is everything before the last dot, so demo.Cart gives demo and Cart; a name with
    // no dot makes lastIndexOf return -1, and substring then throws.
    String pkg = fqcn.substring(0, fqcn.lastIndexOf('.'));
    String simple = fqcn.substring(pkg.length() + 1);
    // The annotation goes on its own line above the class; an empty annotation leaves a plain
    // class with nothing above it.
    return EjbAppManager.getEjbModuleEngine(project).getEjb30Engine(TestProjects.writeSource(project, fqcn,
        "package " + pkg + ";\n\n" + annotation + "\npublic class " + simple + " {\n}\n"));
  }

  @Test
  public void eachBeanAnnotationGivesItsEngine() throws Exception {
    Project project = TestProjects.newProject("3.0");

    EjbEngine stateless = engineFor(project, "demo.Cart", "@javax.ejb.Stateless(name = \"ShoppingCart\")");
    assertTrue(stateless instanceof SessionEngine);
    // The annotation's name attribute sets the bean name, while the class stays demo.Cart.
    assertEquals("ShoppingCart", stateless.getEjbName());
    assertEquals("demo.Cart", stateless.getEjbClass());
    assertEquals("Stateless", ((SessionEngine) stateless).getSessionType());

    EjbEngine stateful = engineFor(project, "demo.Wizard", "@javax.ejb.Stateful");
    assertEquals("Stateful", ((SessionEngine) stateful).getSessionType());
    // Without a name attribute the simple class name, Wizard, becomes the bean name.
    assertEquals("Wizard", stateful.getEjbName());

    EjbEngine mdb = engineFor(project, "demo.Listener", "@javax.ejb.MessageDriven");
    assertTrue(mdb instanceof MessageDrivenEngine);
    assertEquals(EjbConstants.EJB_TYPE_MESSAGE_DRIVEN, mdb.getEjbType());

    EjbEngine entity = engineFor(project, "demo.Order", "@javax.persistence.Entity");
    assertTrue(entity instanceof EntityEngine);
    assertEquals("demo.Order", entity.getEjbClass());

    assertNull(engineFor(project, "demo.Plain", ""));
  }
}
