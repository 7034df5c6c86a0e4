/*
 * Checks, under Robolectric, how the animation service that DI returns handles a keyed fade-out
 * animator. The first test stops the animator by its key while its delay is still running and
 * expects the view's alpha to stay untouched. The second test lets the animator finish and expects
 * its key to be gone from the service's static animator map. setUp prepares the Android layer and
 * a fresh view before each test. fadeOut builds the animator that both tests pass to runAnimation.
 * Time moves forward by idling the main looper's clock, not by sleeping.
 */
package calrotor.droid.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import calrotor.droid.AvantDroid;
import calrotor.droid.R;
import calrotor.droid.animation.OpacityAnimator;
import calrotor.shared.DI;
import calrotor.shared.service.AnimationService;
import calrotor.shared.ui.widget.Label;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationServiceImplTest {

    private View mView;

    @Before
    public void setUp() {
        // Prepares the Android layer with the application and the resource class before any DI
        // lookup in the tests.
        AvantDroid.init(RuntimeEnvironment.getApplication(), R.class);
        mView = new View(RuntimeEnvironment.getApplication());
    }

    private OpacityAnimator fadeOut(String key, long delay) {
        // A target opacity of 0f makes this a full fade out, so a view left at its default alpha
        // of 1 shows whether the animation ran.
        OpacityAnimator animator = new OpacityAnimator(new Label(), mView, 0f);
        animator.setDuration(100);
        animator.setDelay(delay);
        animator.setKey(key);
        return animator;
    }

    @Test
    public void animationStoppedDuringItsDelayNeverRuns() {
        DI.get(AnimationService.class).runAnimation(fadeOut("delayed", 100));
        DI.get(AnimationService.class).stopAnimation("delayed");
        // One second of looper time covers the 100 ms delay plus the 100 ms duration, so the
        // animation would have finished had the stop not taken effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, mView.getAlpha(), 0f);
    }

    @Test
    public void finishedAnimationIsNoLongerKeptUnderItsKey() throws Exception {
        DI.get(AnimationService.class).runAnimation(fadeOut("finishing", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, mView.getAlpha(), 0f);

        // The map is a private static field, so it is read by reflection with a null instance.
        Field animators = AnimationServiceImpl.class.getDeclaredField("sAnimatorMap");
        animators.setAccessible(true);
        assertFalse(((Map<?, ?>) animators.get(null)).containsKey("finishing"));
    }
}
