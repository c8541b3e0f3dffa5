package ir.valvitia.online;

/**
 * Time conversions for the players' seek bar and time labels. The seek bar runs from 0 to 100.
 */
public class Utilities {

    /**
     * Formats a duration as "m:ss", or "h:mm:ss" from one hour on. For example, 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0)
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The share of totalDuration already played, in percent. A zero total gives 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0)
            return 0;
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Turns a seek bar position in percent back into milliseconds of totalDuration.
     */
    public long progressToTimer(int progress, long totalDuration) {
        return totalDuration * progress / 100;
    }
}
