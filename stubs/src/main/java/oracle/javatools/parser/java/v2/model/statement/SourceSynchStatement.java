// Stand-in for the IDE's SourceSynchStatement: a synchronized statement.
package oracle.javatools.parser.java.v2.model.statement;

public interface SourceSynchStatement extends SourceStatement {
}
