/*
 * Cover case styles, each pairing an icon drawable, an image-region drawable and a title string;
 * NONE uses 0 for both drawables and keeps only a title.
 */
package com.huawei.hinote.cover;

import com.huawei.hinote.R;

public enum CustomCoverCaseEnum
{
    NONE(0, 0, R.string.hinote_none),
    HARDCOVER(R.drawable.icon_hardcover1, R.drawable.ic_hardcover, R.string.hinote_hardcover),
    IRON_RING(R.drawable.icon_iron_ring1, R.drawable.ic_iron_ring, R.string.hinote_ring_iron),
    PAPERBACK(R.drawable.icon_paperback1, R.drawable.ic_paperback, R.string.hinote_paperback);

    private int mResIcon;
    private int mResTitle;
    private int mResImgRegion;

    /**
     * The parameter order is icon, image region, title, which differs from the field order.
     */
    CustomCoverCaseEnum(int iconRes, int imgRegionRes, int titleRes)
    {
        mResIcon = iconRes;
        mResImgRegion = imgRegionRes;
        mResTitle = titleRes;
    }

    public int getIconRes()
    {
        return mResIcon;
    }

    public int getTitleRes()
    {
        return mResTitle;
    }

}
