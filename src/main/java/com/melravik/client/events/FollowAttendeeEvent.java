/*
 * Event object carrying one flag; AttendeesFragment posts it with true when its view is destroyed
 * after a FollowAttendeeOnListEvent asked for a refresh.
 */
package com.melravik.client.events;

public class FollowAttendeeEvent
{
    private boolean refreshAttendeesList;

    public boolean isRefreshAttendeesList() {
        return refreshAttendeesList;
    }

    public FollowAttendeeEvent(boolean refreshAttendeesList) {
        this.refreshAttendeesList = refreshAttendeesList;
    }

    public void setRefreshAttendeesList(boolean refreshAttendeesList) {
        this.refreshAttendeesList = refreshAttendeesList;
    }
}
