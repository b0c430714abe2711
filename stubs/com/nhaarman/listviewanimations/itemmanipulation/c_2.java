/*
 * Stand-in for ListViewAnimations' expand/collapse listener (itemmanipulation.c_2 is its obfuscated
 * name): a(position) after a row expands, b(position) after it collapses. The listeners also declare
 * c(position), which the stand-in adapter never calls.
 */
package com.nhaarman.listviewanimations.itemmanipulation;

public interface c_2 {
    void a(int position);

    void b(int position);

    void c(int position);
}
