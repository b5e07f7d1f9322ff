package javax.a.b;

import java.lang.annotation.Annotation;

/**
 * Checks a value against the qualifier annotation it carries.
 */
public interface f<A extends Annotation> {
    g a(A annotation, Object value);
}
