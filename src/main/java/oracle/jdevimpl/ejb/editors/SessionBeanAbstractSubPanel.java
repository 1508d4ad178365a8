package oracle.jdevimpl.ejb.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import oracle.ide.controls.GridBagConstants;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.ui.TransparentPanel;

/**
 * A panel holding a sub-panel for the Session Bean Flat Editor.  This abstract
 * class extends the javatools TransparentPanel class.  This class also
 * implements (and therefore observes) the Observer interface.
 */
abstract class SessionBeanAbstractSubPanel extends TransparentPanel implements
                                                                        Observer,
                                                                        GridBagConstants,
                                                                        ActionListener {
    /**
     * The timer object used for a delayed update.
     */
    private Timer _timer;

    /**
     * Re-synchronizes the page with the source.
     */
    protected abstract void synchronizeWithSource();

    /**
     * Obtains (or constructs) the timer.
     * @return The Timer object used to perform delayed updates.
     */
    private Timer getTimer() {
        // The timer is created lazily on first update, so sub-panels that never receive a change
        // never allocate one.
        if (_timer == null) {
              ActionListener task =
                  new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                    synchronizeWithSource();
                }
            };
             // A single-shot 1.5 second delay: every change restarts the countdown, so a burst of
             // edits causes one resync 1.5 seconds after the last edit.
             _timer = new Timer(1500, task);
             _timer.setRepeats(false);

        }

        return _timer;
    }

    /**
     * Allows this object to update.
     * @param observed The SourceFile observed.
     * @param change   The modifications made.
     */
    public void update(Object observed, UpdateMessage change) {
        int msgId = change.getMessageID();
        // Closing messages stop any pending resync, so the panel does not refresh from a source
        // that is going away.
        if (msgId != UpdateMessage.OBJECT_CLOSING && msgId != UpdateMessage.OBJECT_CLOSED) {
            getTimer().restart();
        } else if ( _timer != null ) {
            _timer.stop();
        }
    }

    /**
     * Allows this object to attach a new SourceFile.
     * @param sFile The SourceFile to attach.
     */
    public void attach(final SourceFile sFile)  {
        try{
            if ( sFile != null ) {
                // The same URL maps to the same subject, so attach and detach must be given the
                // same SourceFile to pair up. Lookup failures are silently ignored.
                final Subject subject = NodeFactory.findOrCreate(sFile.getURL());
                subject.attach(this);
            }
        }
        catch (IllegalAccessException e) {}
        catch (InstantiationException e) {}
    }

    /**
     * Allows this object to detach from a SourceFile.
     * @param sFile The SourceFile to detach.
     */
    public void detach(final SourceFile sFile)  {
        try{
            if ( sFile != null ) {
                final Subject subject = NodeFactory.findOrCreate(sFile.getURL());
                subject.detach( this );
            }
        }
        catch (IllegalAccessException e) {}
        catch (InstantiationException e) {}
    }
}
