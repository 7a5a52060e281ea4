/*
 * Holds only an empty main method, which does nothing when run.
 */
package com.melravik.client.utils;

public class Snippet_v4 {

    public static void main(String[] args) {
    }
}
