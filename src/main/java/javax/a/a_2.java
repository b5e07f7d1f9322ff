/*
 * A runtime-retained, documented marker annotation with no members, itself tagged with g given
 * MAYBE.
 */
package javax.a;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@g(a = javax.a.b.g.MAYBE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface a_2 {
}
