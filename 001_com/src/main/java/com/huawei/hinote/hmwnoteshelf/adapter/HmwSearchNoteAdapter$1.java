package com.huawei.hinote.hmwnoteshelf.adapter;

import android.text.SpannableString;

import com.huawei.hinote.common.widget.textview.Generator;

import java.util.List;
import java.util.Optional;

/**
 * Generator with three keys that never produces a span, so a cache fetch through it yields an
 * empty Optional.
 */
class HmwSearchNoteAdapter$1 implements Generator<SpannableString> {
    @Override
    public Optional<SpannableString> generate(List<Object> list) {
        return Optional.empty();
    }

    @Override
    public int getKeysLength() {
        return 3;
    }
}
