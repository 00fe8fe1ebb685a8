/*
 * Computes the mean, the largest value and the spread of the gaps between consecutive timestamps
 * in a reader's scan history. The mean and the maximum come from one pass in computeIntervalStats,
 * and the deviation makes a second pass against that mean.
 */
package com.selbevia.origo.statistics.reader.intervals;

import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;

public final class ReaderIntervalStatistics {

    public static long getMeanInterval(Reader reader) {
        long meanInterval = computeIntervalStats(reader.scanHistory()).getKey();
        return meanInterval;
    }

    public static long getIntervalDeviation(Reader reader) {

        Collection<Long> scanHistory = reader.scanHistory();
        final long meanInterval = computeIntervalStats(reader.scanHistory()).getKey();

        // For example, scans 10, 30 and 70 give gaps of 20 and 40 against a mean of 30, so the
        // squares sum to 200, 200 / 2 = 100, and the square root is 10.
        if (!(scanHistory.size() < 2)) {
            long deviation = 0L;
            long vSquareMeanInterval = 0L;

            for (Long e : scanHistory) {
                // A zero previous value marks the first element, which has no gap.
                if (vSquareMeanInterval != 0L) {
                    deviation += (long) Math.pow(e - vSquareMeanInterval - meanInterval, 2);
                }

                vSquareMeanInterval = e;
            }

            // Spread over the gaps between consecutive scans
            return (long) Math.sqrt(deviation / (scanHistory.size() - 1));
        } else {
            return 0L;
        }
    }

    public static long getMaxInterval(Reader reader) {
        long maxInterval = computeIntervalStats(reader.scanHistory()).getValue();
        return maxInterval;
    }

    // Returns the mean and the largest gap between consecutive scan timestamps.
    private static Map.Entry<Long, Long> computeIntervalStats(Collection<Long> scanHistory) {
        if (scanHistory.size() < 2) {
            return new AbstractMap.SimpleImmutableEntry<>(0L, 0L);
        }

        long mean = 0L;
        long vMaximumValue = 0L;
        long vAnterior = 0L;
        long value;

        for (Long instant : scanHistory) {
            // Zero doubles as the no-previous marker, so a timestamp of 0 is treated as a first
            // scan.
            if (vAnterior == 0L) {
                vAnterior = instant;
            } else {
                value = instant - vAnterior;
                long absoluteValue = Math.abs(value);

                // The maximum compares absolute gaps, while the mean sums signed ones.
                if (absoluteValue > vMaximumValue)
                    vMaximumValue = absoluteValue;

                vAnterior = instant;
                mean += value;
            }
        }

        // Long division truncates, so gaps of 20 and 41 give a mean of 30.
        mean /= scanHistory.size() - 1;

        return new AbstractMap.SimpleImmutableEntry<>(mean, vMaximumValue);
    }
}
