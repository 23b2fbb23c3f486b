/*
 * Checks that RandomSource delegates to a PerThreadRandom, and that a PerThreadRandom gives the
 * same Random on repeated calls from one thread but a different one on another thread. It also
 * checks that ThreadLocalFactory(1) produces an RFC 1123-style DateFormat in GMT that rejects
 * out-of-range fields.
 */
package app.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/** Per-thread randoms and the strict GMT date format. */
public class RandomTest {

    @Test
    public void eachThreadDrawsFromItsOwnRandom() throws Exception {
        assertTrue(RandomSource.delegate instanceof PerThreadRandom);
        RandomSource.SERIALIZABLE.nextInt();
        PerThreadRandom random = new PerThreadRandom();
        Random mine = random.random();
        assertSame(mine, random.random());
        AtomicReference<Random> other = new AtomicReference<>();
        // join() both waits for the other thread's lookup and makes its write to other visible
        // before the comparison.
        Thread thread = new Thread(() -> other.set(random.random()));
        thread.start();
        thread.join();
        assertNotSame(mine, other.get());
    }

    @Test
    public void dateFormatIsStrictGmt() throws Exception {
        DateFormat format = (DateFormat) new ThreadLocalFactory(1).get();
        // Time 0 formats as the epoch in GMT, with a three-letter weekday and a zero-padded day.
        assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", format.format(new Date(0)));
        assertEquals(784111777000L, format.parse("Sun, 06 Nov 1994 08:49:37 GMT").getTime());
        // Day 32 does not exist, so the format must not be lenient; a lenient one would roll the
        // date over into the next month.
        assertThrows(ParseException.class, () -> format.parse("Sun, 32 Nov 1994 08:49:37 GMT"));
    }
}
