package calrotor.droid.serviceimpl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import calrotor.droid.AvantDroid;
import calrotor.droid.resolver.RendererResolver;
import calrotor.shared.command.ShowCustomDialogCommand;
import calrotor.shared.core.util.Logger;
import calrotor.shared.service.CustomDialogService;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.page.Page;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages dialogs used to display custom RenderElement content.
 */
public class CustomDialogServiceImpl implements CustomDialogService {

    // Map of the handler currently showing a dialog for each page
    private static Map<Page, CustomDialogHandler> sHandlers = new HashMap<Page, CustomDialogHandler>();

    /**
     * Show a dialog with specific content.
     *
     * @param page    The page showing the dialog.
     * @param element The content of the dialog
     * @param command The command that invoked the dialog.
     */
    @Override
    public void showCustomDialog(Page page, RenderElement element, ShowCustomDialogCommand command) {
        // Only one dialog per page: any dialog already shown for this page is animated out and
        // unregistered before the new handler is stored and shown.
        hideCustomDialog(page);

        CustomDialogHandler handler = new CustomDialogHandler(page, element, command);
        sHandlers.put(page, handler);
        handler.show();
    }

    /**
     * Unload dialog for the page if there is one.
     *
     * @param page The page
     */
    @Override
    public void hideCustomDialog(Page page) {
        // hide() only starts the exit animation, so the entry is removed at once. A new dialog can
        // then register while the old one is still sliding out. That is why onAnimationEnd checks
        // identity before removing.
        if (sHandlers.containsKey(page)) {
            sHandlers.get(page).hide();
            sHandlers.remove(page);
        }
    }

    /**
     * Helper class to manage moving a dialog into and out of view.
     */
    static class CustomDialogHandler {

        private Page mPage;
        private Activity mActivity;
        private View mRenderedView;
        private ShowCustomDialogCommand mCommand;
        private FrameLayout mWrapperView;
        private View mDimView;
        private boolean mHiding;

        /**
         * Create the handler
         */
        public CustomDialogHandler(Page page, RenderElement element, ShowCustomDialogCommand command) {
            mPage = page;
            mActivity = AvantDroid.getHostActivity(page);
            // The element is rendered once here, and show() and hide() both move this same native
            // view.
            mRenderedView = RendererResolver.resolve(element, mActivity).getNativeView();
            mCommand = command;

            // Position the dialog to the animate in from the bottom of the screen
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, wrapped height and bottom gravity rest the content at the screen bottom.
            // show() then pushes it down by its own measured height.
            layoutParams.gravity = Gravity.BOTTOM;
            mRenderedView.setLayoutParams(layoutParams);

            // The wrapper view will be used to add the dim view and the dialog content
            mWrapperView = new FrameLayout(mActivity);
            mWrapperView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Dim view exists to dim background
            mDimView = new View(mActivity);
            mDimView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Without dimming, the dim view has no background, so the alpha fade has no visible
            // effect. It still covers the screen and takes clicks.
            if(command.isDimBackground()) {
                mDimView.setBackgroundColor(Color.BLACK);
            }

            // Order matters: the dim view is added first so it lies underneath the dialog content.
            mWrapperView.addView(mDimView);
            mWrapperView.addView(mRenderedView);

            // Block clicks from dim view
            mDimView.setClickable(true);
            // A tap outside the content dismisses only when the command asks for it. Otherwise the
            // clickable dim view swallows the tap.
            if(command.isTapToDismiss()) {
                mDimView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                });
            }
        }

        /**
         * Show the dialog
         */
        public void show() {
            // Starts fully transparent, so the dim fades from 0 up to 0.3.
            mDimView.setAlpha(0);

            // Initially set the Y translation beyond the bottom of the screen so when we animate
            // it into view it will start from below the screen.

            // Android doesn't know how large to make the layout before it display occurs so we need
            // to judge the size based on the root view size and the rendered content.
            int dialogHeight = getDialogHeight(mActivity, mRenderedView);
            Logger.logInfo("CalroTor", "dialog height: " + dialogHeight);
            // E.g. content measured at 400 px starts 400 px below its resting place, just off the
            // bottom edge.
            mRenderedView.setTranslationY(dialogHeight);

            // Attach the wrapper view to the activity
            final ViewGroup contentView = (ViewGroup)mActivity.findViewById(android.R.id.content);
            // The wrapper fills the activity's content view and covers the page until hide()
            // removes it.
            contentView.addView(mWrapperView);

            // Set focus on the wrapper view so we can detect a key press (back button)
            mWrapperView.setFocusable(true);
            mWrapperView.setFocusableInTouchMode(true);
            mWrapperView.requestFocus();
            mWrapperView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // While the wrapper has focus, the back key is always consumed and never
                    // reaches the activity. It dismisses only when isDroidBackToDismiss is set.
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mCommand.isDroidBackToDismiss()) {
                            hide();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            // after dialog is ready, animate it into view
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    // Animates from the current values, so it picks up from the transparent,
                    // off-screen state set above.
                    ObjectAnimator dimAnimator = ObjectAnimator.ofFloat(mDimView, "Alpha",
                            new float[]{mDimView.getAlpha(), 0.3f});
                    ObjectAnimator dialogAnimator = ObjectAnimator.ofFloat(mRenderedView, "TranslationY",
                            new float[]{mRenderedView.getTranslationY(), 0});

                    // put the animators in a set
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Two play() calls with no ordering run both animators together over the same
                    // 250 ms.
                    animatorSet.play(dimAnimator);
                    animatorSet.play(dialogAnimator);

                    // set the duration
                    animatorSet.setDuration(250);
                    animatorSet.start();
                }
            });
        }

        /**
         * Measure the rendered native view to determine the dialog height.
         *
         * @param activity    The current activity
         * @param dialogView  The view of the dialog
         * @return The measured height of the dialog view in pixels.
         */
        private int getDialogHeight(Activity activity, View dialogView) {
            int layoutWidth = activity.getWindow().getDecorView().getWidth();
            int layoutHeight = activity.getWindow().getDecorView().getHeight();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.AT_MOST);
            // Width is forced to the window width and height capped at the window height, so the
            // result never exceeds the window.
            dialogView.measure(widthMeasureSpec, heightMeasureSpec);
            return dialogView.getMeasuredHeight();
        }

        /**
         * Animate the dialog out of view, then remove it.
         */
        public void hide() {
            // A second tap, back press or hideCustomDialog while sliding out starts no second exit,
            // so dismissal is reported once.
            if (mHiding)
                return;
            mHiding = true;

            // determine where to animate the dailog view to based on the dialog height
            int dialogHeight = getDialogHeight(mActivity, mRenderedView);

            // Looked up now so the end listener can detach the wrapper from the same parent.
            final ViewGroup contentView = (ViewGroup)mActivity.findViewById(android.R.id.content);

            // dim and dialog view animators
            ObjectAnimator dimAnimator = ObjectAnimator.ofFloat(mDimView, "Alpha",
                    new float[]{mDimView.getAlpha(), 0f});
            // Slides back down by a freshly measured height, mirroring the entry offset.
            ObjectAnimator dialogAnimator = ObjectAnimator.ofFloat(mRenderedView, "TranslationY",
                    new float[]{mRenderedView.getTranslationY(), dialogHeight});

            // put the animators in a set
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(dimAnimator);
            animatorSet.play(dialogAnimator);

            // set the duration then cleanup the dialog when done
            animatorSet.setDuration(250);
            animatorSet.addListener(new android.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    contentView.removeView(mWrapperView);
                    // only unregister if a newer dialog has not replaced this one
                    if (sHandlers.get(mPage) == CustomDialogHandler.this) {
                        sHandlers.remove(mPage);
                    }
                    // Dismissal is reported only after the view is detached, whether hide came
                    // from a tap, the back key or hideCustomDialog.
                    mCommand.fireDismissed();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();
        }
    }
}
