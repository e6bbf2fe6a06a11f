// Stand-in for the UPnP library's preset queue data (obfuscated name): the queue a preset key plays and the one it replaces.
package org.teleal.cling.support.playqueue.callback.model;

public class a {
    /** queue name */
    public String a = "";
    /** source type */
    public String b = "";
    /** search url */
    public String c = "";
    /** name of the queue the preset replaces */
    public String d = "";
    public int e;
    /** page count, or the index the list plays */
    public int f;
    /** track count */
    public int g;
    /** station id */
    public String l = "";
    /** the user the source plays for */
    public String n = "";

    public a() {
    }

    public a(String queueName, String sourceType, String searchUrl) {
        this.a = queueName;
        this.b = sourceType;
        this.c = searchUrl;
    }

    /** the page of the search and how many pages it has */
    public void a(int searchPage, int pageCount) {
        this.e = searchPage;
        this.f = pageCount;
    }

    /** the queue this one replaces ("" for none) */
    public void a(String oldQueueName) {
        this.d = oldQueueName;
    }
}
