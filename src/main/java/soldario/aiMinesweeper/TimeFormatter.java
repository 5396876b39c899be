/*
 * Formats a time counted in hundredths of a second as two-digit minutes:seconds, or as
 * seconds.hundredths when under a minute.
 */
package soldario.aiMinesweeper;

/**
 * Provides Time formatting utilities.
 * 
 */
public class TimeFormatter {

	public static String FormatTimer(long time) {
		// 12345 gives 2 minutes, 3 seconds and 45 hundredths, so "02:03"; 4567 gives "45.67".
		long minutes = time / 100 / 60;
		long seconds = time / 100 - minutes * 60;
		long miliseconds = time - minutes * 6000 - seconds * 100;

		StringBuilder builder = new StringBuilder();
		if (minutes > 0) {
			appendTimePart(minutes, builder);
			builder.append(":");
			appendTimePart(seconds, builder);
		} else {
			appendTimePart(seconds, builder);
			builder.append(".");
			appendTimePart(miliseconds, builder);
		}

		return builder.toString();
	}

	private static void appendTimePart(long value, StringBuilder result) {
		if (value < 10) {
			result.append("0");
		}
		result.append(value);
	}
}
