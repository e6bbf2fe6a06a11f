// Stand-in for the UPnP library's Douban entry of a device's total queue: the fields the app reads.
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

public class SourceItemDouban {
    public String Name = "";
    public String MarkSearch = "";
    public String Icon = "";
    public String Login_username = "";
    public String Login_password = "";
}
