/*
 * Checks the javax.a types by reflection and through their a methods. The first test reads each
 * annotated class's annotation value at run time; the others compare what two checker instances
 * return for sample inputs against the expected g constants.
 */
package javax.a;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class QualifierTest {
    private final f.a_2 nonNegative = new f.a_2();
    private final m.a_2 regex = new m.a_2();

    @Test
    public void markersCarryTheirQualifierAtRunTime() {
        // Each annotation's a() must still be readable at run time, or getAnnotation returns null
        // and the test fails.
        assertEquals(javax.a.b.g.MAYBE, a_2.class.getAnnotation(g.class).a());
        assertEquals(javax.a.b.g.MAYBE, b_2.class.getAnnotation(f.class).a());
        assertEquals(javax.a.b.g.ALWAYS, d.class.getAnnotation(q.class).a());
        assertEquals(javax.a.b.g.UNKNOWN, h.class.getAnnotation(g.class).a());
        assertEquals(javax.a.b.g.UNKNOWN, n.class.getAnnotation(f.class).a());
        assertEquals(javax.a.b.g.MAYBE, p.class.getAnnotation(q.class).a());
        assertEquals(Number.class, f.class.getAnnotation(javax.a.b.c_2.class).a());
        assertEquals("RegEx", m.class.getAnnotation(o.class).a());
    }

    @Test
    public void nonNegativeNumbers() {
        // The test expects NEVER for a string, null, and negative long, double, float and
        // AtomicInteger values, and ALWAYS for zero and a positive BigDecimal.
        assertEquals(javax.a.b.g.NEVER, nonNegative.a(null, "1"));
        assertEquals(javax.a.b.g.NEVER, nonNegative.a(null, null));
        assertEquals(javax.a.b.g.NEVER, nonNegative.a(null, -1L));
        assertEquals(javax.a.b.g.NEVER, nonNegative.a(null, -0.5d));
        assertEquals(javax.a.b.g.NEVER, nonNegative.a(null, -0.5f));
        assertEquals(javax.a.b.g.NEVER, nonNegative.a(null, new AtomicInteger(-3)));
        assertEquals(javax.a.b.g.ALWAYS, nonNegative.a(null, 0));
        assertEquals(javax.a.b.g.ALWAYS, nonNegative.a(null, new BigDecimal("0.5")));
    }

    @Test
    public void regularExpressions() {
        // A valid pattern gives ALWAYS. A pattern with an unclosed bracket and a value that is not
        // a string give NEVER.
        assertEquals(javax.a.b.g.ALWAYS, regex.a(null, "[a-z]+\\d?"));
        assertEquals(javax.a.b.g.NEVER, regex.a(null, "[a-z"));
        assertEquals(javax.a.b.g.NEVER, regex.a(null, 42));
    }
}
