/*
 * Event object holding one mutable flag, set through the constructor or setShouldDisplay and read
 * through ifShouldDisplay, with no other data or behaviour attached.
 */
package com.melravik.client.events;

public class LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent
{
    boolean shouldDisplay;

    public LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent(boolean shouldDisplay)
    {
        this.shouldDisplay = shouldDisplay;
    }

    public boolean ifShouldDisplay() {
        return shouldDisplay;
    }

    public void setShouldDisplay(boolean shouldDisplay) {
        this.shouldDisplay = shouldDisplay;
    }
}
