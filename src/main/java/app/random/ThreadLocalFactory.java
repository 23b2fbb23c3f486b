package app.random;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import okhttp3.internal.Util;

/**
 * Supplies a per-thread value chosen by mode: a {@link Random} for mode 0, otherwise a
 * strict GMT date format.
 */
public final class ThreadLocalFactory extends ThreadLocal {
  public final int mode;

  public ThreadLocalFactory(int mode) {
    super();
    this.mode = mode;
  }

  @Override
  public final Object initialValue() {
    // Called once per thread on its first get, so each thread owns its own Random or DateFormat.
    switch (mode) {
      case 0: {
        return new Random();
      }
      default: {
        final DateFormat format =
                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Strict parsing rejects out-of-range fields such as day 32 instead of rolling them over.
        format.setLenient(false);
        format.setTimeZone(Util.UTC);

        return format;
      }
    }
  }
}
