package com.pelmetor.tvapp.activities

import com.pelmetor.tvapp.models.AdBreak

class AdBreakPositionComparator : Comparator<AdBreak> {

    // Orders ad breaks by ascending position.
    override fun compare(left: AdBreak, right: AdBreak): Int =
        compareValues(left.getPositionAsNumber(), right.getPositionAsNumber())
}
