/*
 * Runs a callback once all images under the given elements have finished loading, or reports a
 * timeout. It collects the ImageViews returned by findElementsByType for each element, watches the
 * loading property of those still loading, and calls the action with true when the last one
 * changes; a delayed task on the UI thread calls it with false if that has not happened within the
 * timeout. A shared AtomicBoolean lets only the first of these outcomes invoke the action.
 */
package calrotor.shared.ui;

import calrotor.shared.DI;
import calrotor.shared.core.functional.Action1;
import calrotor.shared.core.reactive.reactiveobject.PropertyChangeListener;
import calrotor.shared.service.ThreadService;
import calrotor.shared.ui.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ElementUtil {

    public static void onImagesLoaded(List<RenderElement> elements, final long timeout, final Action1<Boolean> action) {
        List<ImageView> imageViews = new ArrayList<>();
        for (RenderElement element : elements) {
            imageViews.addAll(element.findElementsByType(ImageView.class));
        }
        final Set<ImageView> loadingImageViews = new HashSet<>();
        final AtomicBoolean executed = new AtomicBoolean(false);
        for (final ImageView imageView : imageViews) {
            if (imageView.getLoading()) {
                loadingImageViews.add(imageView);
                imageView.addPropertyChangeListener(ImageView.LOADING_PROPERTY, new PropertyChangeListener() {
                    @Override
                    public void propertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
                        // Any change of the loading property counts as finished, whatever the new
                        // value, and the listener removes itself so it fires only once per view.
                        loadingImageViews.remove(imageView);
                        if (loadingImageViews.isEmpty()) {
                            if (!executed.getAndSet(true)) {
                                action.invoke(true);
                            }
                        }
                        imageView.removePropertyChangeListener(ImageView.LOADING_PROPERTY, this);
                    }
                });
            }
        }
        if (loadingImageViews.isEmpty()) {
            // With nothing loading, the action runs at once on the calling thread and no timeout
            // is scheduled.
            if (!executed.getAndSet(true)) {
                action.invoke(true);
            }
        }
        else {
            // Report failure if the images have not finished loading in time
            DI.get(ThreadService.class).runDelayedOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!executed.getAndSet(true)) {
                        action.invoke(false);
                    }
                }
            }, timeout);
        }
    }

    public static void onImagesLoaded(RenderElement element, long timeout, Action1<Boolean> action) {
        onImagesLoaded(Arrays.asList(element), timeout, action);
    }

}
