package com.huawei.hinote.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.Function;

/**
 * Each screen's layout, inflated and bound by its BindingImpl as the mapper does: every view the
 * screen reads is found in the inflated tree, and the layout tag gives way to the binding.
 */
// A plain Application until the manifest's HiNoteApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {
    private static <T extends ViewDataBinding> T bind(int layout, Function<View, T> impl) {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null, false);
        T binding = impl.apply(root);
        assertSame(root, binding.getRoot());
        assertNull(root.getTag());
        for (Class<?> c = binding.getClass().getSuperclass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isPublic(field.getModifiers()) && View.class.isAssignableFrom(field.getType())) {
                    try {
                        View view = (View) field.get(binding);
                        assertNotNull(field.getName(), view);
                        assertTrue(field.getName(), isWithin(view, root));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return binding;
    }

    private static boolean isWithin(View view, View root) {
        for (ViewParent p = view.getParent(); view != root; p = p.getParent()) {
            if (!(p instanceof View)) {
                return false;
            }
            view = (View) p;
        }
        return true;
    }

    @Test
    public void useFlowDialogBindsItsTipAndCheckBox() {
        LayoutUseFlowDialogBinding binding =
            bind(R.layout.layout_use_flow_dialog, root -> new LayoutUseFlowDialogBindingImpl(null, root));
        assertEquals(R.id.no_prompt_check_box, binding.noPromptCheckBox.getId());
    }

    @Test
    public void padPresetDownloadBindsItsLayout() {
        PadPresetnoteDownLoadingBinding binding =
            bind(R.layout.pad_presetnote_down_loading, root -> new PadPresetnoteDownLoadingBindingImpl(null, root));
        assertSame(binding.getRoot(), binding.downloadLayout);
    }

    @Test
    public void pasteAndLassoMenusBindTheirItems() {
        bind(R.layout.paste_menu_layout, root -> new PasteMenuLayoutBindingImpl(null, root));
        bind(R.layout.lasso_popup_menu_layout, root -> new LassoPopupMenuLayoutBindingImpl(null, root));
        bind(R.layout.lasso_popup_menu_layout_ink, root -> new LassoPopupMenuLayoutInkBindingImpl(null, root));
        bind(R.layout.picture_popup_menu_layout, root -> new PicturePopupMenuLayoutBindingImpl(null, root));
    }

    @Test
    public void stickerCollectionBindsItsViews() {
        bind(R.layout.activity_sticker_collection, root -> new ActivityStickerCollectionBindingImpl(null, root));
        bind(R.layout.layout_sticker_panel, root -> new LayoutStickerPanelBindingImpl(null, root));
    }

    @Test
    public void searchResultPageBindsItsList() {
        bind(R.layout.fragment_search_hmw__all, root -> new FragmentSearchHmwAllBindingImpl(null, root));
    }

    @Test
    public void notePopupMenusBindTheirItems() {
        bind(R.layout.hi_note_book_popup_menu_layout, root -> new HiNoteBookPopupMenuLayoutBindingImpl(null, root));
        bind(R.layout.hmw_note_book_popup_menu_layout, root -> new HmwNoteBookPopupMenuLayoutBindingImpl(null, root));
        bind(R.layout.hi_note_folder_popup_menu, root -> new HiNoteFolderPopupMenuBindingImpl(null, root));
    }

    @Test
    public void recordAccountScreenBinds() {
        bind(R.layout.record_activity_account, root -> new RecordActivityAccountBindingImpl(null, root));
    }
}
