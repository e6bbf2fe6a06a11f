package com.galsaza.action.upgrade;

/**
 * A firmware update's progress as the speaker reports it. state: 0 unknown, 1 downloading,
 * 2 download failed, 3 writing, 4 write finished, 5 write failed, 6 complete. Sizes in bytes;
 * downloadPercent is the share of downloadSize, the part being downloaded now.
 */
public class UpgradeStatus {
    public int state;
    public long totalSize;
    public long doneSize;
    public long downloadSize;
    public int downloadPercent;
    public long writtenSize;
}
