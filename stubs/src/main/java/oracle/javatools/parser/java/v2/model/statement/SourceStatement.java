// Stand-in for the IDE's SourceStatement: a statement in source.
package oracle.javatools.parser.java.v2.model.statement;

import oracle.javatools.parser.java.v2.model.SourceElement;

public interface SourceStatement extends SourceElement {
}
