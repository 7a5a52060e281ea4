package com.melravik.client.backend.model;

/**
 * Only declared as a field type by FriendDetailsFragment; it carries no data yet.
 */
public class FriendDetails {
}
