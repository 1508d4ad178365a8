// Stand-in for the IDE's ModelArb: the IDE model bundle, read by number. Text is not part of the project:
// getIcon(n) one blank icon per id.
package oracle.ide.resource;

import javax.swing.Icon;

import oracle.jdeveloper.resource.NumberedArb;

public final class ModelArb extends NumberedArb {
  private static final ModelArb INSTANCE = new ModelArb();

  private ModelArb() {
    super("ModelArb");
  }

  public static Icon getIcon(int id) {
    return INSTANCE.icon(id);
  }
}
