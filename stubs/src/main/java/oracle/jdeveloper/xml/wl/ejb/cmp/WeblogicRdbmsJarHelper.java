// Stand-in for the IDE's WeblogicRdbmsJarHelper: bean renaming in weblogic-cmp-rdbms-jar.xml.
package oracle.jdeveloper.xml.wl.ejb.cmp;

import java.util.Arrays;
import java.util.Map;

import oracle.jdeveloper.xml.j2ee.ejb.EjbJarHelper;

public final class WeblogicRdbmsJarHelper {
  private WeblogicRdbmsJarHelper() {
  }

  /** Renames the bean wherever the descriptor names it (its ejb-name elements); commits when asked. */
  public static void renameEjb(WeblogicRdbmsJarNode node, String oldName, String newName, Map classMap,
                               boolean commit) {
    EjbJarHelper.editRoot(node, commit,
        root -> EjbJarHelper.renameTexts(root, Arrays.asList("ejb-name"), oldName, newName));
  }
}
