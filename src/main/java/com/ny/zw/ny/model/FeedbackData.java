package com.ny.zw.ny.model;

/**
 * One feedback item of the user, with the reply to it. A responderId of 0 means no reply yet.
 * Numbers start at 0 and strings at null.
 */
public class FeedbackData {
    /**
     * The item the detail screen shows. Null until a list row is chosen.
     */
    public static FeedbackData current = null;

    public long id;

    public String theme;
    public String content;
    public String pictureUrl;
    public String dateTime;
    public String scoringDate;

    public long responderId;
    public String responseContent;
    public String responseDate;
    public short responseSatisfaction;

    public String frontStandardDocName;
    public String postStandardDocName;
}
