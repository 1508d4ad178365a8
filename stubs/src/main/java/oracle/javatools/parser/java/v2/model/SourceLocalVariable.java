// Stand-in for the IDE's SourceLocalVariable: a local variable of a declaration statement.
package oracle.javatools.parser.java.v2.model;

public interface SourceLocalVariable extends SourceVariable {
}
