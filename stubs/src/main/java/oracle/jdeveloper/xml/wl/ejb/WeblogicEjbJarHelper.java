// Stand-in for the IDE's WeblogicEjbJarHelper: bean removal and renaming in weblogic-ejb-jar.xml.
package oracle.jdeveloper.xml.wl.ejb;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;

public final class WeblogicEjbJarHelper {
  private WeblogicEjbJarHelper() {
  }

  /** Removes the bean's <weblogic-enterprise-bean>; commits. */
  public static boolean removeEjb(WeblogicEjbJarNode node, String ejbName) {
    WeblogicEjbJar jar;
    try {
      jar = node.getWeblogicEjbJar();
    } catch (IOException e) {
      return false;
    }
    WeblogicEnterpriseBean bean = jar == null ? null : jar.findWeblogicEnterpriseBean(ejbName);
    if (bean == null) {
      return false;
    }
    jar.removeChild(bean);
    node.tryCommit();
    return true;
  }

  /** Renames the bean wherever the descriptor names it (ejb-name and ejb-link elements); commits when asked. */
  public static void renameEjb(WeblogicEjbJarNode node, String oldName, String newName, Map classMap, boolean commit) {
    EjbJarHelper.editRoot(node, commit,
        root -> EjbJarHelper.renameTexts(root, Arrays.asList("ejb-name", "ejb-link"), oldName, newName));
  }
}
