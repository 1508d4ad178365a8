// Stand-in for the IDE's SourceBlockStatement: a block used as a statement.
package oracle.javatools.parser.java.v2.model.statement;

import oracle.javatools.parser.java.v2.model.SourceBlock;

public interface SourceBlockStatement extends SourceStatement {
  SourceBlock getBlock();
}
