/*
 * Formats the local wall clock and calendar for display keys, reading LocalDateTime.now() in the
 * system default zone on each call. Unknown keys return null.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class TimePlaceholders {

    private TimePlaceholders() {
    }

    public static String resolve(String key) {
        LocalDateTime now = LocalDateTime.now();

        return switch (key) {
            // "h:mm a" gives a 12-hour hour without a leading zero plus a day-period marker;
            // time.24 uses a zero-padded 24-hour hour.
            case "clock", "time.12" -> now.format(DateTimeFormatter.ofPattern("h:mm a"));
            case "time.24" -> now.format(DateTimeFormatter.ofPattern("HH:mm"));
            case "time.seconds" -> now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            // Month, day and four-digit year are separated by slashes; date.iso orders them
            // year-month-day with hyphens.
            case "date" -> now.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            case "date.iso" -> now.format(DateTimeFormatter.ISO_LOCAL_DATE);
            // ofPattern without a locale uses the default locale, so weekday and month names
            // follow the system language.
            case "weekday" -> now.format(DateTimeFormatter.ofPattern("EEEE"));
            case "month" -> now.format(DateTimeFormatter.ofPattern("MMMM"));
            case "year" -> now.format(DateTimeFormatter.ofPattern("yyyy"));
            case "timezone" -> ZoneId.systemDefault().getId();
            // Epoch milliseconds are read separately from now, so they are not tied to the
            // LocalDateTime above.
            case "timestamp", "millis" -> String.valueOf(System.currentTimeMillis());
            default -> null;
        };
    }
}
