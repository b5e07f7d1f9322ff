package javax.a;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the kind of value that the annotated qualifier describes.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface o {
    String a();
}
