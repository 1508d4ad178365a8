// Stand-in for the IDE's IconOverlayCache: icons with overlays, made once per base icon and overlay.
package oracle.ide.explorer;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public final class IconOverlayCache {
  private static final IconOverlayCache INSTANCE = new IconOverlayCache();
  private final Map<Icon, Icon> plain = new HashMap<>();

  private IconOverlayCache() {
  }

  public static IconOverlayCache getInstance() {
    return INSTANCE;
  }

  /** The icon to show for base (no overlays are drawn here): the same object for the same base. */
  public synchronized Icon getIcon(Icon base) {
    return base == null ? null : plain.computeIfAbsent(base, b -> b);
  }
}
