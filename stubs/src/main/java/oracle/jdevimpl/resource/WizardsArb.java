// Stand-in for the IDE's WizardsArb: the wizards bundle, read by number. Text is not part of the project:
// getString(n) gives "WizardsArb_n".
package oracle.jdevimpl.resource;


import oracle.jdeveloper.resource.NumberedArb;

public final class WizardsArb extends NumberedArb {
  private static final WizardsArb INSTANCE = new WizardsArb();

  private WizardsArb() {
    super("WizardsArb");
  }

  public static String getString(int id) {
    return INSTANCE.text(id);
  }
}
