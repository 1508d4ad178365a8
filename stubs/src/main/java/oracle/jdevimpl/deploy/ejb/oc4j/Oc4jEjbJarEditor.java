// Stand-in for the IDE's Oc4jEjbJarEditor: the OC4J (orion-ejb-jar.xml) settings dialog. It is not rebuilt: the
// dialog records what it was opened on (the descriptor, node and the parameters, e.g. "_editOc4jCmpMappings" = bean
// name) and asks the user to keep or drop the descriptor's current state; headless, it is cancelled.
package oracle.jdevimpl.deploy.ejb.oc4j;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJar;
import oracle.jdeveloper.xml.oc4j.ejb.OrionEjbJarNode;

public class Oc4jEjbJarEditor {
  private static final List<String> OPENED = new ArrayList<>();

  private final OrionEjbJar orionEjbJar;
  private final OrionEjbJarNode node;
  private final Context context;
  private final Map params;

  public Oc4jEjbJarEditor(OrionEjbJar orionEjbJar, OrionEjbJarNode node, Context context, Map params) {
    this.orionEjbJar = orionEjbJar;
    this.node = node;
    this.context = context;
    this.params = params == null ? new LinkedHashMap() : params;
  }

  /** True when the user keeps the edits (OK). */
  public boolean showDialog() {
    synchronized (OPENED) {
      OPENED.add((node == null ? null : node.getURL()) + " " + params);
    }
    if (GraphicsEnvironment.isHeadless()) {
      return false;
    }
    return JOptionPane.showConfirmDialog(Ide.getMainWindow(), "orion-ejb-jar.xml " + params, "OC4J",
        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
  }
}
