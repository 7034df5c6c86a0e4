/*
 * Launches the target activity with a scene transition that shares the status bar, navigation bar,
 * toolbar and one tagged element. The element is chosen by the TransitionName query parameter of
 * the target route, and both pages are searched for it. A Fade covers the rest of each window.
 * When the target page reports it has loaded, its enter transition is held until ElementUtil
 * reports on the images of both elements. Below Lollipop it just starts the activity.
 */
package calrotor.droid.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.transition.Fade;
import android.transition.Transition;
import android.view.View;
import android.view.Window;

import calrotor.droid.AvantDroid;
import calrotor.droid.renderer.page.BasePageRenderer;
import calrotor.shared.core.event.RawEventListener;
import calrotor.shared.core.functional.Action1;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.router.PresentRequest;
import calrotor.shared.ui.ElementUtil;
import calrotor.shared.ui.RenderElement;
import calrotor.shared.ui.page.Page;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements a transition where page elements of the same type instantly morph (zoom) from one
 * to the next on Android 5.0+ and fall back to no animation on previous versions.
 * <p>
 * New page must have render elements that have transition names that match those of the prior
 * page. The transition name is specified in the TransitionName query parameter of the route.
 * <p>
 */

public class SharedElementPresentAnimator implements PresentAnimator {

    @Override
    public void animate(Page fromPage, final Page toPage, PresentRequest request, Activity activity, Intent intent, Runnable onComplete) {
        // Scene transitions, window transitions and postponed enter transitions need API 21, so
        // older devices get a plain launch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent);
            if (onComplete != null)
                onComplete.run();
        } else {
            try {
                // Parse failures are logged and then rethrown as RuntimeException in the catch
                // below.
                Map<String, String> routeParameters = StringUtil.parseUniqueQueryParams(request.getToRoute());
                String transitionName = routeParameters.get("TransitionName");

                RenderElement fromElement = fromPage.findElementByTransitionName(transitionName);
                RenderElement toElement = toPage.findElementByTransitionName(transitionName);
                // The element id is used as the Android view id to find the source view on screen.
                View view = activity.findViewById(fromElement.getId());

                final Transition fade = new Fade();
                // The bar backgrounds are left out of the fade because they are shared below, so
                // they are not faded as well.
                fade.excludeTarget(android.R.id.statusBarBackground, true);
                fade.excludeTarget(android.R.id.navigationBarBackground, true);

                activity.getWindow().setExitTransition(fade);
                activity.getWindow().setEnterTransition(fade);

                View statusBar = activity.findViewById(android.R.id.statusBarBackground);
                View navigationBar = activity.findViewById(android.R.id.navigationBarBackground);
                View toolbar = activity.findViewById(BasePageRenderer.TOOLBAR_ID);

                List<Pair<View, String>> pairs = new ArrayList<>();
                pairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
                pairs.add(Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
                // The toolbar keeps its own transition name, which the new activity needs to match
                // for it to be shared.
                pairs.add(Pair.create(toolbar, toolbar.getTransitionName()));
                pairs.add(Pair.create(view, transitionName));

                Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        pairs.toArray(new Pair[pairs.size()])).toBundle();

                // Both source and target elements are passed, so the image wait covers the images
                // on both sides.
                final List<RenderElement> elements = new ArrayList<>();
                elements.add(fromElement);
                elements.add(toElement);

                // Registered before startActivity so the listener is in place whenever the new
                // page finishes loading.
                toPage.addLoadedListener(new RawEventListener() {
                    @Override
                    public void handleEvent(Object sender) {
                        // The host activity is looked up at load time, because the target page's
                        // activity exists only after the launch.
                        final Activity toActivity = AvantDroid.getHostActivity(toPage);
                        toActivity.getWindow().setExitTransition(fade);
                        toActivity.getWindow().setEnterTransition(fade);

                        // Hold the enter transition until the shared images have loaded
                        toActivity.postponeEnterTransition();
                        // The loaded flag is not checked; the postponed transition starts whatever
                        // value the callback receives.
                        ElementUtil.onImagesLoaded(elements, 1000, new Action1<Boolean>() {
                            @Override
                            public void invoke(Boolean loaded) {
                                toActivity.startPostponedEnterTransition();
                            }
                        });
                    }
                });

                // onComplete runs right after the launch, not when the shared-element transition
                // ends.
                activity.startActivity(intent, options);
                if (onComplete != null)
                    onComplete.run();
            } catch (UnsupportedEncodingException | MalformedURLException e) {
                Logger.logException(e);
                throw new RuntimeException(e);
            }
        }
    }
}
