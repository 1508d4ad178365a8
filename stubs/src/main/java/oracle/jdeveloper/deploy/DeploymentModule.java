// Stand-in for the IDE's DeploymentModule: the entries of an archive being built, over real files. Each entry's
// content lives in a staging folder (entry name = path below it); an entry from a source file is read from that file
// until it is written. load() lists the staging folder; writeArchive() zips the entries into a jar.
package oracle.jdeveloper.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.ide.net.URLFileSystem;

public class DeploymentModule {
  private final File stagingDir;
  private final List<ArchiveEntry> entries = new ArrayList<>();

  public DeploymentModule(File stagingDir) {
    this.stagingDir = stagingDir;
  }

  /** Lists the files of the staging folder as entries (keeping entries added before). */
  public void load() throws IOException {
    if (!stagingDir.isDirectory()) {
      throw new IOException("no staging folder " + stagingDir);
    }
    Path root = stagingDir.toPath();
    try (Stream<Path> s = Files.walk(root)) {
      for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator) {
        String name = root.relativize(p).toString().replace(File.separatorChar, '/');
        if (getEntryByName(name) == null) {
          entries.add(new ArchiveEntry(name, null));
        }
      }
    }
  }

  public synchronized void addContents(ArchiveEntry entry) {
    if (entry != null && !entries.contains(entry)) {
      entries.add(entry);
    }
  }

  public synchronized ArchiveEntry getEntryByName(String name) {
    for (ArchiveEntry e : entries) {
      if (e.getName().equals(name)) {
        return e;
      }
    }
    return null;
  }

  public boolean containsEntry(String name) {
    return getEntryByName(name) != null;
  }

  public synchronized Iterator<ArchiveEntry> getArchiveEntries() {
    return new ArrayList<>(entries).iterator();
  }

  public File fileOf(ArchiveEntry entry) {
    return new File(stagingDir, entry.getName());
  }

  public InputStream openInputStream(ArchiveEntry entry) throws IOException {
    File f = fileOf(entry);
    if (!f.exists() && entry.getSource() != null) {
      return URLFileSystem.openInputStream(entry.getSource());
    }
    return new FileInputStream(f);
  }

  public OutputStream openOutputStream(ArchiveEntry entry) throws IOException {
    File f = fileOf(entry);
    f.getParentFile().mkdirs();
    return new FileOutputStream(f);
  }

  /** Writes the entries into the jar file. */
  public void writeArchive(File jar) throws IOException {
    jar.getParentFile().mkdirs();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
      for (Iterator<ArchiveEntry> it = getArchiveEntries(); it.hasNext(); ) {
        ArchiveEntry e = it.next();
        zip.putNextEntry(new ZipEntry(e.getName()));
        try (InputStream in = openInputStream(e)) {
          in.transferTo(zip);
        }
        zip.closeEntry();
      }
    }
  }
}
