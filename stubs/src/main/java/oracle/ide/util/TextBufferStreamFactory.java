// Stand-in for the IDE's TextBufferStreamFactory: streams over a TextBuffer; what is written replaces the
// buffer's text (read as UTF-8) when the stream is closed.
package oracle.ide.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import oracle.javatools.buffer.TextBuffer;

public final class TextBufferStreamFactory {
  private TextBufferStreamFactory() {
  }

  public static OutputStream getOutputStream(final TextBuffer textBuffer) {
    return new ByteArrayOutputStream() {
      private boolean closed;

      @Override
      public void close() throws IOException {
        if (closed) {
          return;
        }
        closed = true;
        char[] data = new String(toByteArray(), StandardCharsets.UTF_8).toCharArray();
        textBuffer.beginEdit();
        try {
          textBuffer.removeToEnd(0);
          textBuffer.append(data);
        } finally {
          textBuffer.endEdit();
        }
      }
    };
  }
}
