/*
 * Hands out view ids from a per-instance atomic counter, so concurrent callers get distinct
 * values; the first id is 0.
 */
package calrotor.shared.servicestubimpl;

import calrotor.shared.service.ViewIdGeneratorService;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGeneratorServiceStubImpl implements ViewIdGeneratorService {

    private final AtomicInteger mCounter = new AtomicInteger(0);

    @Override
    public int generateViewId() {
        return mCounter.getAndIncrement();
    }

}
