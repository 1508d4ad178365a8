// Stand-in for the TopLink workbench's JDevIODelegate: file output for generated artifacts. The file is created at
// once and written through (no buffering), so what is written is on disk before the stream is closed.
package oracle.toplink.workbench.addin.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JDevIODelegate {
  public OutputStream acquireOutputStream(File file) throws IOException {
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    return new FileOutputStream(file);
  }
}
