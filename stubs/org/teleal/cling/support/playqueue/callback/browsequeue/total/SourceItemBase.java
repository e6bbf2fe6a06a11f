// Stand-in for the UPnP library's queue source: the list a play queue is built from and how to fetch more of it.
package org.teleal.cling.support.playqueue.callback.browsequeue.total;



public class SourceItemBase implements java.io.Serializable {
    public String Name = "";
    public String Source = "";
    public String SearchUrl = "";
    public String SrcParent = "";
    public String MarkSearch = "";
    public String Icon = "";
    public String Quality = "";
    public String Login_username = "";
    public String Login_password = "";
    public String userID = "";
    public String sourceVersion = "";
    public String PressType = "";
    public String PicUrl = "";
    public boolean hasMedia;
    public int isLogin;
    public boolean isRadio;
    public int CurrentPage;
    public int TotalPages;
    public int LastPlayIndex;
    public int TrackNumber;
    /** The queue's tracks as the play queue writes them (its Tracks element). */
    public String albumInfos = "";

    /** Empties the item's fields for reuse. */
    public void clear(SourceItemBase item) {
        item.Name = "";
        item.Source = "";
        item.SearchUrl = "";
        item.SrcParent = "";
        item.MarkSearch = "";
        item.Icon = "";
        item.Quality = "";
        item.userID = "";
        item.sourceVersion = "";
        item.PicUrl = "";
        item.isLogin = 0;
        item.isRadio = false;
        item.CurrentPage = 0;
        item.TotalPages = 0;
        item.LastPlayIndex = 0;
        item.TrackNumber = 0;
        item.albumInfos = "";
    }
}
