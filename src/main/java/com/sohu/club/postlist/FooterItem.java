/*
 * A bare ContentItem subclass, used as the footer child row.
 */
package com.sohu.club.postlist;

import com.sohu.club.model.ContentItem;
import com.sohu.club.model.ContentType;

final class FooterItem extends ContentItem {

    FooterItem(ContentType type) {
        super(type);
    }

}
