/*
 * Sets four module settings, saves and closes the project, clears the node cache and reopens the
 * project from the same folder. It then expects a new container that carries the same settings.
 */
package oracle.jdeveloper.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.File;

import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;

import org.junit.Test;

/** The module settings of a project live in its properties and come back when it is opened again. */
public class ModuleSettingsTest {
  @Test
  public void settingsSurviveReopeningTheProject() throws Exception {
    Project project = TestProjects.newProject();
    BaseEjbModuleContainer emc = (BaseEjbModuleContainer) EjbAppManager.getEjbModuleContainer(project);
    emc.setEjbVersionNum("3.0");
    emc.setDbConnection("hr");
    emc.setGenGenericCollectionTypeInfo(false);
    emc.setJpaClientProject("client.jpr");
    project.save();
    File folder = TestProjects.folder(project);
    EjbAppManager.projectClosing(project);
    NodeFactory.clearCache();

    Project reopened = TestProjects.open(folder);
    EjbModuleContainer again = EjbAppManager.getEjbModuleContainer(reopened);
    // A different object shows that the container was built again on reopening rather than handed
    // back from memory.
    assertNotSame(emc, again);
    // The version was set as "3.0", and the reopened container reports it as id 4.
    assertEquals(4, again.getEjbVersionId());
    assertEquals("hr", again.getDbConnection());
    assertFalse(again.getGenGenericCollectionTypeInfo());
    assertEquals("client.jpr", ((BaseEjbModuleContainer) again).getJpaClientProject());
  }
}
