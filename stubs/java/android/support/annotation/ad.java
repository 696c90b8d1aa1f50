/*
 * Stand-in for the obfuscated name android.support.annotation.ad of the support annotations: a
 * marker annotation on parameters, like the real NonNull.
 */
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface ad {
}
