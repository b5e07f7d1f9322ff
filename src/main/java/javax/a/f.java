/*
 * Declares a runtime-retained annotation whose single element a defaults to ALWAYS, together with
 * a nested checker that judges a value against it. The checker returns NEVER for null, for
 * non-Number values and for negative numbers, and ALWAYS for anything else.
 */
package javax.a;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@javax.a.b.c_2(a = Number.class)
public @interface f {

    public javax.a.b.g a() default javax.a.b.g.ALWAYS;

    /**
     * Rejects values that are not numbers or that are negative.
     */
    public class a_2 implements javax.a.b.f<f> {

        @Override
        public javax.a.b.g a(f annotation, Object value) {

            // The annotation argument is never read, so the result depends on the value alone.
            if (!(value instanceof Number)) {
                return javax.a.b.g.NEVER;
            }
            Number number = (Number) value;

            // Long, Double and Float are compared in their own type, and any other Number is
            // compared through intValue. For example, an Integer -3 gives NEVER, 0 gives ALWAYS,
            // and Double.NaN is not below 0.0, so it gives ALWAYS.
            boolean negative = number instanceof Long ? number.longValue() < 0
                    : number instanceof Double
                            ? number.doubleValue() < 0.0
                            : number instanceof Float ? number.floatValue() < 0.0 : number.intValue() < 0;
            return negative ? javax.a.b.g.NEVER : javax.a.b.g.ALWAYS;
        }

    }
}
