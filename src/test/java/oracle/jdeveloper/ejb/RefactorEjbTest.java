package oracle.jdeveloper.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.ide.model.Project;

import org.junit.Test;

/** Refactor (rename) a bean of an EJB 2.x module, below the dialog that asks for the new name. */
public class RefactorEjbTest {
  @Test
  public void renamingABeanRewritesTheDescriptorAndKeepsItsId() throws Exception {
    Project project = TestProjects.newProject("2.1");
    TestProjects.ejb2xModule(project);
    BaseEjbModuleContainer emc = (BaseEjbModuleContainer) EjbAppManager.getEjbModuleContainer(project);
    // The children are listed before the id is read.
    emc.getChildren();
    String id = emc.getEjb21Id("Hello");

    assertTrue(EjbAppManager.renameEjb(project, "Hello", "Greeter"));

    String xml = new String(Files.readAllBytes(new File(TestProjects.folder(project), "src/META-INF/ejb-jar.xml").toPath()),
        StandardCharsets.UTF_8);
    // The new name is written, and the old name stays nowhere in the file.
    assertTrue(xml, xml.contains("<ejb-name>Greeter</ejb-name>") && !xml.contains("<ejb-name>Hello</ejb-name>"));
    assertEquals("Greeter", emc.getEjbName(id));
    assertEquals(id, emc.getEjb21Id("Greeter"));
    // The engine under the same id reports the new name.
    assertEquals("Greeter", emc.getEjbModuleEngine().getEjbEngineById(id).getEjbName());

    // A name that is no Java identifier is refused and changes nothing.
    assertFalse(EjbAppManager.renameEjb(project, "Greeter", "not a name"));
    assertEquals("Greeter", emc.getEjbName(id));
  }
}
