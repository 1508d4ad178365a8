// Stand-in for the IDE's AdrsArb: the integrated server (ADRS) bundle, read by number. Text is not part of the project:
// getString(n) gives "AdrsArb_n".
package oracle.jdevimpl.adrs;


import oracle.jdeveloper.resource.NumberedArb;

public final class AdrsArb extends NumberedArb {
  private static final AdrsArb INSTANCE = new AdrsArb();

  private AdrsArb() {
    super("AdrsArb");
  }

  public static String getString(int id) {
    return INSTANCE.text(id);
  }
}
