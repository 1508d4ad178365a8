// Stand-in for the IDE's TextNode: a node whose document is text, held in a TextBuffer (read from the file on
// first use); save() writes the buffer to the file when it has been loaded.
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.TextBuffer;

public class TextNode extends Node {
  private Buffer buffer;
  private int acquired;

  public TextNode() {
  }

  public TextNode(URL url) {
    super(url);
  }

  /** The node's text buffer, read from the file (empty for a new file) on first use; pair with releaseTextBuffer(). */
  public synchronized TextBuffer acquireTextBuffer() {
    if (buffer == null) {
      buffer = new Buffer(readFileText());
    }
    acquired++;
    return buffer;
  }

  public synchronized void releaseTextBuffer() {
    if (acquired > 0) {
      acquired--;
    }
  }

  /** A reader over the node's current text: the buffer's when loaded, else the file's. */
  public Reader getReader() throws IOException {
    synchronized (this) {
      if (buffer != null) {
        return new StringReader(buffer.text.toString());
      }
    }
    if (getURL() == null || !URLFileSystem.exists(getURL())) {
      throw new IOException("no file " + getURL());
    }
    return new InputStreamReader(getInputStream(), StandardCharsets.UTF_8);
  }

  /** The loaded buffer's text, or null when the buffer has not been loaded (nothing is read). */
  protected synchronized String getLoadedText() {
    if (buffer == null) {
      return null;
    }
    synchronized (buffer) {
      return buffer.text.toString();
    }
  }

  /**
   * Puts the text in the loaded buffer (nothing when it is not loaded), as a subclass does after writing its
   * own model of the document to the file; this is not an edit: textEdited() is not called.
   */
  protected synchronized void setLoadedText(String text) {
    if (buffer != null) {
      synchronized (buffer) {
        buffer.text.setLength(0);
        buffer.text.append(text);
      }
    }
  }

  /**
   * Called after each edit of the text buffer (holding the buffer's lock, so an override must not wait for the
   * node's); a subclass that keeps another model of the text is told here.
   */
  protected void textEdited() {
  }

  private String readFileText() {
    if (getURL() == null || !URLFileSystem.exists(getURL())) {
      return "";
    }
    try (InputStream in = getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return "";
    }
  }

  @Override
  protected void closeImpl() throws IOException {
    synchronized (this) {
      if (acquired == 0) {
        buffer = null;
      }
    }
  }

  @Override
  protected void saveImpl() throws IOException {
    String text;
    synchronized (this) {
      if (buffer == null) {
        return;
      }
      text = buffer.text.toString();
    }
    try (OutputStream out = getOutputStream()) {
      out.write(text.getBytes(StandardCharsets.UTF_8));
    }
  }

  /** The text buffer: a string builder; a finished edit marks the node dirty. */
  private final class Buffer implements TextBuffer {
    private final StringBuilder text;
    private int editDepth;

    Buffer(String initial) {
      text = new StringBuilder(initial);
    }

    @Override
    public synchronized void beginEdit() {
      editDepth++;
    }

    @Override
    public synchronized void endEdit() {
      if (editDepth > 0) {
        editDepth--;
      }
    }

    @Override
    public synchronized int getLength() {
      return text.length();
    }

    @Override
    public synchronized String getString(int start, int count) {
      return text.substring(start, start + count);
    }

    @Override
    public synchronized void append(char[] data) {
      text.append(data);
      markDirty(true);
      textEdited();
    }

    @Override
    public synchronized void removeToEnd(int offset) {
      text.setLength(offset);
      markDirty(true);
      textEdited();
    }
  }
}
