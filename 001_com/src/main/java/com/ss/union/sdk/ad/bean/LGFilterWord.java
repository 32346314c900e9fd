/*
 * Wraps an ad network's FilterWord so the game reads its id and name without the network's type;
 * each getter passes straight through.
 */
package com.ss.union.sdk.ad.bean;

import com.bytedance.sdk.openadsdk.FilterWord;

/** A reason a player may give for not wanting an ad. */
public class LGFilterWord {
    private final FilterWord word;

    public LGFilterWord(FilterWord word) {
        this.word = word;
    }

    public String getId() {
        return word.getId();
    }

    public String getName() {
        return word.getName();
    }
}
