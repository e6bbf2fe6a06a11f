package com.zentalia.amazonmusic_library.bean;

import com.zentalia.amazonmusic_library.utils.NodeType;

/**
 * One node of the Amazon Music catalog as the pages show it: its title, its kind, the address it
 * was read from, its playable link and, for searches, the keywords.
 */
public class NodeInfo {
    private String title;
    private NodeType nodeType;
    private String currentUrl;
    private String playableself;
    private String keyWords;
    private boolean station;

    public String getTitle() {
        return title;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getPlayableself() {
        return playableself;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public boolean isStation() {
        return station;
    }
}
