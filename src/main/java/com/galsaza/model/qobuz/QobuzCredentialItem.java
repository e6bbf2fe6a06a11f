/*
 * The credential part of a Qobuz user reply, the type of QobuzGetUserInfoItem.credentialItem: its
 * id, lable and description, one flag per streaming or purchase parameter, and the parameters' two
 * labels. Every flag is false until set.
 */
package com.galsaza.model.qobuz;

public class QobuzCredentialItem {
    public String id;
    public String lable;
    public String description;
    public boolean parameters_lossy_streaming;
    public boolean parameters_lossless_streaming;
    public boolean parameters_hires_streaming;
    public boolean parameters_hires_purchases_streaming;
    public boolean parameters_mobile_streaming;
    public boolean parameters_offline_streaming;
    public boolean parameters_hfp_purchase;
    public String parameters_label;
    public String parameters_short_label;
}
