// Stand-in for the IDE's WeblogicRdbmsJarHelper: bean renaming in weblogic-cmp-rdbms-jar.xml.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;

import org.w3c.dom.Element;

public final class WeblogicRdbmsJarHelper {
  private WeblogicRdbmsJarHelper() {
  }

  /** Renames the bean wherever the descriptor names it (its ejb-name elements); commits when asked. */
  public static void renameEjb(WeblogicRdbmsJarNode node, String oldName, String newName, Map classMap,
                               boolean commit) {
    if (node == null) {
      return;
    }
    Element root;
    try {
      root = node.getDocument().getDocumentElement();
    } catch (IOException e) {
      return;
    }
    if (root == null) {
      return;
    }
    EjbJarHelper.renameTexts(root, Arrays.asList("ejb-name"), oldName, newName);
    if (commit) {
      node.tryCommit();
    }
  }

  /** Removes the bean's <weblogic-rdbms-bean>; commits. */
  public static boolean removeEjb(WeblogicRdbmsJarNode node, String ejbName) {
    try {
      WeblogicRdbmsJar jar = node.getWeblogicRdbmsJar();
      WeblogicRdbmsBean bean = jar == null ? null : jar.findWeblogicRdbmsBean(ejbName);
      if (bean == null) {
        return false;
      }
      jar.removeChild(bean);
      node.tryCommit();
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
