// Stand-in for the IDE's ElementAttributes: a set of flag bits describing what the user may do with an element.
package oracle.ide.model;

public class ElementAttributes {
  public static final int CLOSEABLE = 0x1;
  public static final int RENAMEABLE = 0x2;
  public static final int REMOVEABLE = 0x4;
  public static final int READ_ONLY = 0x8;

  private int bits;

  public ElementAttributes() {
  }

  public ElementAttributes(int bits) {
    this.bits = bits;
  }

  public void set(int mask) {
    bits |= mask;
  }
}
