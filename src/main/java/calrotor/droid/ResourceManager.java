/*
 * Reads every public static int field of the nested drawable class inside the resource class into
 * a name-to-id map, once at init. Lookups then go through this map instead of Android resource
 * lookups. hasDrawable and getDrawableId return nothing useful before init has filled the map.
 */
package calrotor.droid;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class ResourceManager {
//Static properties

    private static Map<String, Integer> sDrawableIds = new HashMap<>();

    private static Context sContext;

    private static Class sResourceCls;

    private static Class sDrawableCls;

    //Static methods and properties

    public static void init(Context context, Class resourceCls) {
        sContext = context;
        sResourceCls = resourceCls;

        try {
            // A nested class is named with a dollar sign, so this loads the drawable class
            // declared inside the resource class.
            sDrawableCls = Class.forName(sResourceCls.getName() + "$drawable");

            extractResourceIds(sDrawableCls, sDrawableIds);
        }
        catch (ClassNotFoundException ex) {
            throw new RuntimeException("Cannot instantiate drawable class from R class " + sResourceCls, ex);
        }
    }

    private static void extractResourceIds(Class resourceCls, Map<String, Integer> map) {
        try {
            for (Field field : resourceCls.getFields()) {
                int modifiers = field.getModifiers();
                // Both PUBLIC and STATIC must be set, and only primitive int fields count, so
                // array or non-int fields are skipped.
                if ((modifiers & (Modifier.PUBLIC | Modifier.STATIC)) == (Modifier.PUBLIC | Modifier.STATIC) && field.getType().equals(Integer.TYPE)) {
                    // The field is static, so getInt reads it with a null instance.
                    map.put(field.getName(), field.getInt(null));
                }
            }
        }
        catch (IllegalAccessException ex) {
            throw new RuntimeException("Cannot extract resource id from " +resourceCls + ": " + ex, ex);
        }
    }

    public static boolean hasDrawable(String drawableName) {
        return sDrawableIds.containsKey(drawableName);
    }

    public static int getDrawableId(String drawableName) {
        // An unknown name gives 0 instead of throwing, which callers can treat as "no drawable".
        return sDrawableIds.containsKey(drawableName) ? sDrawableIds.get(drawableName) : 0;
    }

    private ResourceManager() {
        throw new IllegalStateException("Should not happen");
    }
}
