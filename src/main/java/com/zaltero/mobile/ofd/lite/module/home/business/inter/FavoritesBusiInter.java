/*
 * Contract for fetching the favourites list; its result or error reaches the caller only through
 * the passed listener.
 */
package com.zaltero.mobile.ofd.lite.module.home.business.inter;

import com.common.lib.core.base.cloud.ui.home.listener.FavoritesBusiListener;

public interface FavoritesBusiInter {
    void getCollectionListCloudFolder(FavoritesBusiListener favoritesBusiListener);
}
