package com.igexin.a.a.b;

/**
 * Stand-in for the Getui push SDK's connection task type (a vendor library, not served); d only
 * passes it to the connection sender.
 */
public class c {
}
