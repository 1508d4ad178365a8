// Part of the stand-in for the IDE's Java source model: a SourceBlock (also usable as a block statement) over a BlockStmt.
package oracle.javatools.parser.java.v2.internal;

import java.util.List;

import com.github.javaparser.ast.stmt.BlockStmt;

import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.statement.SourceBlockStatement;

public class JpBlock extends JpElement implements SourceBlock, SourceBlockStatement {
  public JpBlock(JpFile file, BlockStmt b) {
    super(file, b);
  }

  @Override
  public List<SourceElement> getCodeElements() {
    return new NodeListView<>(file, ((BlockStmt) node).getStatements(), null);
  }

  @Override
  public SourceBlock getBlock() {
    return this;
  }
}
