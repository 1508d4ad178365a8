/*
 * Registers the EJB audit support: a shared localizer bound to the AuditResources bundle, an ejb
 * category whose texts come from the category.ejb keys, and the analyzer classes that getAnalyzers
 * returns.
 */
package oracle.jdevimpl.ejb.audit;

import oracle.jdeveloper.audit.AbstractAuditAddin;
import oracle.jdeveloper.audit.analyzer.Category;
import oracle.jdeveloper.audit.service.Localizer;

public class EjbAuditAddin extends AbstractAuditAddin {
    public static final Localizer LOCALIZER = Localizer.instance("oracle.jdevimpl.ejb.audit.res.AuditResources");
    public static final Category EJB_CATEGORY = new Category("ejb", LOCALIZER);
    private static final Class[] ANALYZERS = new Class[] { EjbAnnotation.class };

    public Class[] getAnalyzers() {
        return ANALYZERS;
    }

}
