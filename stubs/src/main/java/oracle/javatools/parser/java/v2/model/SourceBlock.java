// Stand-in for the IDE's SourceBlock: a { ... } block.
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceBlock extends SourceElement {
  /** The statements; a live list (adding or removing edits the source). */
  List<SourceElement> getCodeElements();
}
