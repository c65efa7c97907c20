/*
 * Serves note search results to outside callers through a content provider. A query URI whose
 * second path segment holds the keyword is matched, the caller is checked, and the notes found by
 * the local search manager become rows of a MatrixCursor. Matching notes are sorted
 * newest-modified first and those with delete tag 1 are dropped. Each remaining note gets one row
 * built from its title, the joined text of its pages, the first page thumbnail and a link that
 * opens it. The signature read in onCreate is kept in a field for the later permission check, so
 * onCreate must run before any query.
 */
package com.huawei.hinote.search.provider;

import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.permission.PermissionUtils;
import com.huawei.hinote.common.utils.permission.SignatureUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.search.LocalSearchManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Search ContentProvider
 */
public class SearchServiceProvider extends SearchRecentSuggestionsProvider {

    /**
     * Code that uriMatcher returns for the single supported path; query dispatches on it.
     */
    private static final int SEARCH_NOTES = 1;

    /**
     * Column layout of every returned row. appendNoteRow fills an Object array by these indexes,
     * so the order here and the index assignments there must change together.
     */
    private static final String[] columnNames = {"_id", "title", "content", "pic_url", "time", "deep_link", "uri"};

    private static UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only paths of the form search_suggest_query/<keyword> under this authority map to
        // SEARCH_NOTES. Anything else yields NO_MATCH, and query then returns null.
        uriMatcher.addURI("com.huawei.hinote.provider.searchservice", "search_suggest_query/*", SEARCH_NOTES);
    }

    /**
     * Signature string from resources. hasCallerPermission accepts a caller that passes a
     * signature check against it, even without the read permission.
     */
    private String einkSignature;

    public SearchServiceProvider() {
        // Registers the same authority string that uriMatcher uses, so the base class and the
        // matcher refer to one provider.
        setupSuggestions("com.huawei.hinote.provider.searchservice", 1);
    }

    @Override
    public boolean onCreate() {
        // Loaded here and not in the constructor because getContext() is only available once the
        // provider has been attached and created.
        einkSignature = getContext().getString(R.string.hwsearch_eink_signature);

        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Each gate returns null instead of a cursor: first a null uri, then an unsupported
        // feature, then a caller without permission. The permission check runs only after the
        // feature check passes.
        if (uri == null) {
            return null;
        }
        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.logWarnWithTag("SearchServiceProvider", "query->is not support system");
            return null;
        }
        if (!hasCallerPermission("com.huawei.hinote.provider.readPermission")) {
            Logger.logWarnWithTag("SearchServiceProvider", "query->permission failed");
            return null;
        }
        int matchSearchNote = uriMatcher.match(uri);
        Logger.logInfo("matched node ==" + matchSearchNote);

        // Stays null when the uri does not match, so unknown paths also produce a null cursor.
        MatrixCursor matrixCursor = null;
        switch (matchSearchNote) {
            case SEARCH_NOTES:
                matrixCursor = searchNotes(uri);
                break;

            default:
                break;
        }
        return matrixCursor;
    }

    /**
     * The values are ignored and Uri.EMPTY is returned. Likewise, delete and update report zero
     * rows, and getType returns an empty string.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return Uri.EMPTY;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    private MatrixCursor searchNotes(@NonNull Uri uri) {
        Logger.logInfo("start global searchNote");
        // An empty string is used when the uri has no keyword segment, and it is still passed to
        // the search manager.
        String query = extractQueryString(uri);
        Logger.logInfo("query string:" + query);
        // The initial capacity of 1 only sizes the backing array; the cursor grows as rows are
        // added.
        MatrixCursor matrixCursor = new MatrixCursor(columnNames, 1);

        List<NoteMainEntity> searchResNotes = LocalSearchManager.getInstance().searchNotes(query, CategoryDbUtils
                .getAllNoteCategoryUuid());

        // Sorted in place before filtering, so the filtered list keeps newest-first order.
        searchResNotes.sort(SearchServiceProvider::compareModifiedTime);

        // The filter collects into a new list, so deleted notes are skipped here without changing
        // searchResNotes.
        Iterator<NoteMainEntity> noteIterator = searchResNotes.stream().filter(SearchServiceProvider::isNotDeleted)
            .collect(Collectors.toList()).iterator();
        while (noteIterator.hasNext()) {
            this.appendNoteRowSafely(uri, matrixCursor, noteIterator.next());
        }

        Logger.logInfo("searchNote length ====" + matrixCursor.getCount());
        return matrixCursor;
    }

    /**
     * Compares the second note's time to the first's, which reverses natural order. For notes with
     * times 100 and 200, compareModifiedTime(100-note, 200-note) is positive, so the 200 note
     * comes first.
     */
    private static int compareModifiedTime(NoteMainEntity noteMainEntity1, NoteMainEntity noteMainEntity2) {
        Long modifiedTime = noteMainEntity1.getModifiedTime();
        return noteMainEntity2.getModifiedTime().compareTo(modifiedTime);
    }

    private static boolean isNotDeleted(NoteMainEntity note) {
        return note.getDeleteTag() != 1;
    }

    /**
     * An IllegalArgumentException for one note only logs a warning and skips that row, so other
     * notes are still added. Other exception types still propagate.
     */
    private void appendNoteRowSafely(Uri uri, MatrixCursor matrixCursor, NoteMainEntity noteMainEntity) {
        try {
            appendNoteRow(uri, matrixCursor, noteMainEntity);
        } catch (IllegalArgumentException e) {
            Logger.logWarnWithTag("SearchServiceProvider", "searchNote is fail");
        }
    }

    private void appendNoteRow(@NonNull Uri uri, MatrixCursor matrixCursor, NoteMainEntity noteMainEntity) {
        Object[] json = new Object[columnNames.length];
        // Each note needs one page-list lookup and then, per page, one element lookup and one
        // attachment lookup.
        Collection<NotePageEntity> pageEntities = NotePageDaoImpl.getInstance().getNotePageList(
                noteMainEntity.getId());

        final List<String> pageIds = pageEntities.stream().map(NotePageEntity::getId).collect(Collectors.toList());

        final List<PageElementEntity> pageElementEntities =
                pageIds.stream()
                        .map(SearchServiceProvider::getPageElements)
                        .flatMap(List::stream)
                        .collect(Collectors.toList());

        final List<AttachmentEntity> pageAttachmentEntities =
                pageIds.stream()
                        .map(SearchServiceProvider::getPageAttachments)
                        .flatMap(List::stream)
                        .collect(Collectors.toList());

        // Texts of elements with type 0 are concatenated in fetch order with no separator, so
        // "Hello" and "World" become "HelloWorld".
        final String elementTextDisplay = Optional.of(
                        pageElementEntities).orElse(CollectionUtils.newEmptyArrayList()).stream()
                .filter(SearchServiceProvider::isTextElement)
                .map(PageElementEntity::getContentText)
                .collect(Collectors.joining());

        // The same joining is done for attachments of type 1; this text is only used as the
        // snippet when the element text is empty.
        final String attachmentTextDisplay = Optional.of(
                        pageAttachmentEntities).orElse(CollectionUtils.newEmptyArrayList()).stream()
                .filter(SearchServiceProvider::isImageAttachment)
                .map(AttachmentEntity::getContentText)
                .collect(Collectors.joining());

        final String contentDisplay = pickNoteSnippet(noteMainEntity, elementTextDisplay, attachmentTextDisplay);

        // 取第一个有封面数据的页面，将封面数据返回
        String picUrl = pageEntities.stream()
                .filter(SearchServiceProvider::hasThumbnail)
                .findFirst()
                .map(NotePageEntity::getThumbnail)
                .orElse("");

        // Indexes match columnNames: id, title, snippet, thumbnail, modified time, note link, then
        // the query uri echoed back.
        json[0] = noteMainEntity.getId();
        json[1] = noteMainEntity.getNoteTitle();
        json[2] = contentDisplay;
        json[3] = picUrl;
        json[4] = noteMainEntity.getModifiedTime();
        json[5] = buildNoteUri(noteMainEntity).toString();
        json[6] = uri.toString();
        matrixCursor.addRow(json);
    }

    private static boolean isImageAttachment(AttachmentEntity attachmentEntity) {
        return attachmentEntity.getAttachType() == 1;
    }

    private static boolean isTextElement(PageElementEntity pageElementEntity) {
        return pageElementEntity.getElementType() == 0;
    }

    private static boolean hasThumbnail(NotePageEntity notePageEntity) {
        return !TextUtils.isEmpty(notePageEntity.getThumbnail());
    }

    private static List<PageElementEntity> getPageElements(String pageId) {
        AppDatabase database = AppDatabase.getInstance();
        return database.getPageElementDao().getEntitiesByPageId(pageId);
    }

    private static List<AttachmentEntity> getPageAttachments(String pageId) {
        AppDatabase database = AppDatabase.getInstance();
        return database.getAttachmentDao().getAttachmentListByPageId(pageId);
    }

    /**
     * A note that needs a password always yields an empty snippet, so its text never reaches the
     * row. Otherwise element text wins over attachment text.
     */
    private String pickNoteSnippet(NoteMainEntity noteMainEntity, String elementTextDisplay,
            String attachmentTextDisplay) {
        String content;
        if (NoteDbUtils.isPasswordRequired(AppGlobalContext.getApplication(), noteMainEntity.getId())) {
            content = "";
        } else if (!TextUtils.isEmpty(elementTextDisplay)) {
            content = elementTextDisplay;
        } else if (!TextUtils.isEmpty(attachmentTextDisplay)) {
            content = attachmentTextDisplay;
        } else {
            content = StringUtils.emptyString();
        }
        return content;
    }

    /**
     * 解析uri中的查询字符串（第二个路径段）
     */
    private String extractQueryString(@NonNull Uri uri) {
        // Index 0 is the fixed search_suggest_query segment. Segments come back decoded, so
        // /search_suggest_query/my%20note yields "my note".
        List<String> segments = uri.getPathSegments();
        if (segments == null) {
            return StringUtils.emptyString();
        }
        // Fewer than two segments means no keyword was given, which is treated as an empty query.
        if (!CollectionUtils.isValidIndex(segments, 1)) {
            return StringUtils.emptyString();
        }
        return Optional.ofNullable(segments.get(1))
                .orElse("");
    }

    /**
     * 根据笔记id构建用于打开笔记详情的uri
     */
    private Uri buildNoteUri(NoteMainEntity noteMainEntity) {
        String noteId = noteMainEntity.getId();
        // The note id is appended as the searchId query parameter of a fixed base uri; Uri.Builder
        // encodes the value.
        Uri.Builder builder = Uri.parse("hwhinote://com.huawei.hinote/hinote").buildUpon();
        builder.appendQueryParameter("searchId", noteId);
        return builder.build();
    }

    private boolean hasCallerPermission(String permission) {
        String packageName = getCallingPackage();
        // When no calling package is reported, the query is allowed without further checks.
        if (TextUtils.isEmpty(packageName)) {
            Logger.logInfoFormatted("SearchServiceProvider", "callingPackage is null, self");
            return true;
        }

        boolean hasPermission = PermissionUtils.isPermissionGranted(getContext(), packageName, permission);
        Logger.logDebugFormatted("SearchServiceProvider", "hasPermission:{0}", hasPermission);
        // Passes if the caller holds the permission. Only when it does not is its signature
        // compared against einkSignature.
        return hasPermission || SignatureUtils.isSignatureChecked(getContext(), packageName, einkSignature);
    }
}
