/*
 * Decides which PDF content URIs in a set need a password and hands that subset to a registered
 * listener. startDecryptPdf clears the shared cryptoPdfUris list and runs isCryptoPdf on every URI
 * in order. It then fires finishCallback, which the constructor binds to notifyDecryptComplete.
 * Each check opens the document through the content resolver, or through a file path as fallback,
 * and lets PdfRenderer classify it as state 1 (not encrypted), 2 (encrypted) or 3 (check failed).
 * The listener must be set with setPdfDecryptedCallback before a scan starts, or the result is
 * discarded.
 */
package com.huawei.hinote.edit.convert.manager;

import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.file.ReflectionUtils;
import com.huawei.hinote.edit.convert.loading.ImportLoadingProcessor;
import com.huawei.hinote.edit.convert.util.ImportFaultEventUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is pdf crypto processor.
 *
 * Check states: 1 = not encrypted, 2 = encrypted, 3 = check failed.
 */
public class PdfCryptoProcessor {
    // defined id for PdfCryptoProcessor logs
    private static final String PDF_CRYPTO_PROCESSOR_ID = "pdfCryptoProcessor";
    // crypto pdf uri list: uri with flag is crypto pdf
    private final List<Uri> cryptoPdfUris = new ArrayList<>();
    // scan finish callback: called when scan mission complete
    private final ScanFinishCallback finishCallback;
    // receives the crypto pdf uris once the scan completes
    private PdfCryptoProcessor.PdfDecryptCallback decryptCallback;

    /**
     * Receives the URIs found to be encrypted; the list passed is the processor's own field, so
     * the next startDecryptPdf call empties it again.
     */
    interface PdfDecryptCallback {
        void onPdfDecrypted(List<Uri> decryptedUris);
    }

    /**
     * Binds the finish callback to notifyDecryptComplete, so every scan ends by forwarding
     * cryptoPdfUris to whatever decrypt callback is set at that moment.
     */
    public PdfCryptoProcessor() {
        finishCallback = this::notifyDecryptComplete;
    }

    // check whether the pdf file is encrypted
    private int checkPdfDocumentFile(File file) {
        // Fallback check by file path; the descriptor is opened read-only and is closed by
        // try-with-resources after the renderer check.
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor
                .open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            if (fileDescriptor == null) {
                Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID,
                        "checkPdfDocumentByFile-> fileDescriptor null");
                return 3;
            }
            return checkPdfFileDescriptor(fileDescriptor);
        } catch (IOException e) {
            Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID, "checkPdfDocumentByFile got ioe");
            importFaultEvent(e);
        } catch (SecurityException e) {
            Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID, "checkPdfDocumentByFile got scre");
            importFaultEvent(e);
        }
        // Reached only when opening the file threw, so the result is check failed rather than not
        // encrypted.
        return 3;
    }

    /**
     * Classifies an already open descriptor by constructing a PdfRenderer and closing it at once;
     * the renderer is never used for drawing. Only a SecurityException whose message contains the
     * password phrase sets state 2; every other outcome, including the caught IOException and
     * IllegalArgumentException, returns 1.
     */
    private int checkPdfFileDescriptor(@NonNull ParcelFileDescriptor fileDescriptor) {
        int checkState = 1;// not encrypted unless the renderer asks for a password
        try (PdfRenderer render = new PdfRenderer(fileDescriptor)) {
            Logger.logInfoFormatted(PDF_CRYPTO_PROCESSOR_ID,
                    "checkPdfDocumentByFileDescriptor {0}", render.hashCode());
        } catch (IOException e) {
            Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID,
                    "checkPdfDocumentByFileDescriptor got ioe");
            importFaultEvent(e);
        } catch (IllegalArgumentException e) {
            Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID,
                    "checkPdfDocumentByFileDescriptor got illegale");
            importFaultEvent(e);
        } catch (SecurityException e) {
            Logger.logInfoFormatted(PDF_CRYPTO_PROCESSOR_ID,
                    "checkPdfDocumentByFileDescriptor got scre, it's encrypted");
            importFaultEvent(e);
            String message = e.getMessage();
            // The null check guards contains(), since getMessage() may return null; a
            // SecurityException with any other message keeps state 1.
            if (message != null && message.contains("password required or incorrect password")) {
                checkState = 2;
            }
        }
        return checkState;
    }

    // check decrypt pdf document
    private int checkPdfDocumentByUri(Uri uri) {
        Logger.logInfoFormatted(PDF_CRYPTO_PROCESSOR_ID, "checkPdfDocumentByUri uri");
        // Once the import loading task reports finished, no file is opened and the URI counts as
        // not encrypted, so the rest of a scan returns at once.
        if (ImportLoadingProcessor.getInstance().isTaskFinished()) {
            Logger.logInfoFormatted(PDF_CRYPTO_PROCESSOR_ID,
                    "checkPdfDocumentByUri -> is finished");
            return 1;
        }
        // Primary path opens the URI through the content resolver in read mode; a null descriptor
        // returns 3 at once without trying the file fallback.
        try (ParcelFileDescriptor pfd = AppGlobalContext.getApplication().getContentResolver()
                .openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID,
                        "checkPdfDocumentByUri-> fileDescriptor null");
                return 3;
            }
            return checkPdfFileDescriptor(pfd);
        }
        catch (IOException e) {
            Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID, "checkPdfDocumentByUri got ioe");
        } catch (SecurityException | IllegalStateException e) {
            Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID, "checkPdfDocumentByUri got scre");
        }
        // Reached only after opening or closing the descriptor threw; the URI is then mapped to a
        // local file and checked directly, and a URI with no file gives state 3.
        File file = ReflectionUtils.getFileFromUri(uri);
        if (file == null) {
            Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID,
                    "checkPdfDocumentByUri-> file null");
            return 3;
        }
        return checkPdfDocumentFile(file);
    }

    // decrypt complete
    private void notifyDecryptComplete() {
        Logger.logInfoFormatted(PDF_CRYPTO_PROCESSOR_ID, "complete");
        // Without a registered callback, the scan result is dropped.
        if (decryptCallback != null) {
            decryptCallback.onPdfDecrypted(cryptoPdfUris);
        }
    }

    private void addIfCryptoPdf(final Uri uri) {
        if (isCryptoPdf(uri)) {
            cryptoPdfUris.add(uri);
        }
    }

    private void importFaultEvent(Exception e) {
        ImportFaultEventUtil.importFaultEvent(e);
    }

    /**
     * 若传入的数据存在uri，则判断是否需要解密。
     *
     * @param uri   待判断uri
     * @return isCrypto True 需要解密
     */
    public boolean isCryptoPdf(final Uri uri) {
        // A null URI is never checked and counts as not encrypted.
        if (uri == null) {
            Logger.logWarnWithTag(PDF_CRYPTO_PROCESSOR_ID, "isCryptoPdf -> uri null");
            return false;
        }
        int state = checkPdfDocumentByUri(uri);
        Logger.logInfoFormatted(PDF_CRYPTO_PROCESSOR_ID, "isCryptoPdf -> status{0}", state);
        // Only state 2 means encrypted; state 3 (check failed) is reported as false, the same as a
        // plain PDF.
        return state == 2;
    }

    /**
     * Collects the encrypted pdfs among the given uris and
     * passes them to the decrypt callback.
     *
     * @param clipDataItems list info for encrypt pdf
     */
    public void startDecryptPdf(List<Uri> clipDataItems) {
        // Cleared before anything else so URIs from an earlier scan never reach the callback, even
        // when the new input is empty.
        cryptoPdfUris.clear();
        if (CollectionUtils.isEmpty(clipDataItems)) {
            Logger.logInfoFormatted(PDF_CRYPTO_PROCESSOR_ID,
                    "startDecryptPdf -> uriList is empty");
            // An empty input still completes, so the callback receives an empty list rather than
            // no call.
            finishCallback.complete();
            return;
        }
        Logger.logInfoFormatted(PDF_CRYPTO_PROCESSOR_ID, "startDecryptPdf -> start");
        // Checks run one after another on the calling thread, so cryptoPdfUris keeps the input
        // order; for inputs A, B, C where only B needs a password, the list ends as [B].
        clipDataItems.forEach(this::addIfCryptoPdf);
        finishCallback.complete();
    }

    /**
     * Must be called before startDecryptPdf, since completion reads this field only once, at the
     * end of the scan.
     */
    public void setPdfDecryptedCallback(PdfDecryptCallback callback) {
        this.decryptCallback = callback;
    }

    /**
     * Internal hook fired exactly once per startDecryptPdf call, after all URIs are checked.
     */
    interface ScanFinishCallback {
        /**
         * 完成回调
         */
        void complete();
    }
}
