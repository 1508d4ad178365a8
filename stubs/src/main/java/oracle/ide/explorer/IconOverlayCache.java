// Stand-in for the IDE's IconOverlayCache: the one cache an explorer is given (no overlay is drawn here).
package oracle.ide.explorer;

public final class IconOverlayCache {
  private static final IconOverlayCache INSTANCE = new IconOverlayCache();

  private IconOverlayCache() {
  }

  public static IconOverlayCache getInstance() {
    return INSTANCE;
  }
}
