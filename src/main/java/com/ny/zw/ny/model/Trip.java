/*
 * Holds one trip: its name, background music, media count, counters, location and stops, which are
 * kept in a hash map keyed by Long that starts empty. Each Stop carries its own media, author,
 * text and counters, and a max comment id that starts at 0.
 */
package com.ny.zw.ny.model;

import java.util.HashMap;
import java.util.Map;

public class Trip {
    public class Stop {
        public long stopId;
        public int stopSequenceId;
        public int stopShowStyle;
        public int stopMediaType;

        public String stopMediaLink;
        public String stopCreatorName;
        public String stopDateTime;
        public String stopContent;

        public int stopAttribute;

        public long stopReadCount;
        public long stopPraiseCount;
        public long stopCommentCount;
        public long stopUserId;
        public long stopMaxCommentId = 0;
    }

    public long tripId;

    public String tripName;
    public String tripBgMusic;

    public int tripMediaCount;
    public int tripAttribute;

    public long tripReadCount;
    public long tripPraiseCount;
    public long tripCommentCount;

    public double tripLongitude;
    public double tripLatitude;

    /**
     * HashMap iteration follows neither insertion nor key order; stopSequenceId is the field that
     * carries a sequence.
     */
    public Map<Long, Stop> stops = new HashMap<Long, Stop>();

    /**
     * Static, so these two maxima are shared across every Trip rather than kept per trip.
     */
    public static long sharedMaxReadCount = 0, sharedMaxPraiseCount = 0;
}
