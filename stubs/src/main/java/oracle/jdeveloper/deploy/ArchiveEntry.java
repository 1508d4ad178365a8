// Stand-in for the IDE's ArchiveEntry: one entry of an archive being built: its path in the archive and the file it
// is copied from (null for an entry whose content is written during the deployment).
package oracle.jdeveloper.deploy;

import java.net.URL;

public class ArchiveEntry {
  private final String name;
  private final URL source;

  public ArchiveEntry(String name, URL source) {
    this.name = name;
    this.source = source;
  }

  public String getName() {
    return name;
  }

  public URL getSource() {
    return source;
  }

  @Override
  public String toString() {
    return name;
  }
}
