/*
 * Carries everything the book animation needs about one launch: context, source and target views,
 * the note item and two flags. Instances are built only through the nested Builder. build also
 * derives the cover drawable by looking up the cover_image child of the source view.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hinote.R;
import com.huawei.hinote.data.entity.NoteItem;

import java.util.Optional;

public class BookAnimationParams {
    private Context context;
    private View sourceView;
    private View targetView;
    private NoteItem noteItem;
    private Drawable coverDrawable;
    private boolean viewNull;
    private boolean animated;

    /**
     * Returns null when the view is null, has no cover_image child, or that child is not an
     * ImageView; otherwise it returns the ImageView's current drawable.
     */
    public static Drawable findCoverDrawable(View view) {
        return Optional.ofNullable(view)
                .map(BookAnimationParams::findCoverImage)
                .filter(ImageView.class::isInstance)
                .map(ImageView.class::cast)
                .map(ImageView::getDrawable)
                .orElse(null);
    }

    /**
     * Typed as Object so that the caller's ImageView filter, rather than a cast here, rejects a
     * child of another type.
     */
    private static Object findCoverImage(View view) {
        return view.findViewById(R.id.cover_image);
    }

    public Context getContext() {
        return context;
    }

    public View getTargetView() {
        return targetView;
    }

    public Drawable getCoverDrawable() {
        return coverDrawable;
    }

    public NoteItem getNoteItem() {
        return noteItem;
    }

    public View getSourceView() {
        return sourceView;
    }

    public boolean isViewNull() {
        return viewNull;
    }

    public boolean isAnimated() {
        return animated;
    }

    public static class Builder {
        private Context context;
        private View sourceView;
        private View targetView;
        private NoteItem noteItem;
        private boolean viewNull;
        private boolean animated;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTargetView(final View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setViewNull(boolean viewNull) {
            this.viewNull = viewNull;
            return this;
        }

        public Builder setNoteItem(NoteItem noteItem) {
            this.noteItem = noteItem;
            return this;
        }

        public Builder setSourceView(View sourceView) {
            this.sourceView = sourceView;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public BookAnimationParams build() {
            BookAnimationParams params = new BookAnimationParams();
            params.context = context;
            params.sourceView = sourceView;
            params.noteItem = noteItem;
            params.targetView = targetView;
            params.viewNull = viewNull;
            params.animated = animated;
            // The cover drawable is read at build time from sourceView, so a null sourceView gives
            // a null cover even when targetView is set.
            params.coverDrawable = BookAnimationParams.findCoverDrawable(sourceView);
            return params;
        }
    }
}
