package calrotor.droid.serviceimpl;

import calrotor.shared.service.ViewIdGeneratorService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates Ids for views that needs to be unique and are between 1 and 0x00ffffff.
 */

public class ViewIdGeneratorServiceImpl implements ViewIdGeneratorService {

    /**
     * Create the service
     */
    public ViewIdGeneratorServiceImpl() {

    }

    // ids shouldn't start at zero
    private AtomicInteger mNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a unique ID for a view.
     *
     * @return a generated ID value
     */
    @Override
    public int generateViewId() {
        // Compare-and-set loop: if another thread moved the counter between get and set, it
        // retries, so concurrent callers never get the same id.
        for (;;) {
            final int result = mNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // E.g. after 0x00ffffff is returned the next id is 1, so ids repeat after about 16.7
            // million calls.
            if (newValue > 0x00ffffff) newValue = 1; // Roll over to 1, not 0.
            if (mNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
