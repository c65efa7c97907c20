/*
 * Shadows PdfProcessor with Robolectric so the platform's PDF renderer works on the host. create
 * loads the file with pdfbox, page count and media-box sizes come from that document, and
 * ensurePdfDestroyed closes it. create must run before the page methods, which otherwise
 * dereference a null document. Drawing and page retain and release do nothing.
 */
package com.huawei.hinote.edit.convert.parser;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stands in for the platform's PDF renderer (PdfRenderer's native pdfium part), which a plain host
 * lacks: the document is read with pdfbox, so the page count and page sizes (in points) are the
 * file's own, and a document that needs a password is refused as the platform refuses it. Pages
 * are not drawn: a rendered bitmap keeps what it held.
 */
@Implements(PdfProcessor.class)
public class PdfPages {
    /**
     * One loaded document per shadowed processor; it is null before create and after
     * ensurePdfDestroyed.
     */
    private PDDocument document;

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // A missing params object or password is replaced, so PDDocument.load always receives a
        // non-null string.
        String password = params == null || params.getPassword() == null ? "" : params.getPassword();
        try {
            // the descriptor stays open: the renderer closes it
            document = PDDocument.load(new FileInputStream(input.getFileDescriptor()), password);
        } catch (InvalidPasswordException e) {
            // A password problem is turned into SecurityException, the type the platform renderer
            // throws for password-protected files.
            throw new SecurityException("password required or incorrect password");
        } catch (IOException e) {
            // Any other read failure, such as a truncated file, is rethrown as an IOException that
            // keeps the original as its cause.
            throw new IOException("file not in PDF format or corrupted", e);
        }
    }

    @Implementation
    protected int getNumPages() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected int getPageWidth(int pageNum) {
        // The media box width in points is truncated to an int; a default pdfbox page gives 612
        // wide and 792 high.
        return (int) document.getPage(pageNum).getMediaBox().getWidth();
    }

    @Implementation
    protected int getPageHeight(int pageNum) {
        return (int) document.getPage(pageNum).getMediaBox().getHeight();
    }

    @Implementation
    protected void renderPage(int pageNum, Bitmap output, Rect clip, Matrix transform, RenderParams params,
            boolean renderFormFields) {
    }

    @Implementation
    protected void retainPage(int pageNum) {
    }

    @Implementation
    protected void releasePage(int pageNum) {
    }

    @Implementation
    protected void ensurePdfDestroyed() throws IOException {
        // The null guard makes a second call, or a call after a failed create, do nothing.
        if (document != null) {
            document.close();
            document = null;
        }
    }
}
