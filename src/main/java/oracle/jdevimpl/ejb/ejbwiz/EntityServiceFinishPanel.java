package oracle.jdevimpl.ejb.ejbwiz;

import oracle.ide.wizard.FinishPanel;
import oracle.jdeveloper.resource.EJBArb;

/**
 * Final page of the entity service wizard; shows a fixed title and message and a help topic.
 */
public class EntityServiceFinishPanel extends FinishPanel {
    private static final String HELP_ID_KEY = "f1_entityservice_wiz_finish_html";

    public EntityServiceFinishPanel() {
        super(EJBArb.getString(1408),
              EJBArb.getString(1419));
        // Same key as returned by getHelpID, and as passed to addFinishPage in
        // EntityServiceWizard, so both lookups reach one topic.
        setHelpID(HELP_ID_KEY);
    }

    /**
     * Returns the help ID for the entity service wizard finish page.
     * @return The help ID.
     */
    public String getHelpID() {
        return HELP_ID_KEY;
    }
}
