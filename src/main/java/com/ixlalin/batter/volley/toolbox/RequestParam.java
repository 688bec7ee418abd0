package com.ixlalin.batter.volley.toolbox;

/**
 * Newer name of RequestParem; builders return this type.
 */
public abstract class RequestParam extends RequestParem {
}
