package com.ny.zw.ny.model;

import java.util.Date;

/**
 * One team as the server sends it (MsgTeam). placeName is the name of the team's place. Numbers
 * start at 0, containBoy at false, and strings and dateTime at null.
 */
public class TeamBrief {
    public long teamId;
    public long placeId;
    public long userId;

    public String placeName;
    public String theme;
    public String content;
    public String scheduling;
    public String travelTool;
    public String otherText;
    public String creatorText;

    public int peopleCount;
    public int existingPeopleCount;
    public boolean containBoy;

    public Date dateTime;
    public int days;

    public int expectedCost;
    public int costAllocationType;

    public int status;
}
