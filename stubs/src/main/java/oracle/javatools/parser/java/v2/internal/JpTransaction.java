// Part of the stand-in for the IDE's Java source model: a SourceTransaction on one JpFile.
package oracle.javatools.parser.java.v2.internal;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.write.SourceTransaction;

public class JpTransaction implements SourceTransaction {
  private final JpFile file;
  private final String startText;
  private final Deque<String> savepoints = new ArrayDeque<>();
  private boolean open = true;

  JpTransaction(JpFile file, String startText) {
    this.file = file;
    this.startText = startText;
  }

  @Override
  public SourceFile getSourceFile() {
    return file;
  }

  @Override
  public void commit() {
    if (!open) {
      return;
    }
    try {
      file.save();
    } catch (IOException e) {
      throw new IllegalStateException("cannot write " + file.getURL(), e);
    } finally {
      open = false;
      file.endTransaction(this);
    }
  }

  @Override
  public void abort() {
    if (!open) {
      return;
    }
    open = false;
    file.endTransaction(this);
    if (!startText.equals(file.getText())) {
      file.reset(startText);
    }
  }

  @Override
  public void savepoint() {
    savepoints.push(file.getText());
  }

  @Override
  public void rollbackToSavepoint() {
    String text = savepoints.isEmpty() ? startText : savepoints.pop();
    if (!text.equals(file.getText())) {
      file.reset(text);
    }
  }

  @Override
  public boolean isOpen() {
    return open;
  }
}
