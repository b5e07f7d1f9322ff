package javax.a;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Qualifier whose value says how surely it holds; ALWAYS when not given.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface g {
    javax.a.b.g a() default javax.a.b.g.ALWAYS;
}
