// Stand-in for the IDE's TechArb: the technology-scope bundle, read by number. Text is not part of the project:
// getString(n) gives "TechArb_n".
package oracle.jdeveloper.resource;


public final class TechArb extends NumberedArb {
  private static final TechArb INSTANCE = new TechArb();

  private TechArb() {
    super("TechArb");
  }

  public static String getString(int id) {
    return INSTANCE.text(id);
  }
}
