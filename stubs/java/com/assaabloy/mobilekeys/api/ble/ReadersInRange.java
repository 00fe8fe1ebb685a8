/*
 * Stand-in for the BLE door readers around the phone (a device: none can be had here). It reports
 * the readers named by the system property "mobilekeys.readers", entries "name,address,rssi"
 * separated by ';' (read at each scan, so a run or a test can move readers in and out of range).
 * Without the property one reader is in range. "none" means no reader in range.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReadersInRange {

    public static final String PROPERTY = "mobilekeys.readers";
    private static final String DEFAULT_READERS = "Door reader,00:17:A4:00:00:01,-40";
    /** A reader not seen for this long can no longer be connected to. */
    private static final long CONNECTABLE_MS = 10_000L;
    private static final int HISTORY_SIZE = 20;

    private static final Map<String, ScannedReader> seen = new LinkedHashMap<>();

    private ReadersInRange() {
    }

    /** One scan: the readers in range now, each with this scan added to its history. */
    public static synchronized List<Reader> scan() {
        long now = System.currentTimeMillis();
        List<Reader> result = new ArrayList<>();
        String spec = System.getProperty(PROPERTY, DEFAULT_READERS).trim();
        if (spec.isEmpty() || spec.equalsIgnoreCase("none")) {
            return result;
        }
        for (String entry : spec.split(";")) {
            String[] fields = entry.split(",");
            if (fields.length != 3) {
                continue;
            }
            String address = fields[1].trim();
            ScannedReader reader = seen.get(address);
            if (reader == null) {
                reader = new ScannedReader(fields[0].trim(), address);
                seen.put(address, reader);
            }
            reader.scanned(now, Integer.parseInt(fields[2].trim()));
            result.add(reader);
        }
        return result;
    }

    private static final class ScannedReader implements Reader {
        private final String name;
        private final String address;
        private final Deque<Long> history = new ArrayDeque<>();
        private final Set<OpeningType> openingTypes = EnumSet.allOf(OpeningType.class);
        private int rssi;

        ScannedReader(String name, String address) {
            this.name = name;
            this.address = address;
        }

        synchronized void scanned(long time, int rssi) {
            this.rssi = rssi;
            history.addLast(time);
            if (history.size() > HISTORY_SIZE) {
                history.removeFirst();
            }
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String address() {
            return address;
        }

        @Override
        public synchronized Long lastSeen() {
            return history.peekLast();
        }

        @Override
        public boolean isConnectable() {
            Long last = lastSeen();
            return last != null && System.currentTimeMillis() - last <= CONNECTABLE_MS;
        }

        @Override
        public boolean supportsOpeningType(OpeningType openingType) {
            return openingTypes.contains(openingType);
        }

        @Override
        public synchronized int getRssi() {
            return rssi;
        }

        @Override
        public synchronized Collection<Long> scanHistory() {
            return Collections.unmodifiableList(new ArrayList<>(history));
        }

        @Override
        public String toString() {
            return name + " (" + address + ")";
        }
    }
}
