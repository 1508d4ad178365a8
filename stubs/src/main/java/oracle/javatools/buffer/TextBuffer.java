// Stand-in for the IDE's TextBuffer: the editable text of a document; edits are bracketed by beginEdit/endEdit.
package oracle.javatools.buffer;

public interface TextBuffer {
  void beginEdit();

  void endEdit();

  int getLength();

  /** The text from offset start, count characters long. */
  String getString(int start, int count);

  /** Appends the characters at the end of the text. */
  void append(char[] data);

  /** Removes the text from the offset to the end. */
  void removeToEnd(int offset);
}
