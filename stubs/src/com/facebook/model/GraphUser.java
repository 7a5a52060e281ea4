// Stand-in for the Facebook Android SDK 3.x interface com.facebook.model.GraphUser: the /me profile
// that Request.newMeRequest hands back.
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
    String getId();

    String getFirstName();

    String getLastName();

    /** In MM/dd/yyyy form, or null when not shared. */
    String getBirthday();

    /** Every profile field by its Graph name (e.g. "email", "gender"). */
    Map<String, Object> asMap();
}
