package com.ny.zw.ny.model;

public class Ticket {
    public String ticketNo;
    public String ticketName;
    public String ticketNote;

    public long ticketStart = 0;
    public long ticketEnd = 0;

    public int ticketStatus = 0;

    /**
     * Status 5 gives 1, status 3 gives 2, and any other status gives 0.
     */
    public int getTicketKind() {
        if (5 == ticketStatus) {
            return 1;
        } else if (3 == ticketStatus) {
            return 2;
        }
        return 0;
    }

}
