/*
 * Fills a new-bean state for a stateful 3.0 session bean with remote and local interfaces and a
 * mapped name, has the generator save it to the project, and reads back the three source files it
 * is expected to write.
 */
package oracle.jdeveloper.ejb;

import static org.junit.Assert.assertTrue;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;

import org.junit.Test;

/** A new EJB 3.0 session bean is generated into the project's source folder with its interfaces. */
public class EjbGeneratorTest {
  @Test
  public void writesBeanAndInterfaces() throws Exception {
    Project project = TestProjects.newProject();
    // The module is set to 3.0 before the state is built from the context that holds this project.
    EjbAppManager.getEjbModuleContainer(project).setEjbVersionNum("3.0");
    Context context = new Context(Ide.getActiveWorkspace(), project);
    NewEjbState state = new NewEjbState(context, EjbConstants.EJB_TYPE_SESSION);
    state.setEjbVersion("3.0");
    state.setEjbName("Cart");
    state.setSessionType("Stateful");
    state.setBeanClass("demo.CartBean");
    state.setRemote(true);
    state.setRemoteInterface("demo.Cart");
    state.setLocal(true);
    state.setLocalInterface("demo.CartLocal");
    state.setMappedName("ejb/Cart");

    new EjbGenerator(context, state).saveToParent(project);

    String bean = TestProjects.read(project, "demo.CartBean");
    assertTrue(bean, bean.contains("@Stateful"));
    // Either spacing around '=' is accepted.
    assertTrue(bean, bean.contains("mappedName = \"ejb/Cart\"") || bean.contains("mappedName=\"ejb/Cart\""));
    // The \b means CartLocal or CartBean cannot satisfy the match: Cart must appear as a whole
    // word between implements and the opening brace.
    assertTrue(bean, bean.matches("(?s).*implements[^{]*Cart\\b.*"));
    String remote = TestProjects.read(project, "demo.Cart");
    assertTrue(remote, remote.contains("@Remote") && remote.contains("interface Cart"));
    String local = TestProjects.read(project, "demo.CartLocal");
    assertTrue(local, local.contains("@Local") && local.contains("interface CartLocal"));
  }
}
