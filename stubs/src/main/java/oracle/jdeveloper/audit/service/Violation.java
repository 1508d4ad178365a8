// Stand-in for the audit framework's Violation: a rule broken at a construct (location) of a file of a project.
package oracle.jdeveloper.audit.service;

import java.net.URL;

import oracle.ide.model.Project;
import oracle.jdeveloper.audit.analyzer.Rule;

public class Violation {
  private final Rule rule;
  private final Object location;
  private final Project project;
  private final URL url;

  public Violation(Rule rule, Object location, Project project, URL url) {
    this.rule = rule;
    this.location = location;
    this.project = project;
    this.url = url;
  }

  public Rule getRule() {
    return rule;
  }

  public Object getLocation() {
    return location;
  }

  public Project getProject() {
    return project;
  }

  public URL getUrl() {
    return url;
  }

  @Override
  public String toString() {
    return rule.getSeverity() + " " + rule.getId() + " at " + url + ": " + location;
  }
}
