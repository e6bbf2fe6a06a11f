/*
 * Holds purchases split into album and track lists, typed as QobuzBaseItem and null until
 * assigned.
 */
package com.galsaza.model.qobuz.purchases;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

public class QobuzPurchasesItem extends QobuzBaseItem {
    public List<QobuzBaseItem> mPurchasesAlbumList;
    public List<QobuzBaseItem> mPurchasesTrackList;
}
