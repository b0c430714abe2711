package com.daimajia.swipe.b;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.c.a_2;

import java.util.List;

/**
 * Members are named by single letters, so callers depend on the exact signatures; a change here
 * breaks every implementer.
 */
public interface b_2 {

    void a(int position);

    void b(int position);

    void a();
    
    List<Integer> b();
    
    List<SwipeLayout> c();

    void a(SwipeLayout layout);

    void b(SwipeLayout layout);

    boolean c(int position);

    a_2.a_3 d();

    void a(a_2.a_3 mode);
}
