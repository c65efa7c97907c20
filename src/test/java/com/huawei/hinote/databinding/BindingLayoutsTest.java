/*
 * Reads the layout ids that each generated DataBinderMapperImpl keeps in a private static
 * SparseIntArray and inflates every one through DataBindingUtil with a lifecycle-owning activity.
 * It gathers a line for each failing layout into one string, so a single run reports them all. A
 * layout fails when inflation throws, when the root keeps its layout tag, or when a public View
 * field of the binding is null or outside the inflated tree.
 */
package com.huawei.hinote.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Each layout the app's binding mappers name, inflated through DataBindingUtil as its screen does:
 * the mapper gives its binding, every view the binding names is found in the inflated tree, and the
 * layout tag gives way to the binding.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
    /**
     * The tables are private static fields, so they are read reflectively with null as the
     * receiver. The field names differ between the two mappers.
     */
    private static SparseIntArray layoutsOf(Class<?> mapper, String table) throws ReflectiveOperationException {
        Field field = mapper.getDeclaredField(table);
        field.setAccessible(true);
        return (SparseIntArray) field.get(null);
    }

    private static String bindFailure(Activity activity, int layout) {
        try {
            // Inflating with a null parent and false for attach yields the detached root that the
            // binding owns.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), layout, null, false);
            View root = binding.getRoot();
            // A binding clears the layout tag on its root once it has bound it, so a tag still
            // there means the layout was not bound.
            if (root.getTag() != null) {
                return "layout tag left on the root";
            }
            // The walk starts at the superclass of the generated binding class and climbs until
            // ViewDataBinding. This checks the public view fields declared at every level in
            // between.
            for (Class<?> c = binding.getClass().getSuperclass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isPublic(field.getModifiers()) && View.class.isAssignableFrom(field.getType())
                        && !isWithin((View) field.get(binding), root)) {
                        return field.getName() + " not bound";
                    }
                }
            }
            return null;
        } catch (RuntimeException | ReflectiveOperationException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            return cause.toString();
        }
    }

    /**
     * Walks the parents from the view up to the root. Reaching something that is not a View, or
     * null for a detached view, means the view is outside the tree; the root itself counts as
     * within.
     */
    private static boolean isWithin(View view, View root) {
        if (view == null) {
            return false;
        }
        for (ViewParent p = view.getParent(); view != root; p = p.getParent()) {
            if (!(p instanceof View)) {
                return false;
            }
            view = (View) p;
        }
        return true;
    }

    @Test
    public void everyMappedLayoutBindsItsViews() throws ReflectiveOperationException {
        // the screens are lifecycle owners, as some of their views require
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StringBuilder failed = new StringBuilder();
        for (SparseIntArray layouts : new SparseIntArray[] {
            layoutsOf(com.huawei.hinote.DataBinderMapperImpl.class, "layoutCodes"),
            layoutsOf(com.huawei.hinote.rescenter.DataBinderMapperImpl.class, "INTERNAL_LAYOUT_ID_LOOKUP")}) {
            // keyAt gives the layout resource id; the stored values are not used here.
            for (int i = 0; i < layouts.size(); i++) {
                String failure = bindFailure(activity, layouts.keyAt(i));
                if (failure != null) {
                    failed.append(activity.getResources().getResourceEntryName(layouts.keyAt(i)))
                        .append(": ").append(failure).append('\n');
                }
            }
        }
        // Comparing with an empty string puts every failing layout into the assertion's message.
        assertEquals("", failed.toString());
    }
}
