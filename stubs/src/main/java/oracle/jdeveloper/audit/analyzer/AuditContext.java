// Stand-in for the audit framework's AuditContext: the project and file being audited; report() records a violation.
package oracle.jdeveloper.audit.analyzer;

import java.net.URL;
import java.util.List;

import oracle.ide.model.Project;
import oracle.jdeveloper.audit.service.Violation;

public class AuditContext {
  private final Project project;
  private final URL url;
  private final List<Violation> violations;

  public AuditContext(Project project, URL url, List<Violation> violations) {
    this.project = project;
    this.url = url;
    this.violations = violations;
  }

  public Project getProject() {
    return project;
  }

  /** Records a violation of the rule at the construct. */
  public void report(Rule rule, Object location) {
    violations.add(new Violation(rule, location, project, url));
  }
}
