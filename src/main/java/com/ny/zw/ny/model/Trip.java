package com.ny.zw.ny.model;

import java.util.HashMap;
import java.util.Map;

public class Trip {
    /**
     * Non-static inner class, so constructing a Stop needs a Trip instance.
     */
    public class Stop {
        public long stopId;
        public int stopType;
        public int stopOrder;
        public int stopLevel;

        public String stopName;
        public String stopNote;
        public String stopImage;
        public String stopAddress;

        public int stopCount;

        public long stopStart;
        public long stopEnd;
        public long stopCreate;
        public long stopUpdate;
        public long stopDuration = 0;
    }

    public long tripId;

    public String tripName;
    public String tripNote;

    public int tripType;
    public int tripStatus;

    public long tripStart;
    public long tripEnd;
    public long tripCreate;

    public double tripDistance;
    public double tripDuration;

    /**
     * Keyed by Long id. Putting the same id again replaces the earlier Stop.
     */
    public Map<Long, Stop> stops = new HashMap<Long, Stop>();

    /**
     * Static, so one pair of values is shared by every Trip.
     */
    public static long sharedStart = 0, sharedEnd = 0;
}
