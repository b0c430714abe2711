/*
 * Stand-in for the Umeng share SDK's base of the per-platform share contents (link, title, image and
 * text). No share platform can be reached here, so the content is not kept.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent {

    /** Sets the link. */
    public void a(String targetUrl) {
    }

    /** Sets the title. */
    public void d(String title) {
    }

    /** Sets the text. */
    public void b(String text) {
    }

    /** Sets the image. */
    public void a(UMImage image) {
    }
}
