package com.game.entity;

import java.util.HashMap;

/**
 * The map-based share calls of a share target; the map keys are BaseShare's SHARE_* names.
 */
public interface ShareInterface {
    /**
     * map.get gives null for an absent key; ShareLine treats that as empty content.
     */
    void share(HashMap<String, String> map);

    void shareOnlyPic(HashMap<String, String> map);

    void sharePic(HashMap<String, String> map);
}
