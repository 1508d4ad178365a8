// Stand-in for the IDE's SourceIfStatement: an if statement.
package oracle.javatools.parser.java.v2.model.statement;

public interface SourceIfStatement extends SourceStatement {
}
