/*
 * Event object carrying one refresh flag; when AttendeesFragment receives it with the flag true,
 * it marks its list for a refresh when its view is torn down.
 */
package com.melravik.client.events;

public class FollowAttendeeOnListEvent
{
    private boolean refreshAttendeesList;

    public boolean isRefreshAttendeesList() {
        return refreshAttendeesList;
    }

    public FollowAttendeeOnListEvent(boolean refreshAttendeesList) {
        this.refreshAttendeesList = refreshAttendeesList;
    }

    public void setRefreshAttendeesList(boolean refreshAttendeesList) {
        this.refreshAttendeesList = refreshAttendeesList;
    }
}
