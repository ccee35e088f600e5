package com.sohu.club.postlist;

import com.sohu.club.model.PackageRecord;

/**
 * Receives the emotion tapped in an {@link EmotionPagerAdapter} page.
 */
public interface EmotionClickListener {

    /**
     * Called from the grid's item click with the tapped record.
     */
    void onEmotionClick(PackageRecord emotion);
}
