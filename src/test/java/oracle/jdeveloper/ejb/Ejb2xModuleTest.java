/*
 * Drives an EJB 2.x module through its module container. A descriptor is attached as the
 * container's ejb-jar node, the container's children and ids are read, and each id is resolved to
 * an engine through the module engine. The first test renames the bean, then saves, closes and
 * reopens the project to check that the id holds. The second edits the file outside the container
 * and runs the host's refresh command on the descriptor node so the file is read again. The two
 * tests share no state, since each builds its own project.
 */
package oracle.jdeveloper.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;

import org.junit.Test;

/** An EJB 2.0 module: its beans become navigator children whose ids find their engines and last across renames and sessions. */
public class Ejb2xModuleTest {
  /**
   * A descriptor with an EJB 2.0 doctype and one stateless session bean, Cart, with its home,
   * remote and bean class; the container is expected to report version id 2 for it.
   */
  private static final String EJB_JAR = "<?xml version=\"1.0\"?>\n"
      + "<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN\" \"http://java.sun.com/dtd/ejb-jar_2_0.dtd\">\n"
      + "<ejb-jar><enterprise-beans><session><ejb-name>Cart</ejb-name><home>demo.CartHome</home><remote>demo.Cart</remote>"
      + "<ejb-class>demo.CartBean</ejb-class><session-type>Stateless</session-type><transaction-type>Container</transaction-type>"
      + "</session></enterprise-beans></ejb-jar>\n";

  @Test
  public void beanIdsFindEnginesAndLastAcrossSessions() throws Exception {
    Project project = TestProjects.newProject();
    File xml = new File(TestProjects.folder(project), "src/META-INF/ejb-jar.xml");
    // A fresh project folder has no src/META-INF yet, so it is created before the write.
    xml.getParentFile().mkdirs();
    Files.write(xml.toPath(), EJB_JAR.getBytes(StandardCharsets.UTF_8));
    BaseEjbModuleContainer emc = (BaseEjbModuleContainer) EjbAppManager.getEjbModuleContainer(project);
    // Attaching the node is what makes the container read these beans; the cast expects the node
    // factory to give an EjbJarNode for this file.
    emc.setEjbJarNode((EjbJarNode) NodeFactory.findOrCreate(URLFactory.newFileURL(xml.getPath())));
    assertEquals(2, emc.getEjbVersionId());

    assertTrue(emc.getChildren().next() instanceof SessionContainer);
    String id = emc.getEjb21Id("Cart");
    EjbEngine engine = emc.getEjbModuleEngine().getEjbEngineById(id);
    assertNotNull(engine);
    assertEquals("Cart", engine.getEjbName());
    assertEquals("demo.CartBean", engine.getEjbClass());

    // A rename keeps the bean's id under its new name.
    assertTrue(EjbAppManager.renameEjb(project, "Cart", "Basket"));
    // The id is looked up by the new name and must equal the one taken before the rename.
    assertEquals(id, emc.getEjb21Id("Basket"));

    project.save();
    EjbAppManager.projectClosing(project);
    // Clearing the node cache makes the reopened project and its container come from the saved
    // files rather than from nodes still held in memory.
    NodeFactory.clearCache();
    BaseEjbModuleContainer again = (BaseEjbModuleContainer) EjbAppManager.getEjbModuleContainer(TestProjects.open(TestProjects.folder(project)));
    // The children are listed before the id lookup, as the first half does before its own lookup.
    again.getChildren();
    assertEquals(id, again.getEjb21Id("Basket"));
  }

  /** Refresh (the host's command 51) on ejb-jar.xml reads the file again: a bean renamed outside is listed by its new name. */
  @Test
  public void refreshListsTheBeansOfTheChangedFile() throws Exception {
    Project project = TestProjects.newProject("2.1");
    EjbJarNode xml = TestProjects.ejb2xModule(project);
    EjbModuleContainer emc = EjbAppManager.getEjbModuleContainer(project);
    assertEquals("Hello", ((EjbContainer) emc.getChildren().next()).getEjbName());
    File file = new File(xml.getURL().getPath());
    // The trailing '<' limits the replacement to the ejb-name element, so com.acme.Hello in the
    // home, remote and class elements stays as it was.
    Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("<ejb-name>Hello<", "<ejb-name>Greeter<"));
    Context refresh = TestProjects.context(project, xml);
    // The && runs the command only if updateAction reports it enabled.
    assertTrue(IdeAction.get(51).updateAction(refresh) && IdeAction.get(51).performAction(refresh));
    List<String> names = new ArrayList<>();
    emc.getChildren().forEachRemaining(c -> names.add(((EjbContainer) c).getEjbName()));
    // After the refresh the renamed bean is listed last, after Order, though the file still names
    // it first.
    assertEquals(Arrays.asList("Order", "Greeter"), names);
  }
}
