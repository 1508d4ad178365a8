// Stand-in for the IDE's SourceForStatement: a for statement.
package oracle.javatools.parser.java.v2.model.statement;

public interface SourceForStatement extends SourceStatement {
}
