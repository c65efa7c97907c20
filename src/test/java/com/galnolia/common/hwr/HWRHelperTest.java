/*
 * Drives HWRHelper.createEditor under Robolectric and records what its listener receives, to pin
 * down two failure paths. In the first, the device brand fails the legality check. In the second,
 * the brand is supported and the engine starts but yields no editor. Both cases expect onError
 * with a null editor and never onLoaded.
 */
package com.galnolia.common.hwr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.common.enum2.EEngineVersion;
import com.galnolia.common.global.HWREngineVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HWRHelperTest {
    @Test
    public void createEditorEndsAtTheDeviceLegalityCheck() {
        // this host's brand is none of the licensed ones, so the engine never starts
        assertEquals(List.of(-1, "Not supported by current device model"), createEditor());
    }

    @Test
    public void createEditorOnASupportedDeviceGetsNoEditorFromTheEngine() {
        // Brand and manufacturer are both set to the vendor value, so the device check no longer
        // stops creation.
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setManufacturer("HUAWEI");
        // the engine starts, and its native stand-in recognizes nothing: it makes no editor
        assertEquals(List.of(-4, "create Editor Exception,editor is null"), createEditor());
    }

    private static List<Object> createEditor() {
        // The engine helpers read the application and the engine version from these statics, so
        // both must be set before createEditor runs.
        HWREngineVariable.sHWRApplication = RuntimeEnvironment.getApplication();
        HWREngineVariable.sEngineVersion = EEngineVersion.v521;
        // Collects the error code and then its message, or a loaded marker, so each test can
        // compare the whole sequence of callbacks in one assertion.
        List<Object> errors = new ArrayList<>();
        HWRHelper.createEditor(ERecognitionMode.MODE_ECR, HWRHelper.getDefaultConfigBean(), new RecognizeListener() {
            @Override
            public void onContentChanged(Editor editor, String content) {
            }

            @Override
            public void onCandidateChanged(Editor editor, String candidate) {
            }

            @Override
            public void onAssociationalChanged(Editor editor, String associational) {
            }

            @Override
            public void onError(Editor editor, int errCode, Exception e) {
                assertNull(editor);
                errors.add(errCode);
                errors.add(e.getMessage());
            }

            @Override
            public void onLoaded(Editor editor) {
                errors.add("loaded");
            }
        });
        // Returned right after createEditor, so the assertions see only the callbacks delivered
        // before that call returns.
        return errors;
    }
}
