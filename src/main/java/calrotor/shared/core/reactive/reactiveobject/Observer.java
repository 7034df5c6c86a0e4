/*
 * Declares a second method-only, runtime-retained annotation holding an array of property-name
 * strings, with the same shape as DependsOn.
 */
package calrotor.shared.core.reactive.reactiveobject;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lists the properties the annotated method observes.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Observer {
    String[] value();
}
