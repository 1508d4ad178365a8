// Stand-in for the IDE's ProviderNode: the node of an offline database's provider file; save() writes
// its settings there.
package oracle.jdeveloper.offlinedb.browser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.ide.model.Node;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.offlinedb.model.ProviderSettings;

public class ProviderNode extends Node {
  private ProviderSettings settings;

  /** The settings read from the file (empty for a new file); changes are written by save(). */
  public synchronized ProviderSettings getSettings() {
    if (settings == null) {
      settings = new ProviderSettings();
      if (getURL() != null && URLFileSystem.exists(getURL())) {
        try (InputStream in = getInputStream()) {
          settings.read(in);
        } catch (IOException e) {
          throw new IllegalStateException("cannot read offline database " + getURL(), e);
        }
      }
    }
    return settings;
  }

  @Override
  protected void openImpl() {
    getSettings();
  }

  @Override
  protected synchronized void closeImpl() {
    settings = null;
  }

  @Override
  protected void saveImpl() throws IOException {
    ProviderSettings s = getSettings();
    if (s.getName() == null) {
      s.setName(URLFileSystem.getName(getURL()));
    }
    new File(URLFileSystem.getPlatformPathName(getURL())).getAbsoluteFile().getParentFile().mkdirs();
    try (OutputStream out = getOutputStream()) {
      s.write(out);
    }
  }
}
