/*
 * Counts, for each class, how many times recordMeasurement is called and adds up the milliseconds
 * since the latest startMeasurement. It logs both running totals after each call. Only one start
 * timestamp is kept, shared by every class, so the cls argument to startMeasurement has no effect.
 */
package calrotor.droid;

import calrotor.shared.core.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class LayoutUtil {
    private static Map<Class, Integer> sMeasurements = new HashMap<>();
    private static Map<Class, Long> sMeasurementsTotal = new HashMap<>();
    private static long millis;

    public static void startMeasurement(Class cls) {
        millis = System.currentTimeMillis();
    }

    public static void recordMeasurement(Class cls) {
        if (sMeasurements.containsKey(cls)) {
            sMeasurements.put(cls, sMeasurements.get(cls) + 1);
        }
        else {
            sMeasurements.put(cls, 1);
        }
        if (sMeasurementsTotal.containsKey(cls)) {
            // Elapsed time is the current time minus the shared start, for example a start at 1000
            // and a record at 1012 add 12 ms.
            sMeasurementsTotal.put(cls, sMeasurementsTotal.get(cls) + (System.currentTimeMillis() - millis));
        }
        else {
            sMeasurementsTotal.put(cls, System.currentTimeMillis() - millis);
        }
        Logger.logInfo("CalroTor", cls + " measured " + sMeasurements.get(cls) + " times");
        Logger.logInfo("CalroTor", cls + " measurement took " + sMeasurementsTotal.get(cls) + "ms so far");
    }
}
