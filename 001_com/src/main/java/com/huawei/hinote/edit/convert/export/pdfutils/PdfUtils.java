/*
 * Builds the pages of an exported PDF with PDFBox. Each page starts as a blank page sized from the
 * note page, with its background colour filled in. Onto that page the code draws one of three
 * things: a rasterised PDF attachment page, a source PDF page imported as a form (or rendered as
 * an image when heap is low), or placed image elements. The draw helpers always open a stream on
 * the target document's last page, so the page-setup step must add the page before anything is
 * drawn. Public entry points return early on null input or a cancelled export; the background and
 * form paths also stop when the task time no longer matches the loading processor's.
 */
package com.huawei.hinote.edit.convert.export.pdfutils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.convert.export.PdfConverter;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.PdfCustomResourceCache;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.convert.parser.PdfParser;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.text.HiNoteEditTextView;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.LayerUtility;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDFormXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.IOException;

public class PdfUtils {
    /**
     * One dp in pixels; subtracted in the vertical placement of type 0 image elements.
     */
    private static final int ONE_DP_IN_PX = NoteUtils.dpToPx(ApplicationContext.getContext(), 1);

    /**
     * Eight dp in pixels; added to both coordinates of type 6 image elements.
     */
    private static final int EIGHT_DP_IN_PX = NoteUtils.dpToPx(ApplicationContext.getContext(), 8);

    /** Start padding of the drag view */
    public static final int DRAG_VIEW_PADDING_LEFT;

    /** End padding of the drag view */
    public static final int DRAG_VIEW_PADDING_RIGHT;

    /** Top padding of the drag view */
    public static final int DRAG_VIEW_PADDING_TOP;

    static {
        // Runs once at class load: it builds an edit text view with the application context only
        // to read the padding of its ll_drag_view layout, which type 0 elements use for placement.
        HiNoteEditTextView textView = new HiNoteEditTextView(ApplicationContext.getContext());
        LinearLayout linearLayout = textView.findViewById(R.id.ll_drag_view);
        DRAG_VIEW_PADDING_LEFT = linearLayout.getPaddingStart();
        DRAG_VIEW_PADDING_RIGHT = linearLayout.getPaddingEnd();
        DRAG_VIEW_PADDING_TOP = linearLayout.getPaddingTop();
    }

    /**
     * Adds a blank page of the given size and fills its background colour.
     */
    private static void applyPageSetup(PDDocument currentDoc, int pageNumber, float targetWidth, float targetHeight, ExportParam exportParam) {
        // addBlankPage appends the page, so it becomes the last page that later draw calls target.
        // Callers pass the note page's colour value as the second argument, or -1 for the scratch
        // document.
        PdfConverter.addBlankPage(currentDoc, targetWidth, targetHeight);
        PdfConverter.addBackgroundColor(currentDoc, pageNumber, exportParam);
    }

    /**
     * Returns a uniform scale that fits the bitmap inside docRect and centres it along the axis
     * with spare room. Example: a 1000x500 bitmap in a 600x800 rect gives scaleX 0.6 and scaleY
     * 1.6, so the scale is 0.6, the drawn height is 300 and the y offset is (800-300)/2 = 250.
     */
    private static Matrix fitBitmapMatrix(Bitmap bitmap, RectF docRect) {
        Matrix matrix = new Matrix();
        // A bitmap with no pixels returns the identity matrix instead of dividing by zero.
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return matrix;
        }

        float scaleX = docRect.width() / bitmap.getWidth();
        float scaleY = docRect.height() / bitmap.getHeight();
        if (scaleX < scaleY) {
            matrix.translate(0, (docRect.height() - bitmap.getHeight() * scaleX) / 2.0f);
            matrix.scale(scaleX, scaleX);
        } else {
            matrix.translate((docRect.width() - bitmap.getWidth() * scaleY) / 2.0f, 0);
            matrix.scale(scaleY, scaleY);
        }

        return matrix;
    }

    /**
     * Returns true when the export is cancelled or any argument is null. Cancellation is checked
     * first, so a cancelled export only logs the interrupt.
     */
    private static boolean shouldSkipImage(PDPageContentStream contentStream, PDImageXObject image,
                                          PageElementEntity elementEntity, ExportParam exportParam) {
        if (ExportLoadingProcessor.getInstance().isCancelled()) {
            Logger.warn("PdfUtils", "drawImage interrupt");
            return true;
        }
        Logger.info("PdfUtils", "start drawImage");
        if ((contentStream == null) || (elementEntity == null)
                || (image == null) || (exportParam == null)) {
            Logger.warn("PdfUtils", "drawImage param is null");
            return true;
        }
        return false;
    }

    /**
     * Imports a page of sourceDoc as a form XObject and draws it through the matrix onto
     * currentDoc's last page. A null pdPage imports page index 0. APPEND mode keeps content
     * already on the page, such as the background; errors are logged and swallowed.
     */
    private static void drawFormOnPage(PDDocument currentDoc, PDDocument sourceDoc, Matrix matrix, PDPage pdPage) {
        try (PDPageContentStream contentStream = new PDPageContentStream(currentDoc, currentDoc
                .getPage(currentDoc.getNumberOfPages() - 1), PDPageContentStream.AppendMode.APPEND, false);) {
            LayerUtility layerUtility = new LayerUtility(currentDoc);
            PDFormXObject form;
            if (pdPage == null) {
                form = layerUtility.importPageAsForm(sourceDoc, 0);
            } else {
                form = layerUtility.importPageAsForm(sourceDoc, pdPage);
            }
            // Returning here still closes the content stream through try-with-resources.
            if (form == null) {
                Logger.warn("PdfUtils", "drawForm form is null");
                return;
            }

            // Saving and restoring the graphics state limits the transform to this form only.
            contentStream.saveGraphicsState();
            contentStream.transform(matrix);
            contentStream.drawForm(form);
            contentStream.restoreGraphicsState();
        } catch (IOException | IllegalStateException exception) {
            Logger.error("PdfUtils", "drawForm exception");
        }
    }

    /**
     * Fallback for low memory: renders one page of sourceDoc to a bitmap at scale 1 (one pixel per
     * PDF unit), embeds it losslessly and draws it through the matrix. An index past the source's
     * page count returns without drawing.
     */
    private static void drawPageAsImage(PDDocument currentDoc, PDDocument sourceDoc, Matrix matrix, int pdfPageIndex) {
        Logger.debug("PdfUtils", "drawFormToImage pdfPageIndex={0},totalPages={1}", pdfPageIndex, sourceDoc.getNumberOfPages());
        if (sourceDoc.getNumberOfPages() <= pdfPageIndex) {
            return;
        }
        try (PDPageContentStream contentStream = new PDPageContentStream(currentDoc, currentDoc
                .getPage(currentDoc.getNumberOfPages() - 1), PDPageContentStream.AppendMode.APPEND, false);) {
            PDFRenderer pdfRenderer = new PDFRenderer(sourceDoc);
            // Lets the renderer subsample large embedded images, which lowers the memory the
            // render needs.
            pdfRenderer.setSubsamplingAllowed(true);
            Bitmap bitmap = pdfRenderer.renderImage(pdfPageIndex,1);
            PDImageXObject image = LosslessFactory.createFromImage(sourceDoc, bitmap);

            contentStream.saveGraphicsState();
            contentStream.transform(matrix);
            contentStream.drawImage(image, 0, 0);
            contentStream.restoreGraphicsState();
            Logger.info("PdfUtils", "drawFormToImage index={0} ok", pdfPageIndex);
        } catch (IOException | IllegalStateException | IllegalArgumentException
            | ArrayIndexOutOfBoundsException | NullPointerException exception) {
            Logger.error("PdfUtils", "drawFormToImage exception");
        }
    }

    /**
     * Places an image element on the page. Types 0, 4 and 6 take their size from the image's pixel
     * size divided by the element scale, and also by 1.5 unless original size is requested; for
     * example, 900 px at scale 2 gives 300. Other types scale fractional width and height by the
     * page size, so 0.5 of a 1000 px page gives 500. Position is also fractional, then flipped to
     * a bottom-left origin and mirrored for RTL for types 0 and 6.
     */
    public static void drawImageElement(PDPageContentStream contentStream, PDImageXObject image,
                                        PageElementEntity elementEntity, ExportParam exportParam, Rect pageRect) throws IOException {
        if (pageRect == null) {
            Logger.warn("PdfUtils", "drawImage pageRect null");
            return;
        }
        if (shouldSkipImage(contentStream, image, elementEntity, exportParam)) {
            return;
        }

        int elementType = elementEntity.getElementType();
        float scale = elementEntity.getScale();
        // Only an exact zero is rejected; it would otherwise divide the image size by zero.
        if (Float.compare(scale, 0) == 0) {
            Logger.warn("PdfUtils", "drawImage scale cannot 0");
            return;
        }
        float width;
        if ((elementType == 0)
                || (elementType == 4)
                || (elementType == 6)) {
            if (exportParam.isOriginalSize()) {
                width = image.getWidth() / scale;
            } else {
                width = image.getWidth() / scale / 1.5F;
            }
        } else {
            width = elementEntity.getWidth() * pageRect.width();
        }

        float height;
        if ((elementType == 0)
                || (elementType == 4)
                || (elementType == 6)) {
            if (exportParam.isOriginalSize()) {
                height = image.getHeight() / scale;
            } else {
                height = image.getHeight() / scale / 1.5F;
            }
        } else {
            height = elementEntity.getHeight() * pageRect.height();
        }
        Logger.info("PdfUtils", "drawImage width\uff1a{0}\uff0cheight\uff1a{1}: ", width, height);

        float elementX;
        if (elementType == 6) {
            elementX = pageRect.width() * elementEntity.getPositionX() + EIGHT_DP_IN_PX;
        } else {
            elementX = pageRect.width() * elementEntity.getPositionX();
        }
        float elementY;
        if (elementType == 6) {
            elementY = pageRect.height() * elementEntity.getPositionY() + EIGHT_DP_IN_PX;
        } else {
            elementY = pageRect.height() * elementEntity.getPositionY();
        }
        // Type 0 elements are shifted right by the drag view's start padding.
        if (elementType == 0) {
            elementX += DRAG_VIEW_PADDING_LEFT;
        }
        // PDF coordinates start at the bottom-left corner
        if (elementType == 0) {
            // For type 0 the top padding and 1 dp are added before the flip. Example: page height
            // 1000, y 100, padding 20, height 300, 1 dp = 3 gives 1000-120-300-3 = 577. Other
            // types give 1000-100-300 = 600, the element's bottom edge.
            elementY = pageRect.height() - (elementY + DRAG_VIEW_PADDING_TOP) - height - ONE_DP_IN_PX;
        } else {
            elementY = pageRect.height() - elementY - height;
        }

        // Mirrors horizontally: a page width of 1000, x of 100 and width of 300 give 600.
        if (ViewUtils.isRtlLayout()
             && ((elementType == 0)
                || (elementType == 6))) {
            elementX = pageRect.width() - elementX - width;
        }
        // newCenter is the box's lower-left corner after scaling about the centre by scale; the
        // lines below rotate that corner about the centre. Example: x 100, width 300, scale 2
        // gives centre 250 and a corner at -50.
        float centerX = elementX + width / 2f;
        float centerY = elementY + height / 2f;
        float newCenterX = elementX + width / 2f * (1f - scale);
        float newCenterY = elementY + height / 2f * (1f - scale);

        // A converted angle in degrees; the same value becomes radians here and through
        // Math.toRadians below.
        float angel = normalizeAngle(elementEntity);
        float x1 = newCenterX - centerX;
        float y1 = newCenterY - centerY;
        double radians = angel / 180F * (float) Math.PI;
        float x2 = x1 * (float) Math.cos(radians) - y1 * (float) Math.sin(radians) + centerX;
        float y2 = x1 * (float) Math.sin(radians) + y1 * (float) Math.cos(radians) + centerY;

        contentStream.saveGraphicsState();
        // Rotating about the rotated corner and then scaling draws the image as if it were scaled
        // and rotated about its own centre.
        Matrix imageMatrix = Matrix.getRotateInstance(Math.toRadians(angel), x2, y2);
        imageMatrix.scale(scale, scale);
        contentStream.transform(imageMatrix);
        contentStream.drawImage(image, 0, 0, width, height);
        contentStream.restoreGraphicsState();
        Logger.info("PdfUtils", "end drawImage");
    }

    /**
     * Adds a note-sized page with its background colour, then draws the attachment's background
     * page as a fitted bitmap on it.
     */
    public static void drawPdfBackground(PDDocument currentDoc, NotePageEntity pageEntity, AttachmentEntity attachmentEntity, ExportParam exportParam) {
        if (currentDoc == null) {
            Logger.warn("PdfUtils", "drawPdfBackground param cannot be empty");
            return;
        }
        if ((exportParam == null) || (pageEntity == null) || (attachmentEntity == null)) {
            Logger.warn("PdfUtils", "drawPdfBackground exportParam or pageEntity or attachment invalid");
            return;
        }
        // A task time different from the processor's current one, or a cancelled export, abandons
        // the page.
        if ((exportParam.getTaskTime() != ExportLoadingProcessor.getInstance().getTaskTime())
            || (ExportLoadingProcessor.getInstance().isCancelled())) {
            Logger.warn("PdfUtils", "drawPdfBackground interrupt");
            return;
        }

        Logger.debug("PdfUtils", "drawPdfBackground pageNumber={0},bkgAttachmentIndex={1}", pageEntity.getPageNumber(), pageEntity.getBkgAttachmentIndex());
        RectF pageRect = new RectF(PdfUtils.getPageRect(pageEntity));
        // This must run before the draw below, which always targets the last page of the document.
        applyPageSetup(currentDoc, pageEntity.getPageColor(), pageRect.width(), pageRect.height(), exportParam);
        drawPdfBackgroundAsImage(currentDoc, attachmentEntity, pageEntity.getBkgAttachmentIndex(), pageRect);
    }

    /**
     * Gets a bitmap of the attachment page from PdfParser, embeds it losslessly and draws it
     * fitted by fitBitmapMatrix. A null bitmap leaves the page with only its background colour.
     */
    private static void drawPdfBackgroundAsImage(PDDocument currentDoc, AttachmentEntity attachmentEntity, int pageIndex, RectF docRect) {
        Bitmap pageBitmap = PdfParser.getInstance().getBitmap(attachmentEntity.getFilePath(), pageIndex, 4);
        if (pageBitmap == null) {
            Logger.warn("PdfUtils", "drawPdfBackgroundAsImage pageBitmap null");
            return;
        }

        try (PDPageContentStream contentStream = new PDPageContentStream(currentDoc, currentDoc
                .getPage(currentDoc.getNumberOfPages() - 1), PDPageContentStream.AppendMode.APPEND, false);) {
            PDImageXObject image = LosslessFactory.createFromImage(currentDoc, pageBitmap);
            contentStream.saveGraphicsState();
            Matrix matrix = fitBitmapMatrix(pageBitmap, docRect);
            contentStream.transform(matrix);
            contentStream.drawImage(image, 0, 0);
            contentStream.restoreGraphicsState();
        } catch (IOException | IllegalStateException exception) {
            Logger.error("PdfUtils", "drawPdfBackgroundAsImage exception");
        }
    }

    /**
     * Maps the stored angle for PDF rotation: negatives become their absolute value, positives
     * become 360 minus the value, and zero stays. For example, 30 gives 330 and -30 gives 30.
     */
    private static float normalizeAngle(PageElementEntity elementEntity) {
        float angel = elementEntity.getAngle();
        if (angel < 0) {
            angel = Math.abs(angel);
        } else if (angel > 0) {
            angel = 360 - angel;
        }

        return angel;
    }

    /**
     * X of the rotation origin. When width limits the fit, it is 0, or docWidth for 180 and 270.
     * Otherwise the page is centred: doc 1000, page 500, scaleY 1.2 gives 1000/2-600/2 = 200 for
     * 0/90, and 800 for 180/270. Other rotation values give 0.
     */
    private static float calcFitOffsetX(int rotation, float pageWidth, float docWidth, float dScaleX, float dScaleY) {
        float fitOffsetX = 0f;
        if (dScaleX < dScaleY) {
            if ((rotation == 180) || (rotation == 270)) {
                fitOffsetX = docWidth;
            }
        } else {
            if ((rotation == 0) || (rotation == 360) || (rotation == 90)) {
                fitOffsetX = docWidth / 2f - pageWidth * dScaleY / 2f;
            }
            if ((rotation == 180) || (rotation == 270)) {
                fitOffsetX = docWidth / 2f + pageWidth * dScaleY / 2f;
            }
        }
        return fitOffsetX;
    }

    /**
     * Y of the rotation origin, the counterpart of calcFitOffsetX. When width limits the fit, the
     * page is centred vertically, with the scaled height added instead of subtracted for 90 and
     * 180. Otherwise it is 0, or the full doc height for 90 and 180.
     */
    private static float calcFitOffsetY(int rotation, float fPageHeight, float fDocHeight, float dScaleX, float dScaleY) {
        float fitOffsetY = 0f;
        if (dScaleX < dScaleY) {
            if ((rotation == 0) || (rotation == 360) || (rotation == 270)) {
                fitOffsetY = fDocHeight / 2f - fPageHeight * dScaleX / 2f;
            }
            if ((rotation == 90) || (rotation == 180)) {
                fitOffsetY = fDocHeight / 2f + fPageHeight * dScaleX / 2f;
            }
        } else {
            if ((rotation == 90) || (rotation == 180)) {
                fitOffsetY = fDocHeight;
            }
        }
        return fitOffsetY;
    }

    /**
     * Fits the source page's media box, with its rotation applied, into docRect at one uniform
     * scale, rotating about a fit offset. Null input, a missing media box or a non-positive size
     * returns the identity matrix. Width and height swap for 90 and 270.
     */
    public static Matrix getPageMatrix(PDPage pdPage, RectF docRect, boolean shouldFinalOffset) {
        if ((pdPage == null) || (docRect == null)) {
            return new Matrix();
        }

        int rotation = pdPage.getRotation();
        PDRectangle pageRect = pdPage.getMediaBox();
        if (pageRect == null) {
            return new Matrix();
        }

        float fPageWidth = pageRect.getWidth();
        float fPageHeight = pageRect.getHeight();
        if ((rotation == 90) || (rotation == 270)) {
            fPageWidth = pageRect.getHeight();
            fPageHeight = pageRect.getWidth();
        }

        if ((fPageWidth <= 0) || (fPageHeight <= 0)) {
            return new Matrix();
        }

        float fDocWidth = docRect.width();
        float fDocHeight = docRect.height();
        float dScaleX = fDocWidth / fPageWidth;
        float dScaleY = fDocHeight / fPageHeight;
        float fitOffsetX = calcFitOffsetX(rotation, fPageWidth, fDocWidth, dScaleX, dScaleY);
        float fitOffsetY = calcFitOffsetY(rotation, fPageHeight, fDocHeight, dScaleX, dScaleY);

        // The smaller scale keeps the aspect ratio. Example: doc 1000x1400 and page 612x792 at
        // rotation 0 give scales 1.634 and 1.768, so the scale is 1.634, offsetX is 0 and offsetY
        // is about 700-647 = 53.
        float dScale = Math.min(dScaleX, dScaleY);
        // Moves the origin by the media box's lower-left corner times the scale; the axes and
        // signs are chosen per rotation.
        if (shouldFinalOffset) {
            if (rotation == 90) {
                fitOffsetX += pageRect.getLowerLeftY() * dScale;
                fitOffsetY -= pageRect.getLowerLeftX() * dScale;
            } else if (rotation == 180) {
                fitOffsetX -= pageRect.getLowerLeftX() * dScale;
                fitOffsetY -= pageRect.getLowerLeftY() * dScale;
            } else if (rotation == 270) {
                fitOffsetX -= pageRect.getLowerLeftY() * dScale;
                fitOffsetY += pageRect.getLowerLeftX() * dScale;
            } else {
                fitOffsetX += pageRect.getLowerLeftX() * dScale;
                fitOffsetY += pageRect.getLowerLeftY() * dScale;
            }
        }
        
        // Rotating by 360 minus the page rotation applies the page rotation inside the matrix;
        // rotation 0 gives a full turn, which is the identity.
        Matrix matrix = Matrix.getRotateInstance(Math.toRadians(360 - rotation),fitOffsetX,fitOffsetY);
        matrix.scale(dScale, dScale);
        return matrix;
    }

    /**
     * Page size in pixels from the note's orientation and ratio, with the origin at 0,0.
     */
    private static Rect getPageRect(NotePageEntity pageEntity) {
        PageAttr pageAttr = PageAttr.obtain(pageEntity.getPageOrientation(), pageEntity.getPageRatio());
        return new Rect(0, 0, pageAttr.getWidth(), pageAttr.getHeight());
    }

    /**
     * Adds a note-sized page to documentNew and then draws, in order, a blank base form of the
     * source page's size and the source page itself. The scratch document that holds the blank
     * page is closed when the method ends.
     */
    public static void drawPageForm(PDDocument documentNew, PDDocument documentExported, PDPage pdPage,
                                   ExportParam exportParam, NotePageEntity pageEntity) {
        if ((documentNew == null) || (pdPage == null) || (pdPage.getMediaBox() == null)) {
            Logger.warn("PdfUtils", "getTargetForm param cannot be empty");
            return;
        }
        if ((exportParam == null) || (pageEntity == null)) {
            Logger.warn("PdfUtils", "getTargetForm exportParam or pageEntity invalid");
            return;
        }
        if ((exportParam.getTaskTime() != ExportLoadingProcessor.getInstance().getTaskTime())
            || (ExportLoadingProcessor.getInstance().isCancelled())) {
            Logger.warn("PdfUtils", "getTargetForm interrupt");
            return;
        }
        if ((documentExported == null) || (documentExported.getNumberOfPages() <= 0)) {
            Logger.warn("PdfUtils", "getTargetForm orgDocument cannot be empty");
            return;
        }

        // Keeps the scratch document's buffers in temporary files instead of on the heap.
        try (PDDocument sameDoc = new PDDocument(MemoryUsageSetting.setupTempFileOnly());) {
            sameDoc.setResourceCache(new PdfCustomResourceCache());

            RectF docRect = new RectF(getPageRect(pageEntity));
            Matrix matrixWithNoOffset = getPageMatrix(pdPage, docRect, false);
            // The new page must exist before either drawFormOnPage call, because both draw on the
            // last page.
            PdfUtils.applyPageSetup(documentNew, pageEntity.getPageColor(), docRect.width(), docRect.height(), exportParam);

            // Blank page with the source page's size, drawn first as the base layer
            PdfUtils.applyPageSetup(sameDoc, -1, pdPage.getMediaBox().getWidth(), pdPage.getMediaBox().getHeight(), exportParam);
            // The scratch document is new, so a null page imports its one blank page.
            drawFormOnPage(documentNew, sameDoc, matrixWithNoOffset, null);

            // Both matrices read the page rotation, so they must be computed before the rotation
            // is cleared below.
            Matrix matrixWithOffset = getPageMatrix(pdPage, docRect, true);
            // The matrix already applies the page rotation
            pdPage.setRotation(0);
            // Imports the page as a form when heap allows; otherwise it rasterises the page at the
            // background attachment index.
            if (isMemorySufficient()) {
                drawFormOnPage(documentNew, documentExported, matrixWithOffset, pdPage);
            } else {
                Logger.warnFormat("PdfUtils", "isMemorySufficient false, use image instead of form, pageNumber={0}",
                        pageEntity.getPageNumber());
                drawPageAsImage(documentNew, documentExported, matrixWithOffset, pageEntity.getBkgAttachmentIndex());
            }
        } catch (IOException exception) {
            Logger.error("PdfUtils", "getTargetForm exception");
        }
    }

    /**
     * Heap left before the runtime's maximum, in thousands of bytes, must exceed 50000. For
     * example, a maximum of 512000 and an allocated 480000 leave 32000, which returns false.
     */
    private static boolean isMemorySufficient() {
        long maxMemory = Runtime.getRuntime().maxMemory() / 1000;
        long totalMemory = Runtime.getRuntime().totalMemory() / 1000;
        long remainMemory = maxMemory - totalMemory;
        Logger.debug("PdfUtils", "isMemorySufficient maxMemory={0},totalMemory={1},remainMemory={2}",
                maxMemory, totalMemory, remainMemory);
        return remainMemory > 50000;
    }
}
