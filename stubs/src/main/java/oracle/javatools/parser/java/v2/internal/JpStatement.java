// Part of the stand-in for the IDE's Java source model: a SourceStatement over a JavaParser Statement.
package oracle.javatools.parser.java.v2.internal;

import com.github.javaparser.ast.stmt.Statement;

import oracle.javatools.parser.java.v2.model.statement.SourceForStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceIfStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceSynchStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceTryStatement;

public class JpStatement extends JpElement implements SourceStatement {
  public JpStatement(JpFile file, Statement s) {
    super(file, s);
  }

  public static class If extends JpStatement implements SourceIfStatement {
    public If(JpFile file, Statement s) {
      super(file, s);
    }
  }

  public static class Try extends JpStatement implements SourceTryStatement {
    public Try(JpFile file, Statement s) {
      super(file, s);
    }
  }

  public static class For extends JpStatement implements SourceForStatement {
    public For(JpFile file, Statement s) {
      super(file, s);
    }
  }

  public static class Synch extends JpStatement implements SourceSynchStatement {
    public Synch(JpFile file, Statement s) {
      super(file, s);
    }
  }
}
