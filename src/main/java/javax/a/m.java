/*
 * Declares a runtime-retained annotation tagged with o named "RegEx", whose element a defaults to
 * ALWAYS. A nested checker returns ALWAYS only for a String that Pattern.compile accepts, and
 * NEVER otherwise.
 */
package javax.a;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@o(a = "RegEx")
public @interface m {

    public javax.a.b.g a() default javax.a.b.g.ALWAYS;

    /**
     * Accepts only strings that compile as a regular expression.
     */
    public class a_2 implements javax.a.b.f<m> {

        @Override
        public javax.a.b.g a(m annotation, Object value) {

            // Null and non-String values, such as a StringBuilder, fail here before any compiling
            // is tried.
            if (!(value instanceof String)) {
                return javax.a.b.g.NEVER;
            }
            String regex = (String) value;
            try {
                // The compiled pattern is thrown away, because only whether compiling throws
                // matters. An unclosed class such as "[a-z" gives NEVER.
                Pattern.compile(regex);
                return javax.a.b.g.ALWAYS;
            } catch (PatternSyntaxException ex) {
                return javax.a.b.g.NEVER;
            }
        }
    }
}
