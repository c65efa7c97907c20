/*
 * Activity base that calls setImmersive right after the platform's onCreate and keeps a view model
 * that subclasses hand in through setViewModel; getViewModel wraps it in an Optional because it is
 * null until then.
 */
package com.huawei.hinote.common.ui;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;

import java.util.Optional;

/**
 * Base of the app's screens: holds the screen's view model, once the screen has set it, and lets
 * a screen lay itself out under the system bars.
 *
 * @param <VM> the screen's view model
 */
public class CommonBaseActivity<VM extends BaseViewModel> extends FragmentActivity {
    private VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersive();
    }

    /**
     * Sets the window's system UI flags; a screen that draws under the system bars overrides it.
     */
    protected void setImmersive() {
    }

    /**
     * Lets the window draw the system bars' backgrounds and gives them the light style (dark icons,
     * but in dark mode).
     */
    protected void setSystemBarColor() {
        // The translucent-status flag is cleared and the bar-background flag set so the window
        // paints the bar colours itself before ThemeUtils applies the style.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ThemeUtils.applySystemBarStyle(this);
    }

    protected void setViewModel(VM viewModel) {
        this.viewModel = viewModel;
    }

    public Optional<VM> getViewModel() {
        return Optional.ofNullable(viewModel);
    }
}
