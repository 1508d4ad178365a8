// Stand-in for the audit framework's Analyzer: visits the constructs of the audited files. The framework calls each
// public enter(AuditContext, T) / exit(AuditContext, T) method whose T fits the construct visited.
package oracle.jdeveloper.audit.analyzer;

public abstract class Analyzer {
  public Rule[] getRules() {
    return new Rule[0];
  }
}
