// Stand-in for the IDE's SourceTransaction: groups edits of one source file; commit writes the file, abort undoes.
package oracle.javatools.parser.java.v2.write;

import oracle.javatools.parser.java.v2.model.SourceFile;

public interface SourceTransaction {
  SourceFile getSourceFile();

  /** Writes the file's current text to disk and ends the transaction. */
  void commit();

  /** Undoes every edit since the transaction began (the model is read again) and ends it. */
  void abort();

  /** Same as abort(). */
  default void rollback() {
    abort();
  }

  /** Marks a point that rollbackToSavepoint() returns to. */
  void savepoint();

  /** Undoes the edits since the last savepoint (or the start); the transaction stays open. */
  void rollbackToSavepoint();

  boolean isOpen();
}
