package com.bun.miitmdid.c.j.b;

/**
 * Stand-in for an internal type of the MSA OAID SDK (a vendor library, not served); the manager
 * com.bun.miitmdid.c.j.b.b only holds fields of this type.
 */
public class c {
}
