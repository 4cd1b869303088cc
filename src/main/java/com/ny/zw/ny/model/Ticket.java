/*
 * Ticket data whose getTicketKind maps type 5 to 1 and type 3 to 2, with any other type, including
 * the default 0, giving 0.
 */
package com.ny.zw.ny.model;

public class Ticket {
    public String ticketTheme;
    public String ticketContent;
    public String ticketImage;

    public long ticketId = 0;
    public long ticketPlaceId = 0;

    public int ticketType = 0;

    public int getTicketKind() {
        if (5 == ticketType) {
            return 1;
        } else if (3 == ticketType) {
            return 2;
        }
        return 0;
    }

}
