// Stand-in for the audit framework's Severity: how serious a rule's violations are.
package oracle.jdeveloper.audit.analyzer;

public enum Severity {
  ERROR, WARNING, INCOMPLETE, ADVISORY
}
