/*
 * Shows a dialog built from a template. Each invocation creates a new element from the template,
 * gives it this command's binding context and the page of the triggering render element, and hands
 * it to CustomDialogService together with the command itself. The command carries three dismissal
 * flags, all true by default, and a set of listeners that run when fireDismissed is called.
 */
package calrotor.shared.command;

import calrotor.shared.DI;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.event.RawEventSupport;
import calrotor.shared.service.CustomDialogService;
import calrotor.shared.ui.ElementTemplate;
import calrotor.shared.ui.RenderElement;

public class ShowCustomDialogCommand extends Command
{
    private ElementTemplate mDialog;
    /**
     * Listeners added here are notified with this command as the event source each time
     * fireDismissed runs.
     */
    private RawEventSupport mDismissedSupport = new RawEventSupport(this);

    private boolean mTapToDismiss = true;
    private boolean mDimBackground = true;
    private boolean mDroidBackToDismiss = true;

    @Override
    protected void invokeInternal() throws Exception {
        // With no template set, invoking does nothing and the service is never called.
        if (getDialog() != null) {
            // A new element per call means no element state carries over between two showings of
            // the same dialog.
            RenderElement dialog = getDialog().newFromTemplate();
            dialog.setBindingContext(getBindingContext());
            // The page comes from the element that triggered the command, so the command must be
            // attached to a render element that has a page.
            dialog.setPage(getRenderElement().getPage());

            CustomDialogService service = DI.get(CustomDialogService.class);
            // The command itself is passed as the third argument, which gives the service access
            // to the dismissal flags and to fireDismissed.
            service.showCustomDialog(getRenderElement().getPage(), dialog, this);
        }
    }

    public ElementTemplate getDialog() {
        return mDialog;
    }

    public void setDialog(ElementTemplate dialog) {
        this.mDialog = dialog;
    }

    public void addDismissedListener(RawEventListener l) {
        mDismissedSupport.addEventListener(l);
    }

    public void removeDismissedListener(RawEventListener l) {
        mDismissedSupport.removeEventListener(l);
    }

    public void fireDismissed() {
        mDismissedSupport.fireEvent();
    }

    public boolean isTapToDismiss() {
        return this.mTapToDismiss;
    }

    public void setTapToDismiss(boolean tapToDismiss) {
        this.mTapToDismiss = tapToDismiss;
    }

    public boolean isDimBackground() {
        return this.mDimBackground;
    }

    public void setDimBackground(boolean dimBackground) {
        this.mDimBackground = dimBackground;
    }

    public boolean isDroidBackToDismiss() {
        return this.mDroidBackToDismiss;
    }

    public void setDroidBackToDismiss(boolean droidBackToDismiss) {
        this.mDroidBackToDismiss = droidBackToDismiss;
    }
}
