package oracle.jdevimpl.ejb.audit;

import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.jdeveloper.audit.analyzer.Analyzer;
import oracle.jdeveloper.audit.analyzer.AuditContext;
import oracle.jdeveloper.audit.analyzer.Rule;
import oracle.jdeveloper.audit.analyzer.Severity;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdeveloper.webservices.util.PlatformUtils;

public class EjbAnnotation extends Analyzer {
    /**
     * The rule id "broken-annotation" forms the resource keys "rule.broken-annotation.*" in
     * AuditResources, so the two must change together.
     */
    private final Rule BROKEN_ANNOTATION =
        new Rule("broken-annotation", EjbAuditAddin.EJB_CATEGORY, Severity.ERROR, EjbAuditAddin.LOCALIZER,
                 new FixBrokenAnnotation());

    /**
     * Every rule is switched on each time the rules are fetched, so enter() sees BROKEN_ANNOTATION
     * enabled unless something disables it afterwards.
     */
    public Rule[] getRules() {
        Rule [] rules = {BROKEN_ANNOTATION};
        for (Rule rule: rules) {
            rule.setEnabled(true);
        }
        return rules;
  }

    /**
     * Checks whether a project seems to have broken EJB annotations.
     * Broken means there are annotations like @Entity, @Stateless, etc.
     * but from the Java element model these annotations are unresolvable.
     * <p>
     * @param ctx
     * @param ant
     */
    public void enter(AuditContext ctx, SourceAnnotation ant) {
        Project project = ctx.getProject();
        if (BROKEN_ANNOTATION.isEnabled()) {
            // Only annotations placed directly on a class are checked; annotations on methods or
            // fields are ignored.
            if (ant.getParent() instanceof SourceClass) {
                if (ant.getResolvedType() == null) {
                    /** ok, it's unresolvable. Now let's check if we have a relevant annotation **/
                    boolean hasBrokenAnnotation = false;
                    // Matching uses the simple name, so both @Entity and @javax.persistence.Entity
                    // written unresolved count.
                    String otherName = ant.getUnresolvedType().getSimplifiedName();
                    if ("Entity".equals(otherName) ||
                        "Stateless".equals(otherName) ||
                        "MessageDriven".equals(otherName)) {
                        // Reads the same "ejbModuleContainer" / "ejbVersion" properties the fix
                        // wizard reads; getOrCreate means an unconfigured project yields an empty
                        // structure, not null.
                        HashStructure hs = project.getProperties().getOrCreateHashStructure("ejbModuleContainer");
                        String ejbVersion = hs.getString("ejbVersion");
                        // Only "3.0" and "2.1", case-insensitive, go on to the platform and
                        // library check; any other value, or null, is reported as broken.
                        if (ejbVersion != null /** null may occur when EJB version is unset yet **/ &&
                            (ejbVersion.equalsIgnoreCase("3.0") || ejbVersion.equalsIgnoreCase("2.1"))) {
                            PlatformUtils.Platform platform = PlatformUtils.getServicePlatform(project);
                            if (platform == PlatformUtils.Platform.NONE) {
                                /** no service platform => broken **/
                                hasBrokenAnnotation = true;
                            } else {
                                /** ok, we have a service platform, now check if we also have the associated library **/
                                JProjectLibraries jpl = JProjectLibraries.getInstance(project);
                                // A service platform alone is not enough: its annotation library
                                // must also be on the project.
                                if (!jpl.hasLibrary(platform.getAnnotationLibrary())) {
                                    /** ok, we should add a library **/
                                    hasBrokenAnnotation = true;
                                }
                            }
                        } else {
                            /** null or any unknown version => broken **/
                            hasBrokenAnnotation = true;
                        }
                    }
                    // Nothing is reported for an unresolved annotation with another name, or when
                    // the version, platform and library are all in place.
                    if (hasBrokenAnnotation) {
                        ctx.report(BROKEN_ANNOTATION, ant);
                    }
                }
            }
        }
    }

}
