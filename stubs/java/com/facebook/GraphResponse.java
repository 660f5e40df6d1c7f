package com.facebook;

/**
 * Stand-in for part of the Facebook SDK, which can't be had here: only the members this project
 * calls. See com.facebook.FacebookActivity for how sign-in and sharing are answered.
 */
public class GraphResponse {
}
