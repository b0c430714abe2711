/*
 * Stand-in for ListViewAnimations' dismiss callback (com.nhaarman.listviewanimations.d is its
 * obfuscated name): handed to the expandable adapter's constructor; no row is ever dismissed here.
 */
package com.nhaarman.listviewanimations;

public interface d {
}
