package com.huawei.hinote.edit.display;

import android.view.View;

import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.note.NoteElement;

import java.util.List;

/**
 * display policy interface
 *
 */
public interface DisplayPolicy {
    /**
     * replace view content display
     *
     * @param noteElement element whose view is removed
     * @param elements notes element
     * @param startPlaying is need start play
     */
	void replaceView(NoteElement noteElement, List<NoteElement> elements, boolean startPlaying);

    /**
     * get attachments size
     *
     * @return attachments size
     */
    int getAttachmentSize();

    /**
     * get text size
     *
     * @return text size
     */
    int getTextSize();

    /**
     * placed deleted note elements
     *
     * @param noteElement deleted element
     */
    void placeDeletedElement(NoteElement noteElement);

    /**
     * enable composition layer
     *
     * @param noteElement element to composite
     * @return false if the composable element has no layer, otherwise true
     */
    boolean enableComposite(NoteElement noteElement);

    /**
     * get image elements count
     *
     * @return image elements count
     */
    int getImageElementCount();

    /**
     * element focus in action
     *
     * @param noteElement focused element
     * @return false if the element is null, otherwise true
     */
    boolean onElementFocusIn(NoteElement noteElement);

    /**
     * clear focus elements
     */
    void clearElementFocus();

	/**
	 * 初始化, 返回创建view
	 */
	View initView(View container, NoteManager noteManager);

    /**
     * clear all image layers and the views of the container
     */
    void clearImageLayers();

    /**
     * on lasso selector entered
     *
     * @param composeElements elements should disable composition enable
     */
    void onEnterLasso(List<NoteElement> composeElements);

    /**
     * place all elements
     *
     * @param placeElements place elements
     */
    void placeNoteElements(List<NoteElement> placeElements, boolean startPlaying);

    /**
     * on lasso selector exit
     *
     * @param composeElements elements should enable composition enable
     */
    void onExitLasso(List<NoteElement> composeElements);

    /**
     * set elements text view to all text elements
     */
    void refreshTextElements();
}
