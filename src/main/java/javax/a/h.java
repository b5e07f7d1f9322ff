/*
 * A runtime-retained, documented marker annotation with no members, tagged with g given UNKNOWN.
 */
package javax.a;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@g(a = javax.a.b.g.UNKNOWN)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface h {
}
