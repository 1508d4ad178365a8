// Stand-in for the IDE's SourceTryStatement: a try statement.
package oracle.javatools.parser.java.v2.model.statement;

public interface SourceTryStatement extends SourceStatement {
}
