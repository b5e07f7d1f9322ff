/*
 * A runtime-retained, documented marker annotation with no members, tagged with f set to MAYBE
 * instead of f's default ALWAYS.
 */
package javax.a;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@f(a = javax.a.b.g.MAYBE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface b_2 {
}
