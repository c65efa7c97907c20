/*
 * Implements the concrete Room database behind AppDatabase. It creates, drops and checks 21 SQLite
 * tables, builds the open helper and the invalidation tracker, and hands out one lazily built DAO
 * for each data area. RoomOpenHelper drives the schema work. It calls createAllTables on a fresh
 * file, dropAllTables on a destructive migration and onValidateSchema after creation or migration,
 * while onOpen stores the database and starts table tracking. The DAO getters share the instance
 * monitor and volatile fields, so each DAO is built at most once per database object.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.huawei.hinote.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.hinote.data.cover.dao.CoverCollectionDao;
import com.huawei.hinote.data.cover.dao.CoverCollectionDao_Impl;
import com.huawei.hinote.data.cover.dao.CoverDao;
import com.huawei.hinote.data.cover.dao.CoverDao_Impl;
import com.huawei.hinote.data.dao.TransTextDao;
import com.huawei.hinote.data.dao.TransTextDao_Impl;
import com.huawei.hinote.data.dao.bookmark.BookMarkDao;
import com.huawei.hinote.data.dao.bookmark.BookMarkDao_Impl;
import com.huawei.hinote.data.dao.category.CategoryDao;
import com.huawei.hinote.data.dao.category.CategoryDao_Impl;
import com.huawei.hinote.data.dao.clouddatarelation.CloudItemRelationDao;
import com.huawei.hinote.data.dao.clouddatarelation.CloudItemRelationDao_Impl;
import com.huawei.hinote.data.dao.folder.FoldersDao;
import com.huawei.hinote.data.dao.folder.FoldersDao_Impl;
import com.huawei.hinote.data.dao.note.AttachmentDao;
import com.huawei.hinote.data.dao.note.AttachmentDao_Impl;
import com.huawei.hinote.data.dao.note.NoteOutlineDao;
import com.huawei.hinote.data.dao.note.NoteOutlineDao_Impl;
import com.huawei.hinote.data.dao.note.NotesMainDao;
import com.huawei.hinote.data.dao.note.NotesMainDao_Impl;
import com.huawei.hinote.data.dao.note.brush.NoteBrushDao;
import com.huawei.hinote.data.dao.note.brush.NoteBrushDao_Impl;
import com.huawei.hinote.data.dao.note.page.NoteLockDao;
import com.huawei.hinote.data.dao.note.page.NoteLockDao_Impl;
import com.huawei.hinote.data.dao.note.page.NotePageDao;
import com.huawei.hinote.data.dao.note.page.NotePageDao_Impl;
import com.huawei.hinote.data.dao.recordingtag.RecordItemDao;
import com.huawei.hinote.data.dao.recordingtag.RecordItemDao_Impl;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDao;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDao_Impl;
import com.huawei.hinote.data.dao.refactor.PageElementDao;
import com.huawei.hinote.data.dao.refactor.PageElementDao_Impl;
import com.huawei.hinote.data.dao.userconfig.UserConfigDao;
import com.huawei.hinote.data.dao.userconfig.UserConfigDao_Impl;
import com.huawei.hinote.data.paper.dao.PaperCollectionDao;
import com.huawei.hinote.data.paper.dao.PaperCollectionDao_Impl;
import com.huawei.hinote.data.paper.dao.PaperDao;
import com.huawei.hinote.data.paper.dao.PaperDao_Impl;
import com.huawei.hinote.data.sticker.dao.StickerCollectionDao;
import com.huawei.hinote.data.sticker.dao.StickerCollectionDao_Impl;
import com.huawei.hinote.data.sticker.dao.StickerDao;
import com.huawei.hinote.data.sticker.dao.StickerDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The final subclass that supplies every abstract hook of AppDatabase. The schema text, the
 * validation maps, the tracked table list and the delete list each name the same 21 tables. Adding
 * or renaming a table means changing all four places together, plus the version and hash literals
 * passed to RoomOpenHelper. The suppression covers the unchecked generic maps and the deprecated
 * Room APIs used below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled on the first call to its getter. It is volatile so
  // that a thread taking the unsynchronized fast path sees a fully built DAO once another thread
  // has published it. The same pattern repeats for all 21 fields below.
  private volatile AttachmentDao _attachmentDao;

  private volatile NoteOutlineDao _noteOutlineDao;

  private volatile NotesMainDao _notesMainDao;

  private volatile NotePageDao _notePageDao;

  private volatile NoteBrushDao _noteBrushDao;

  private volatile RecordingTagDao _recordingTagDao;

  private volatile PageElementDao _pageElementDao;

  private volatile UserConfigDao _userConfigDao;

  private volatile CategoryDao _categoryDao;

  private volatile CloudItemRelationDao _cloudItemRelationDao;

  private volatile NoteLockDao _noteLockDao;

  private volatile FoldersDao _foldersDao;

  private volatile BookMarkDao _bookMarkDao;

  private volatile RecordItemDao _recordItemDao;

  private volatile TransTextDao _transTextDao;

  private volatile StickerDao _stickerDao;

  private volatile StickerCollectionDao _stickerCollectionDao;

  private volatile CoverDao _coverDao;

  private volatile CoverCollectionDao _coverCollectionDao;

  private volatile PaperCollectionDao _paperCollectionDao;

  private volatile PaperDao _paperDao;

  // Builds the SQLite open helper for this database. It wraps a RoomOpenHelper callback around the
  // anonymous delegate, packs it with the context and file name from the configuration, and asks
  // the configured factory for the helper. Room calls this once while the database object is being
  // set up; every later read or write goes through the returned helper.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is constructed with schema version 33. RoomOpenHelper compares this with the
    // stored user version to decide between onCreate and the migration path. The two hash literals
    // after the delegate are the identity hash and the legacy hash. The first must equal the value
    // createAllTables writes into room_master_table, or opening an existing file fails the
    // identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(33) {
      // Runs on a brand-new database file, from RoomOpenHelper's create path. Statements run in
      // order: each table, then its unique index, then the master table and its hash row. Every
      // statement uses IF NOT EXISTS, so a table that is already present is left as it is, even if
      // its columns differ; onValidateSchema then reports that difference instead of this method
      // failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table keeps an INTEGER PRIMARY KEY AUTOINCREMENT row id named _id next to a
        // separate TEXT ID column. AUTOINCREMENT makes SQLite keep a sqlite_sequence record, so a
        // deleted row id is not handed out again. Primitive fields map to INTEGER NOT NULL, while
        // boxed or String fields stay nullable, which the validation map mirrors column by column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `notes_id` TEXT, `note_page_id` TEXT, `page_element_id` TEXT, `attach_type` INTEGER NOT NULL, `file_path` TEXT, `cloud_sync` INTEGER NOT NULL, `created_ime` INTEGER, `modified_time` INTEGER, `is_delete` INTEGER NOT NULL, `unstruct_uuid` TEXT, `playback_progress` INTEGER NOT NULL, `content_text` TEXT, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT)");
        // The unique index rejects two rows with the same non-null ID. Because ID itself is
        // nullable and SQLite treats NULLs as distinct in a unique index, any number of rows may
        // still carry a NULL ID. Each index-bearing table below follows the same name pattern,
        // index_<table>_<column>, which onValidateSchema checks by exact name.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_attachment_ID` ON `attachment` (`ID`)");
        // The category table mixes nullable timestamps (created_ime, modified_time, delete_time)
        // with NOT NULL integer state such as delete_flag, color, sequence and current_page.
        // Inserting a row that leaves one of those NOT NULL columns unset makes SQLite reject the
        // insert, since none of them declares a default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `folder_id` TEXT, `name` TEXT, `created_ime` INTEGER, `modified_time` INTEGER, `delete_flag` INTEGER NOT NULL, `type` INTEGER NOT NULL, `color` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `current_page` INTEGER NOT NULL, `extend_fields` TEXT, `parent_id` TEXT, `is_favorite` INTEGER NOT NULL, `delete_time` INTEGER, `cloud_sync` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `GUID` TEXT, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_category_ID` ON `category` (`ID`)");
        // Unlike most tables here, cloud_item_relation declares created_time, modified_time and
        // deleted_time as INTEGER NOT NULL. A row must therefore carry all three times, even when
        // it was never deleted. The validation entries for these columns set notNull to true to
        // match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_item_relation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `relation_data_type` TEXT, `relation_data_id` TEXT, `relation_info` TEXT, `created_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `deleted_time` INTEGER NOT NULL, `cloud_sync` INTEGER NOT NULL, `guid` TEXT, `unstruct_uuid` TEXT, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cloud_item_relation_ID` ON `cloud_item_relation` (`ID`)");
        // Brush rows keep their type, size, color, the two progress values, pressure_sense and
        // stability as NOT NULL integers. Only created_ime and the text columns may be NULL. The
        // upper-case column names here must be matched exactly by the keys in the validation map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_brush` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `BRUSH_TYPE` INTEGER NOT NULL, `BRUSH_SIZE` INTEGER NOT NULL, `BRUSH_COLOR` INTEGER NOT NULL, `SIZE_PROGRESS` INTEGER NOT NULL, `COLOR_ALPHA_PROGRESS` INTEGER NOT NULL, `pressure_sense` INTEGER NOT NULL, `stability` INTEGER NOT NULL, `created_ime` INTEGER, `IS_DELETE` INTEGER NOT NULL, `IS_SELECTED` INTEGER NOT NULL, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_note_brush_ID` ON `note_brush` (`ID`)");
        // note_lock holds per-note lock state: type and status, salt and encrypted password text,
        // copies of title, content and html, an owner id and an integer version. Only locked_type,
        // locked_status and locked_date_version are NOT NULL. Column spellings here are the ones
        // the validation map and any raw queries must use.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_lock` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `note_id` TEXT, `locked_type` INTEGER NOT NULL, `locked_status` INTEGER NOT NULL, `locked_salt` TEXT, `locked_encrypt_password` TEXT, `origin_title` TEXT, `origin_content` TEXT, `origin_html` TEXT, `userid` TEXT, `locked_date_version` INTEGER NOT NULL, `accout_name` TEXT, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_note_lock_ID` ON `note_lock` (`ID`)");
        // notes is the widest table, with 32 columns. page_ratio is REAL NOT NULL, so an entity
        // field for it must be a primitive floating value. is_content_cover and local_data1 sit
        // after the DATA1 to DATA5 columns, and the validation map lists the same 32 names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `category_id` TEXT, `note_title` TEXT, `has_cover` INTEGER NOT NULL, `page_ratio` REAL NOT NULL, `page_orientation` INTEGER NOT NULL, `background` TEXT, `created_time` INTEGER, `modified_time` INTEGER, `userid` TEXT, `is_favorite` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `delete_flag` INTEGER NOT NULL, `cloud_sync` INTEGER NOT NULL, `guid` TEXT, `unstruct_uuid` TEXT, `extend_fields` TEXT, `book_introduction` TEXT, `note_type` INTEGER NOT NULL, `note_template` TEXT, `note_icon` TEXT, `page_color` INTEGER NOT NULL, `delete_time` INTEGER, `origin_device_type` TEXT, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT, `local_data1` TEXT, `is_content_cover` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_notes_ID` ON `notes` (`ID`)");
        // note_page_book_mark names its spare columns data1 to data5 in lower case, unlike the
        // upper-case DATA columns of most other tables. The validation map below uses the same
        // lower-case keys, so the two must be changed together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_page_book_mark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `note_id` TEXT, `note_page_id` TEXT, `book_mark_name` TEXT, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_note_page_book_mark_ID` ON `note_page_book_mark` (`ID`)");
        // Outline rows point to a parent, a previous and a next outline by text id, plus the page
        // they belong to. Only level and type are NOT NULL. No foreign keys are declared, so the
        // database itself does not stop these ids from pointing at missing rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_outline` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `note_id` TEXT, `parent_outline_id` TEXT, `level` INTEGER NOT NULL, `pre_outline_id` TEXT, `next_outline_id` TEXT, `note_page_id` TEXT, `location` TEXT, `title` TEXT, `type` INTEGER NOT NULL, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_note_outline_ID` ON `note_outline` (`ID`)");
        // note_page rows belong to a note through notes_id and carry page_number, colour, ratio
        // and orientation as NOT NULL values. page_ratio is REAL like the matching column on
        // notes. local_data1 comes after the five DATA columns, as it does on notes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_page` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `notes_id` TEXT, `page_type` INTEGER NOT NULL, `page_number` INTEGER NOT NULL, `BACKGROUND` TEXT, `THUMBNAIL` TEXT, `cloud_sync` INTEGER NOT NULL, `created_ime` INTEGER, `modified_time` INTEGER, `is_delete` INTEGER NOT NULL, `GUID` TEXT, `unstruct_uuid` TEXT, `last_edited` INTEGER NOT NULL, `chapter_number` TEXT, `bkg_attachment_id` TEXT, `bkg_attachment_index` INTEGER NOT NULL, `page_color` INTEGER NOT NULL, `page_ratio` REAL NOT NULL, `page_orientation` INTEGER NOT NULL, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT, `local_data1` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_note_page_ID` ON `note_page` (`ID`)");
        // page_element stores position x, y as REAL and z as INTEGER, plus WIDTH, HEIGHT, ANGLE
        // and scale as REAL NOT NULL. Any element insert must therefore supply numeric geometry.
        // The type and stretch_splits columns follow the DATA columns, and the validation map
        // mirrors that order by name, not by position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `page_element` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `note_page_id` TEXT, `element_type` INTEGER NOT NULL, `x` REAL NOT NULL, `y` REAL NOT NULL, `z` INTEGER NOT NULL, `WIDTH` REAL NOT NULL, `HEIGHT` REAL NOT NULL, `ANGLE` REAL NOT NULL, `content_text` TEXT, `HTML` TEXT, `file_path` TEXT, `playback_progress` INTEGER NOT NULL, `cloud_sync` INTEGER NOT NULL, `created_ime` INTEGER, `modified_time` INTEGER, `is_delete` INTEGER NOT NULL, `unstruct_uuid` TEXT, `scale` REAL NOT NULL, `sourceDpi` INTEGER NOT NULL, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT, `type` INTEGER NOT NULL, `stretch_splits` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_page_element_ID` ON `page_element` (`ID`)");
        // recording_tag links a tag to an attachment, a page and a note by text ids. It stores the
        // tag position as x, y REAL and z INTEGER, all NOT NULL. tag_progress and tag_num are
        // TEXT, so any numeric meaning they carry is parsed outside the database.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recording_tag` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `attachment_id` TEXT, `note_page_id` TEXT, `note_id` TEXT, `tag_progress` TEXT, `x` REAL NOT NULL, `y` REAL NOT NULL, `z` INTEGER NOT NULL, `file_path` TEXT, `is_delete` INTEGER NOT NULL, `cloud_sync` INTEGER NOT NULL, `created_ime` INTEGER, `modified_time` INTEGER, `GUID` TEXT, `unstruct_uuid` TEXT, `tag_num` TEXT, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT, `local_data1` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recording_tag_ID` ON `recording_tag` (`ID`)");
        // The `index` column name is an SQL keyword. The backticks let it serve as a column name,
        // and any hand-written SQL that reads or writes it must quote it the same way. duration,
        // trans_status and tag_offset are NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recording_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `note_id` TEXT, `attachment_ids` TEXT, `index` INTEGER NOT NULL, `name` TEXT, `file_path` TEXT, `cloud_sync` INTEGER NOT NULL, `created_time` INTEGER, `modified_time` INTEGER, `duration` INTEGER NOT NULL, `is_delete` INTEGER NOT NULL, `trans_text` TEXT, `trans_status` INTEGER NOT NULL, `tag_offset` INTEGER NOT NULL, `guid` TEXT, `unstruct_uuid` TEXT, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recording_record_ID` ON `recording_record` (`ID`)");
        // transtext ties converted text to a note, a record, an attachment, page content and a
        // task by text ids. transtext_type, transtext_status and cloud_sync are the only NOT NULL
        // columns apart from the row id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transtext` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `note_id` TEXT, `record_id` TEXT, `note_attachment_id` TEXT, `page_content_id` TEXT, `task_id` TEXT, `transtext_type` INTEGER NOT NULL, `transtext_status` INTEGER NOT NULL, `content_text` TEXT, `cloud_sync` INTEGER NOT NULL, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_transtext_ID` ON `transtext` (`ID`)");
        // user_config is the only index-bearing table whose text key column is the lower-case
        // `id`. Its unique index is therefore named index_user_config_id, and the validation entry
        // uses the same lower-case name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_config` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT, `config_type` INTEGER NOT NULL, `config_detail_info` TEXT, `data_version` TEXT, `created_time` INTEGER, `modified_time` INTEGER, `is_deleted` INTEGER NOT NULL, `deleted_time` INTEGER NOT NULL, `cloud_sync` INTEGER NOT NULL, `guid` TEXT, `unstruct_uuid` TEXT, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT, `local_data1` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_config_id` ON `user_config` (`id`)");
        // In folders, level and sequence are TEXT, while category keeps sequence as INTEGER NOT
        // NULL. Code that sorts folders by sequence through SQL compares text, not numbers, for
        // example '10' sorts before '9'.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `folders` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ID` TEXT, `name` TEXT, `source` INTEGER NOT NULL, `category` INTEGER NOT NULL, `type` TEXT, `delete_flag` INTEGER NOT NULL, `modified_time` INTEGER, `folders_id` TEXT, `level` TEXT, `sequence` TEXT, `cloud_sync` INTEGER NOT NULL, `DATA1` TEXT, `DATA2` TEXT, `DATA3` TEXT, `DATA4` TEXT, `DATA5` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_folders_ID` ON `folders` (`ID`)");
        // From sticker onward, tables use a TEXT NOT NULL id as the primary key and declare no
        // secondary index. mutable_flag and favorite_flag carry DEFAULT 0, so an insert that omits
        // them stores 0. `order` is an SQL keyword and needs backticks in any raw SQL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker` (`id` TEXT NOT NULL, `name` TEXT, `category_id` TEXT, `resource_path` TEXT, `mutable_flag` INTEGER NOT NULL DEFAULT 0, `favorite_flag` INTEGER NOT NULL DEFAULT 0, `origin` INTEGER NOT NULL, `order` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `stretch_splits` TEXT, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, PRIMARY KEY(`id`))");
        // sticker_collection repeats the sticker bookkeeping columns, but its mutable_flag has no
        // DEFAULT. An insert must therefore supply it, and the validation entry accordingly
        // records a null default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_collection` (`id` TEXT NOT NULL, `name` TEXT, `icon_path` TEXT, `mutable_flag` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, PRIMARY KEY(`id`))");
        // cover rows point to a collection by collection_id text. orientation, origin, mutable,
        // the deletion flag and state, and the three times are all NOT NULL integers, with no
        // defaults.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cover` (`id` TEXT NOT NULL, `name` TEXT, `collection_id` TEXT, `file_path` TEXT, `orientation` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `mutable` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // cover_collection and paper_collection share the same eleven-column shape, with user_id,
        // cover_url and download_path as nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cover_collection` (`id` TEXT NOT NULL, `name` TEXT, `user_id` TEXT, `cover_url` TEXT, `download_path` TEXT, `origin` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // paper adds a NOT NULL type column to the cover-like shape. Apart from that it mirrors
        // cover, with a text primary key and no index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `paper` (`id` TEXT NOT NULL, `name` TEXT, `collection_id` TEXT, `orientation` INTEGER NOT NULL, `type` INTEGER NOT NULL, `file_path` TEXT, `mutable` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `paper_collection` (`id` TEXT NOT NULL, `name` TEXT, `user_id` TEXT, `cover_url` TEXT, `download_path` TEXT, `origin` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the schema identity row that RoomOpenHelper reads on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any earlier row with the same id, so running creation again
        // leaves exactly one hash row. The hash text must stay equal to the identity hash literal
        // given to the RoomOpenHelper constructor.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'adb665016cf5df1f9254f9d90fbfa694')");
      }

      // Called by RoomOpenHelper when a destructive migration is allowed and no migration path
      // exists. It drops all 21 tables, and their indices go with them in SQLite.
      // room_master_table is not dropped; the next createAllTables replaces its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `attachment`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `cloud_item_relation`");
        _db.execSQL("DROP TABLE IF EXISTS `note_brush`");
        _db.execSQL("DROP TABLE IF EXISTS `note_lock`");
        _db.execSQL("DROP TABLE IF EXISTS `notes`");
        _db.execSQL("DROP TABLE IF EXISTS `note_page_book_mark`");
        _db.execSQL("DROP TABLE IF EXISTS `note_outline`");
        _db.execSQL("DROP TABLE IF EXISTS `note_page`");
        _db.execSQL("DROP TABLE IF EXISTS `page_element`");
        _db.execSQL("DROP TABLE IF EXISTS `recording_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `recording_record`");
        _db.execSQL("DROP TABLE IF EXISTS `transtext`");
        _db.execSQL("DROP TABLE IF EXISTS `user_config`");
        _db.execSQL("DROP TABLE IF EXISTS `folders`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_collection`");
        _db.execSQL("DROP TABLE IF EXISTS `cover`");
        _db.execSQL("DROP TABLE IF EXISTS `cover_collection`");
        _db.execSQL("DROP TABLE IF EXISTS `paper`");
        _db.execSQL("DROP TABLE IF EXISTS `paper_collection`");
        // mCallbacks comes from the database builder and may be null when none were added. Each
        // registered callback hears about the destructive migration only after every table is
        // gone, so it sees an empty schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file. It only forwards the event to the registered
      // callbacks in list order, so those callbacks can seed data into tables that now exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open once creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored before the tracker and callbacks run, so anything they call through
        // this database already has a live connection.
        mDatabase = _db;
        // The invalidation tracker is set up before the user callbacks run, so writes made inside
        // an onOpen callback are already tracked for observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before any migration step runs, this drops Room's FTS content-sync triggers so that table
      // rewrites do not fire them. None of the 21 tables is registered as FTS here, as the empty
      // shadow-table map shows.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs restoring after a migration, because no FTS triggers were set up in the
      // first place.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // RoomOpenHelper calls this after creating or migrating the file. Each block builds the
      // expected TableInfo for one table, reads the real one with TableInfo.read, and stops at the
      // first mismatch. The returned message names the table and entity and prints both
      // descriptions. A false result makes RoomOpenHelper fail the open with that text, so a
      // migration that misses a column surfaces here.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count: attachment has 19 columns, _id through
        // content_text plus DATA1 to DATA5. Each Column takes a name, SQL type, notNull flag,
        // primary-key position (1 for the key, 0 otherwise), default value and source marker.
        final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(19);
        // Primary-key position 1 marks _id as the only key column. notNull is false because the
        // CREATE statement writes INTEGER PRIMARY KEY without NOT NULL, and that is how SQLite
        // reports the column back.
        _columnsAttachment.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("notes_id", new TableInfo.Column("notes_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("note_page_id", new TableInfo.Column("note_page_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("page_element_id", new TableInfo.Column("page_element_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true here, matching attach_type INTEGER NOT NULL in the CREATE statement.
        // Changing one side without the other makes equals fail at the next validation.
        _columnsAttachment.put("attach_type", new TableInfo.Column("attach_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("created_ime", new TableInfo.Column("created_ime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("is_delete", new TableInfo.Column("is_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("unstruct_uuid", new TableInfo.Column("unstruct_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("playback_progress", new TableInfo.Column("playback_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("content_text", new TableInfo.Column("content_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachment.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set, because no table in this schema declares foreign keys. Deletes and drops
        // can therefore run in any order without tripping constraints.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttachment = new HashSet<TableInfo.Index>(1);
        // The expected index is unique over the single column ID in ascending order. The name has
        // to match the one used in the CREATE INDEX statement.
        _indicesAttachment.add(new TableInfo.Index("index_attachment_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoAttachment = new TableInfo("attachment", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
        // TableInfo.read queries the live schema for the named table, so the comparison reflects
        // what is actually on disk after creation or migration.
        final TableInfo _existingAttachment = TableInfo.read(_db, "attachment");
        // For example, if a migration forgot content_text, the live table would report 18 columns
        // against 19 expected. equals fails, this branch returns at once, and category and the
        // later tables are never examined in that run.
        if (! _infoAttachment.equals(_existingAttachment)) {
          return new RoomOpenHelper.ValidationResult(false, "attachment(com.huawei.hinote.data.entity.AttachmentEntity).\n"
                  + " Expected:\n" + _infoAttachment + "\n"
                  + " Found:\n" + _existingAttachment);
        }
        // category expects 23 columns: 18 named columns plus DATA1 to DATA5. The NOT NULL set is
        // delete_flag, type, color, sequence, current_page, is_favorite, cloud_sync and is_top.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(23);
        _columnsCategory.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("folder_id", new TableInfo.Column("folder_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("created_ime", new TableInfo.Column("created_ime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("delete_flag", new TableInfo.Column("delete_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("current_page", new TableInfo.Column("current_page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("extend_fields", new TableInfo.Column("extend_fields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("is_top", new TableInfo.Column("is_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("GUID", new TableInfo.Column("GUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(1);
        _indicesCategory.add(new TableInfo.Index("index_category_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "category(com.huawei.hinote.data.entity.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // cloud_item_relation expects 17 columns. created_time, modified_time, deleted_time,
        // is_deleted and cloud_sync are NOT NULL, matching the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsCloudItemRelation = new HashMap<String, TableInfo.Column>(17);
        _columnsCloudItemRelation.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("relation_data_type", new TableInfo.Column("relation_data_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("relation_data_id", new TableInfo.Column("relation_data_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("relation_info", new TableInfo.Column("relation_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("created_time", new TableInfo.Column("created_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("deleted_time", new TableInfo.Column("deleted_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("unstruct_uuid", new TableInfo.Column("unstruct_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudItemRelation.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudItemRelation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudItemRelation = new HashSet<TableInfo.Index>(1);
        _indicesCloudItemRelation.add(new TableInfo.Index("index_cloud_item_relation_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoCloudItemRelation = new TableInfo("cloud_item_relation", _columnsCloudItemRelation, _foreignKeysCloudItemRelation, _indicesCloudItemRelation);
        final TableInfo _existingCloudItemRelation = TableInfo.read(_db, "cloud_item_relation");
        if (! _infoCloudItemRelation.equals(_existingCloudItemRelation)) {
          return new RoomOpenHelper.ValidationResult(false, "cloud_item_relation(com.huawei.hinote.data.entity.CloudItemRelationEntity).\n"
                  + " Expected:\n" + _infoCloudItemRelation + "\n"
                  + " Found:\n" + _existingCloudItemRelation);
        }
        // note_brush expects 17 columns. The upper-case keys such as BRUSH_TYPE and IS_SELECTED
        // must match the CREATE text exactly, since the map is keyed by those strings.
        final HashMap<String, TableInfo.Column> _columnsNoteBrush = new HashMap<String, TableInfo.Column>(17);
        _columnsNoteBrush.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("BRUSH_TYPE", new TableInfo.Column("BRUSH_TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("BRUSH_SIZE", new TableInfo.Column("BRUSH_SIZE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("BRUSH_COLOR", new TableInfo.Column("BRUSH_COLOR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("SIZE_PROGRESS", new TableInfo.Column("SIZE_PROGRESS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("COLOR_ALPHA_PROGRESS", new TableInfo.Column("COLOR_ALPHA_PROGRESS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("pressure_sense", new TableInfo.Column("pressure_sense", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("stability", new TableInfo.Column("stability", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("created_ime", new TableInfo.Column("created_ime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("IS_DELETE", new TableInfo.Column("IS_DELETE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("IS_SELECTED", new TableInfo.Column("IS_SELECTED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteBrush.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteBrush = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoteBrush = new HashSet<TableInfo.Index>(1);
        _indicesNoteBrush.add(new TableInfo.Index("index_note_brush_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoNoteBrush = new TableInfo("note_brush", _columnsNoteBrush, _foreignKeysNoteBrush, _indicesNoteBrush);
        final TableInfo _existingNoteBrush = TableInfo.read(_db, "note_brush");
        if (! _infoNoteBrush.equals(_existingNoteBrush)) {
          return new RoomOpenHelper.ValidationResult(false, "note_brush(com.huawei.hinote.data.entity.NoteBrushEntity).\n"
                  + " Expected:\n" + _infoNoteBrush + "\n"
                  + " Found:\n" + _existingNoteBrush);
        }
        // note_lock expects 18 columns. locked_type, locked_status and locked_date_version are the
        // NOT NULL integers; every other non-key column may be NULL.
        final HashMap<String, TableInfo.Column> _columnsNoteLock = new HashMap<String, TableInfo.Column>(18);
        _columnsNoteLock.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("note_id", new TableInfo.Column("note_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("locked_type", new TableInfo.Column("locked_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("locked_status", new TableInfo.Column("locked_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("locked_salt", new TableInfo.Column("locked_salt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("locked_encrypt_password", new TableInfo.Column("locked_encrypt_password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("origin_title", new TableInfo.Column("origin_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("origin_content", new TableInfo.Column("origin_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("origin_html", new TableInfo.Column("origin_html", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("userid", new TableInfo.Column("userid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("locked_date_version", new TableInfo.Column("locked_date_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("accout_name", new TableInfo.Column("accout_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteLock.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteLock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoteLock = new HashSet<TableInfo.Index>(1);
        _indicesNoteLock.add(new TableInfo.Index("index_note_lock_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoNoteLock = new TableInfo("note_lock", _columnsNoteLock, _foreignKeysNoteLock, _indicesNoteLock);
        final TableInfo _existingNoteLock = TableInfo.read(_db, "note_lock");
        if (! _infoNoteLock.equals(_existingNoteLock)) {
          return new RoomOpenHelper.ValidationResult(false, "note_lock(com.huawei.hinote.data.entity.NoteLockEntity).\n"
                  + " Expected:\n" + _infoNoteLock + "\n"
                  + " Found:\n" + _existingNoteLock);
        }
        // notes expects 32 columns, the largest map here. page_ratio is the one REAL NOT NULL
        // column; has_cover, page_orientation, is_favorite, is_top, delete_flag, cloud_sync,
        // note_type, page_color and is_content_cover are NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<String, TableInfo.Column>(32);
        _columnsNotes.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("note_title", new TableInfo.Column("note_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("has_cover", new TableInfo.Column("has_cover", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("page_ratio", new TableInfo.Column("page_ratio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("page_orientation", new TableInfo.Column("page_orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("background", new TableInfo.Column("background", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("created_time", new TableInfo.Column("created_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("userid", new TableInfo.Column("userid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("is_top", new TableInfo.Column("is_top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("delete_flag", new TableInfo.Column("delete_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("unstruct_uuid", new TableInfo.Column("unstruct_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("extend_fields", new TableInfo.Column("extend_fields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("book_introduction", new TableInfo.Column("book_introduction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("note_type", new TableInfo.Column("note_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("note_template", new TableInfo.Column("note_template", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("note_icon", new TableInfo.Column("note_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("page_color", new TableInfo.Column("page_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("origin_device_type", new TableInfo.Column("origin_device_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("local_data1", new TableInfo.Column("local_data1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotes.put("is_content_cover", new TableInfo.Column("is_content_cover", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotes = new HashSet<TableInfo.Index>(1);
        _indicesNotes.add(new TableInfo.Index("index_notes_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final TableInfo _existingNotes = TableInfo.read(_db, "notes");
        if (! _infoNotes.equals(_existingNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "notes(com.huawei.hinote.data.entity.NoteMainEntity).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        // note_page_book_mark expects 10 columns, none of them NOT NULL. Its spare columns are
        // keyed in lower case as data1 to data5, matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsNotePageBookMark = new HashMap<String, TableInfo.Column>(10);
        _columnsNotePageBookMark.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePageBookMark.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePageBookMark.put("note_id", new TableInfo.Column("note_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePageBookMark.put("note_page_id", new TableInfo.Column("note_page_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePageBookMark.put("book_mark_name", new TableInfo.Column("book_mark_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePageBookMark.put("data1", new TableInfo.Column("data1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePageBookMark.put("data2", new TableInfo.Column("data2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePageBookMark.put("data3", new TableInfo.Column("data3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePageBookMark.put("data4", new TableInfo.Column("data4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePageBookMark.put("data5", new TableInfo.Column("data5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotePageBookMark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotePageBookMark = new HashSet<TableInfo.Index>(1);
        _indicesNotePageBookMark.add(new TableInfo.Index("index_note_page_book_mark_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoNotePageBookMark = new TableInfo("note_page_book_mark", _columnsNotePageBookMark, _foreignKeysNotePageBookMark, _indicesNotePageBookMark);
        final TableInfo _existingNotePageBookMark = TableInfo.read(_db, "note_page_book_mark");
        if (! _infoNotePageBookMark.equals(_existingNotePageBookMark)) {
          return new RoomOpenHelper.ValidationResult(false, "note_page_book_mark(com.huawei.hinote.data.entity.NotePageBookMarkEntity).\n"
                  + " Expected:\n" + _infoNotePageBookMark + "\n"
                  + " Found:\n" + _existingNotePageBookMark);
        }
        // note_outline expects 16 columns. Only level and type are NOT NULL; the linking ids to
        // parent, previous and next outlines are nullable text.
        final HashMap<String, TableInfo.Column> _columnsNoteOutline = new HashMap<String, TableInfo.Column>(16);
        _columnsNoteOutline.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("note_id", new TableInfo.Column("note_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("parent_outline_id", new TableInfo.Column("parent_outline_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("pre_outline_id", new TableInfo.Column("pre_outline_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("next_outline_id", new TableInfo.Column("next_outline_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("note_page_id", new TableInfo.Column("note_page_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNoteOutline.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteOutline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoteOutline = new HashSet<TableInfo.Index>(1);
        _indicesNoteOutline.add(new TableInfo.Index("index_note_outline_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoNoteOutline = new TableInfo("note_outline", _columnsNoteOutline, _foreignKeysNoteOutline, _indicesNoteOutline);
        final TableInfo _existingNoteOutline = TableInfo.read(_db, "note_outline");
        if (! _infoNoteOutline.equals(_existingNoteOutline)) {
          return new RoomOpenHelper.ValidationResult(false, "note_outline(com.huawei.hinote.data.entity.NoteOutlineEntity).\n"
                  + " Expected:\n" + _infoNoteOutline + "\n"
                  + " Found:\n" + _existingNoteOutline);
        }
        // note_page expects 26 columns, ending with local_data1. page_ratio is REAL NOT NULL, and
        // page_type, page_number, cloud_sync, is_delete, last_edited, bkg_attachment_index,
        // page_color and page_orientation are NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsNotePage = new HashMap<String, TableInfo.Column>(26);
        _columnsNotePage.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("notes_id", new TableInfo.Column("notes_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("page_type", new TableInfo.Column("page_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("page_number", new TableInfo.Column("page_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("BACKGROUND", new TableInfo.Column("BACKGROUND", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("THUMBNAIL", new TableInfo.Column("THUMBNAIL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("created_ime", new TableInfo.Column("created_ime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("is_delete", new TableInfo.Column("is_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("GUID", new TableInfo.Column("GUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("unstruct_uuid", new TableInfo.Column("unstruct_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("last_edited", new TableInfo.Column("last_edited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("chapter_number", new TableInfo.Column("chapter_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("bkg_attachment_id", new TableInfo.Column("bkg_attachment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("bkg_attachment_index", new TableInfo.Column("bkg_attachment_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("page_color", new TableInfo.Column("page_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("page_ratio", new TableInfo.Column("page_ratio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("page_orientation", new TableInfo.Column("page_orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotePage.put("local_data1", new TableInfo.Column("local_data1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotePage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotePage = new HashSet<TableInfo.Index>(1);
        _indicesNotePage.add(new TableInfo.Index("index_note_page_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoNotePage = new TableInfo("note_page", _columnsNotePage, _foreignKeysNotePage, _indicesNotePage);
        final TableInfo _existingNotePage = TableInfo.read(_db, "note_page");
        if (! _infoNotePage.equals(_existingNotePage)) {
          return new RoomOpenHelper.ValidationResult(false, "note_page(com.huawei.hinote.data.entity.NotePageEntity).\n"
                  + " Expected:\n" + _infoNotePage + "\n"
                  + " Found:\n" + _existingNotePage);
        }
        // page_element expects 28 columns. Its geometry columns x, y, WIDTH, HEIGHT, ANGLE and
        // scale are REAL NOT NULL, while z, element_type, sourceDpi and type are NOT NULL
        // integers.
        final HashMap<String, TableInfo.Column> _columnsPageElement = new HashMap<String, TableInfo.Column>(28);
        _columnsPageElement.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("note_page_id", new TableInfo.Column("note_page_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("element_type", new TableInfo.Column("element_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("x", new TableInfo.Column("x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("y", new TableInfo.Column("y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("z", new TableInfo.Column("z", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("WIDTH", new TableInfo.Column("WIDTH", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("HEIGHT", new TableInfo.Column("HEIGHT", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("ANGLE", new TableInfo.Column("ANGLE", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("content_text", new TableInfo.Column("content_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("HTML", new TableInfo.Column("HTML", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("playback_progress", new TableInfo.Column("playback_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("created_ime", new TableInfo.Column("created_ime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("is_delete", new TableInfo.Column("is_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("unstruct_uuid", new TableInfo.Column("unstruct_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("scale", new TableInfo.Column("scale", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("sourceDpi", new TableInfo.Column("sourceDpi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElement.put("stretch_splits", new TableInfo.Column("stretch_splits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPageElement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPageElement = new HashSet<TableInfo.Index>(1);
        _indicesPageElement.add(new TableInfo.Index("index_page_element_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoPageElement = new TableInfo("page_element", _columnsPageElement, _foreignKeysPageElement, _indicesPageElement);
        final TableInfo _existingPageElement = TableInfo.read(_db, "page_element");
        if (! _infoPageElement.equals(_existingPageElement)) {
          return new RoomOpenHelper.ValidationResult(false, "page_element(com.huawei.hinote.data.entity.PageElementEntity).\n"
                  + " Expected:\n" + _infoPageElement + "\n"
                  + " Found:\n" + _existingPageElement);
        }
        // recording_tag expects 23 columns. x and y are REAL NOT NULL, z is INTEGER NOT NULL, and
        // tag_progress and tag_num are nullable text.
        final HashMap<String, TableInfo.Column> _columnsRecordingTag = new HashMap<String, TableInfo.Column>(23);
        _columnsRecordingTag.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("attachment_id", new TableInfo.Column("attachment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("note_page_id", new TableInfo.Column("note_page_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("note_id", new TableInfo.Column("note_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("tag_progress", new TableInfo.Column("tag_progress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("x", new TableInfo.Column("x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("y", new TableInfo.Column("y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("z", new TableInfo.Column("z", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("is_delete", new TableInfo.Column("is_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("created_ime", new TableInfo.Column("created_ime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("GUID", new TableInfo.Column("GUID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("unstruct_uuid", new TableInfo.Column("unstruct_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("tag_num", new TableInfo.Column("tag_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingTag.put("local_data1", new TableInfo.Column("local_data1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordingTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordingTag = new HashSet<TableInfo.Index>(1);
        _indicesRecordingTag.add(new TableInfo.Index("index_recording_tag_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoRecordingTag = new TableInfo("recording_tag", _columnsRecordingTag, _foreignKeysRecordingTag, _indicesRecordingTag);
        final TableInfo _existingRecordingTag = TableInfo.read(_db, "recording_tag");
        if (! _infoRecordingTag.equals(_existingRecordingTag)) {
          return new RoomOpenHelper.ValidationResult(false, "recording_tag(com.huawei.hinote.data.entity.RecordingTagEntity).\n"
                  + " Expected:\n" + _infoRecordingTag + "\n"
                  + " Found:\n" + _existingRecordingTag);
        }
        // recording_record expects 22 columns. The key `index` is stored without backticks,
        // because the map holds the bare column name that TableInfo.read reports.
        final HashMap<String, TableInfo.Column> _columnsRecordingRecord = new HashMap<String, TableInfo.Column>(22);
        _columnsRecordingRecord.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("note_id", new TableInfo.Column("note_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("attachment_ids", new TableInfo.Column("attachment_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("created_time", new TableInfo.Column("created_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("is_delete", new TableInfo.Column("is_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("trans_text", new TableInfo.Column("trans_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("trans_status", new TableInfo.Column("trans_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("tag_offset", new TableInfo.Column("tag_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("unstruct_uuid", new TableInfo.Column("unstruct_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordingRecord.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordingRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordingRecord = new HashSet<TableInfo.Index>(1);
        _indicesRecordingRecord.add(new TableInfo.Index("index_recording_record_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoRecordingRecord = new TableInfo("recording_record", _columnsRecordingRecord, _foreignKeysRecordingRecord, _indicesRecordingRecord);
        final TableInfo _existingRecordingRecord = TableInfo.read(_db, "recording_record");
        if (! _infoRecordingRecord.equals(_existingRecordingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "recording_record(com.huawei.hinote.data.entity.RecordItemEntity).\n"
                  + " Expected:\n" + _infoRecordingRecord + "\n"
                  + " Found:\n" + _existingRecordingRecord);
        }
        // transtext expects 16 columns. Only transtext_type, transtext_status and cloud_sync are
        // NOT NULL besides the row id.
        final HashMap<String, TableInfo.Column> _columnsTransText = new HashMap<String, TableInfo.Column>(16);
        _columnsTransText.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("note_id", new TableInfo.Column("note_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("note_attachment_id", new TableInfo.Column("note_attachment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("page_content_id", new TableInfo.Column("page_content_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("task_id", new TableInfo.Column("task_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("transtext_type", new TableInfo.Column("transtext_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("transtext_status", new TableInfo.Column("transtext_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("content_text", new TableInfo.Column("content_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransText.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransText = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransText = new HashSet<TableInfo.Index>(1);
        _indicesTransText.add(new TableInfo.Index("index_transtext_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoTransText = new TableInfo("transtext", _columnsTransText, _foreignKeysTransText, _indicesTransText);
        final TableInfo _existingTransText = TableInfo.read(_db, "transtext");
        if (! _infoTransText.equals(_existingTransText)) {
          return new RoomOpenHelper.ValidationResult(false, "transtext(com.huawei.hinote.data.entity.TransTextEntity).\n"
                  + " Expected:\n" + _infoTransText + "\n"
                  + " Found:\n" + _existingTransText);
        }
        // user_config expects 18 columns. The text key and its unique index both use the
        // lower-case name id, and deleted_time is NOT NULL here.
        final HashMap<String, TableInfo.Column> _columnsUserConfig = new HashMap<String, TableInfo.Column>(18);
        _columnsUserConfig.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("config_type", new TableInfo.Column("config_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("config_detail_info", new TableInfo.Column("config_detail_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("data_version", new TableInfo.Column("data_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("created_time", new TableInfo.Column("created_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("deleted_time", new TableInfo.Column("deleted_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("unstruct_uuid", new TableInfo.Column("unstruct_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("local_data1", new TableInfo.Column("local_data1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserConfig = new HashSet<TableInfo.Index>(1);
        _indicesUserConfig.add(new TableInfo.Index("index_user_config_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        final TableInfo _infoUserConfig = new TableInfo("user_config", _columnsUserConfig, _foreignKeysUserConfig, _indicesUserConfig);
        final TableInfo _existingUserConfig = TableInfo.read(_db, "user_config");
        if (! _infoUserConfig.equals(_existingUserConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "user_config(com.huawei.hinote.data.entity.UserConfigEntity).\n"
                  + " Expected:\n" + _infoUserConfig + "\n"
                  + " Found:\n" + _existingUserConfig);
        }
        // folders expects 17 columns. type, level and sequence are nullable TEXT, while source,
        // category, delete_flag and cloud_sync are NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsFolders = new HashMap<String, TableInfo.Column>(17);
        _columnsFolders.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("ID", new TableInfo.Column("ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("delete_flag", new TableInfo.Column("delete_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("folders_id", new TableInfo.Column("folders_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("sequence", new TableInfo.Column("sequence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("cloud_sync", new TableInfo.Column("cloud_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("DATA1", new TableInfo.Column("DATA1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("DATA2", new TableInfo.Column("DATA2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("DATA3", new TableInfo.Column("DATA3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("DATA4", new TableInfo.Column("DATA4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolders.put("DATA5", new TableInfo.Column("DATA5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFolders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFolders = new HashSet<TableInfo.Index>(1);
        _indicesFolders.add(new TableInfo.Index("index_folders_ID", true, Arrays.asList("ID"), Arrays.asList("ASC")));
        final TableInfo _infoFolders = new TableInfo("folders", _columnsFolders, _foreignKeysFolders, _indicesFolders);
        final TableInfo _existingFolders = TableInfo.read(_db, "folders");
        if (! _infoFolders.equals(_existingFolders)) {
          return new RoomOpenHelper.ValidationResult(false, "folders(com.huawei.hinote.data.entity.FoldersEntity).\n"
                  + " Expected:\n" + _infoFolders + "\n"
                  + " Found:\n" + _existingFolders);
        }
        // sticker expects 20 columns. The key is id TEXT with notNull true and primary-key
        // position 1, because the CREATE statement declares it NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSticker = new HashMap<String, TableInfo.Column>(20);
        _columnsSticker.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("resource_path", new TableInfo.Column("resource_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is the string "0", matching DEFAULT 0 in the CREATE statement; favorite_flag
        // on the next line carries the same default. If one side drops or changes the default,
        // validation fails.
        _columnsSticker.put("mutable_flag", new TableInfo.Column("mutable_flag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("favorite_flag", new TableInfo.Column("favorite_flag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("cloud_sync_state", new TableInfo.Column("cloud_sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("stretch_splits", new TableInfo.Column("stretch_splits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("data1", new TableInfo.Column("data1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("data2", new TableInfo.Column("data2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("data3", new TableInfo.Column("data3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("data4", new TableInfo.Column("data4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSticker.put("data5", new TableInfo.Column("data5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSticker = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set, because sticker declares no CREATE INDEX. Adding an index in the
        // schema would require adding it here too.
        final HashSet<TableInfo.Index> _indicesSticker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSticker = new TableInfo("sticker", _columnsSticker, _foreignKeysSticker, _indicesSticker);
        final TableInfo _existingSticker = TableInfo.read(_db, "sticker");
        if (! _infoSticker.equals(_existingSticker)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker(com.huawei.hinote.data.sticker.entity.StickerEntity).\n"
                  + " Expected:\n" + _infoSticker + "\n"
                  + " Found:\n" + _existingSticker);
        }
        // sticker_collection expects 18 columns. Its mutable_flag has a null default here, unlike
        // the one on sticker, mirroring the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsStickerCollection = new HashMap<String, TableInfo.Column>(18);
        _columnsStickerCollection.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("mutable_flag", new TableInfo.Column("mutable_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("cloud_sync_state", new TableInfo.Column("cloud_sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("data1", new TableInfo.Column("data1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("data2", new TableInfo.Column("data2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("data3", new TableInfo.Column("data3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("data4", new TableInfo.Column("data4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCollection.put("data5", new TableInfo.Column("data5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerCollection = new TableInfo("sticker_collection", _columnsStickerCollection, _foreignKeysStickerCollection, _indicesStickerCollection);
        final TableInfo _existingStickerCollection = TableInfo.read(_db, "sticker_collection");
        if (! _infoStickerCollection.equals(_existingStickerCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_collection(com.huawei.hinote.data.sticker.entity.StickerCollectionEntity).\n"
                  + " Expected:\n" + _infoStickerCollection + "\n"
                  + " Found:\n" + _existingStickerCollection);
        }
        // cover expects 12 columns with a text primary key and no indices. Every integer column is
        // NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCover = new HashMap<String, TableInfo.Column>(12);
        _columnsCover.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("collection_id", new TableInfo.Column("collection_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("mutable", new TableInfo.Column("mutable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("cloud_sync_state", new TableInfo.Column("cloud_sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCover.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCover = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCover = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCover = new TableInfo("cover", _columnsCover, _foreignKeysCover, _indicesCover);
        final TableInfo _existingCover = TableInfo.read(_db, "cover");
        if (! _infoCover.equals(_existingCover)) {
          return new RoomOpenHelper.ValidationResult(false, "cover(com.huawei.hinote.data.cover.entity.CoverEntity).\n"
                  + " Expected:\n" + _infoCover + "\n"
                  + " Found:\n" + _existingCover);
        }
        // cover_collection expects 11 columns. name, user_id, cover_url and download_path are the
        // nullable text columns.
        final HashMap<String, TableInfo.Column> _columnsCoverCollection = new HashMap<String, TableInfo.Column>(11);
        _columnsCoverCollection.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("download_path", new TableInfo.Column("download_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("cloud_sync_state", new TableInfo.Column("cloud_sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverCollection.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCoverCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCoverCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCoverCollection = new TableInfo("cover_collection", _columnsCoverCollection, _foreignKeysCoverCollection, _indicesCoverCollection);
        final TableInfo _existingCoverCollection = TableInfo.read(_db, "cover_collection");
        if (! _infoCoverCollection.equals(_existingCoverCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "cover_collection(com.huawei.hinote.data.cover.entity.CoverCollectionEntity).\n"
                  + " Expected:\n" + _infoCoverCollection + "\n"
                  + " Found:\n" + _existingCoverCollection);
        }
        // paper expects 13 columns, the cover shape plus a NOT NULL type.
        final HashMap<String, TableInfo.Column> _columnsPaper = new HashMap<String, TableInfo.Column>(13);
        _columnsPaper.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("collection_id", new TableInfo.Column("collection_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("mutable", new TableInfo.Column("mutable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("cloud_sync_state", new TableInfo.Column("cloud_sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaper.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaper = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaper = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaper = new TableInfo("paper", _columnsPaper, _foreignKeysPaper, _indicesPaper);
        final TableInfo _existingPaper = TableInfo.read(_db, "paper");
        if (! _infoPaper.equals(_existingPaper)) {
          return new RoomOpenHelper.ValidationResult(false, "paper(com.huawei.hinote.data.paper.entity.PaperEntity).\n"
                  + " Expected:\n" + _infoPaper + "\n"
                  + " Found:\n" + _existingPaper);
        }
        // paper_collection expects 11 columns, the same shape as cover_collection, and it is the
        // last table checked.
        final HashMap<String, TableInfo.Column> _columnsPaperCollection = new HashMap<String, TableInfo.Column>(11);
        _columnsPaperCollection.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("download_path", new TableInfo.Column("download_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("cloud_sync_state", new TableInfo.Column("cloud_sync_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaperCollection.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaperCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaperCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaperCollection = new TableInfo("paper_collection", _columnsPaperCollection, _foreignKeysPaperCollection, _indicesPaperCollection);
        final TableInfo _existingPaperCollection = TableInfo.read(_db, "paper_collection");
        if (! _infoPaperCollection.equals(_existingPaperCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "paper_collection(com.huawei.hinote.data.paper.entity.PaperCollectionEntity).\n"
                  + " Expected:\n" + _infoPaperCollection + "\n"
                  + " Found:\n" + _existingPaperCollection);
        }
        // Reached only when all 21 tables match. The null message is never shown.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "adb665016cf5df1f9254f9d90fbfa694", "f98703057fd3c3a1360b50c464dd6d8c");
    // The file name and context come straight from the DatabaseConfiguration the builder made. The
    // RoomOpenHelper callback is what connects SQLite's create, upgrade and open events to the
    // delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is created by the factory held in the configuration, so the builder decides which
    // SQLite binding backs the database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that records which of the listed tables changed, so observers registered on
  // them can be notified.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table has an FTS shadow table and no database views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The 21 names follow the same order as createAllTables. A table missing from this list would
    // not notify observers when it changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "attachment","category","cloud_item_relation","note_brush","note_lock","notes","note_page_book_mark","note_outline","note_page","page_element","recording_tag","recording_record","transtext","user_config","folders","sticker","sticker_collection","cover","cover_collection","paper","paper_collection");
  }

  // Deletes every row from every table but keeps the schema and room_master_table.
  @Override
  public void clearAllTables() {
    // Rejects a call from the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the RoomDatabase methods rather than _db directly, so the
      // invalidation tracker sees the deletes when the transaction ends. All 21 deletes commit
      // together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `attachment`");
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `cloud_item_relation`");
      _db.execSQL("DELETE FROM `note_brush`");
      _db.execSQL("DELETE FROM `note_lock`");
      _db.execSQL("DELETE FROM `notes`");
      _db.execSQL("DELETE FROM `note_page_book_mark`");
      _db.execSQL("DELETE FROM `note_outline`");
      _db.execSQL("DELETE FROM `note_page`");
      _db.execSQL("DELETE FROM `page_element`");
      _db.execSQL("DELETE FROM `recording_tag`");
      _db.execSQL("DELETE FROM `recording_record`");
      _db.execSQL("DELETE FROM `transtext`");
      _db.execSQL("DELETE FROM `user_config`");
      _db.execSQL("DELETE FROM `folders`");
      _db.execSQL("DELETE FROM `sticker`");
      _db.execSQL("DELETE FROM `sticker_collection`");
      _db.execSQL("DELETE FROM `cover`");
      _db.execSQL("DELETE FROM `cover_collection`");
      _db.execSQL("DELETE FROM `paper`");
      _db.execSQL("DELETE FROM `paper_collection`");
      // If any DELETE throws, this line is skipped and endTransaction rolls back every delete
      // already run.
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction whether the deletes succeeded or failed, so the
      // checkpoint and VACUUM below run in both cases.
      super.endTransaction();
      // A full WAL checkpoint writes pending log pages into the main file before VACUUM rebuilds
      // it. The returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller was already inside an outer
      // transaction, endTransaction only closed the nested level, so the rows are cleared but the
      // file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation needs. Room uses this
  // to check that every required converter was supplied to the builder. Each list comes from a
  // static method on the matching implementation class.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AttachmentDao.class, AttachmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoteOutlineDao.class, NoteOutlineDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotesMainDao.class, NotesMainDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotePageDao.class, NotePageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoteBrushDao.class, NoteBrushDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecordingTagDao.class, RecordingTagDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PageElementDao.class, PageElementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserConfigDao.class, UserConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CloudItemRelationDao.class, CloudItemRelationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoteLockDao.class, NoteLockDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FoldersDao.class, FoldersDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookMarkDao.class, BookMarkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecordItemDao.class, RecordItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TransTextDao.class, TransTextDao_Impl.getRequiredConverters());
    // StickerDao_Impl exposes its list through emptyClassList rather than getRequiredConverters,
    // and the map records whatever that method returns.
    _typeConvertersMap.put(StickerDao.class, StickerDao_Impl.emptyClassList());
    _typeConvertersMap.put(StickerCollectionDao.class, StickerCollectionDao_Impl.getRequiredConverters());
    // CoverDao_Impl likewise supplies its list through getEmptyClassList; the key is still the
    // CoverDao interface.
    _typeConvertersMap.put(CoverDao.class, CoverDao_Impl.getEmptyClassList());
    _typeConvertersMap.put(CoverCollectionDao.class, CoverCollectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PaperCollectionDao.class, PaperCollectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PaperDao.class, PaperDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns a new empty set each call, because no auto-migration spec classes are declared for
  // this database.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto migrations exist, so the map argument is ignored and a fixed-size empty list is
  // returned. Upgrades rely on migrations the builder supplies, or on destructive migration.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Double-checked lazy creation. The unsynchronized read on the volatile field serves every call
  // after the first, and the synchronized block handles the race to build it.
  @Override
  public AttachmentDao getAttachmentDao() {
    // Fast path: once the DAO exists, callers never take the lock.
    if (_attachmentDao != null) {
      return _attachmentDao;
    } else {
      // The lock is the database instance itself, shared by all 21 getters. Two threads building
      // different DAOs at the same time therefore wait on each other, but only during first
      // creation.
      synchronized(this) {
        // The field is checked again inside the lock because another thread may have built the DAO
        // while this one waited. Without this check two instances could be made and the first one
        // lost.
        if(_attachmentDao == null) {
          _attachmentDao = new AttachmentDao_Impl(this);
        }
        return _attachmentDao;
      }
    }
  }

  // Same lazy, build-once pattern as getAttachmentDao. The outline DAO is bound to this database
  // instance.
  @Override
  public NoteOutlineDao getNoteOutlineDao() {
    if (_noteOutlineDao != null) {
      return _noteOutlineDao;
    } else {
      synchronized(this) {
        if(_noteOutlineDao == null) {
          _noteOutlineDao = new NoteOutlineDao_Impl(this);
        }
        return _noteOutlineDao;
      }
    }
  }

  // Lazily builds the notes DAO once per database object. Later calls return the cached instance
  // without locking.
  @Override
  public NotesMainDao getNotesMainDao() {
    if (_notesMainDao != null) {
      return _notesMainDao;
    } else {
      synchronized(this) {
        if(_notesMainDao == null) {
          _notesMainDao = new NotesMainDao_Impl(this);
        }
        return _notesMainDao;
      }
    }
  }

  // Page DAO, built under the shared monitor on first use. The inner null check keeps it to a
  // single instance even when several threads arrive together.
  @Override
  public NotePageDao getNotePageDao() {
    if (_notePageDao != null) {
      return _notePageDao;
    } else {
      synchronized(this) {
        if(_notePageDao == null) {
          _notePageDao = new NotePageDao_Impl(this);
        }
        return _notePageDao;
      }
    }
  }

  // Brush DAO, created on first request. The volatile field makes the finished object visible to
  // threads that skip the lock.
  @Override
  public NoteBrushDao getNoteBrushDao() {
    if (_noteBrushDao != null) {
      return _noteBrushDao;
    } else {
      synchronized(this) {
        if(_noteBrushDao == null) {
          _noteBrushDao = new NoteBrushDao_Impl(this);
        }
        return _noteBrushDao;
      }
    }
  }

  // Recording-tag DAO, cached after first creation in the same double-checked manner.
  @Override
  public RecordingTagDao getRecordingTagDao() {
    if (_recordingTagDao != null) {
      return _recordingTagDao;
    } else {
      synchronized(this) {
        if(_recordingTagDao == null) {
          _recordingTagDao = new RecordingTagDao_Impl(this);
        }
        return _recordingTagDao;
      }
    }
  }

  // Page-element DAO. The first call pays for the lock, and all later calls return the stored
  // reference directly.
  @Override
  public PageElementDao getPageElementDao() {
    if (_pageElementDao != null) {
      return _pageElementDao;
    } else {
      synchronized(this) {
        if(_pageElementDao == null) {
          _pageElementDao = new PageElementDao_Impl(this);
        }
        return _pageElementDao;
      }
    }
  }

  // User-config DAO, built once and passed this database so its queries run on the same open
  // helper.
  @Override
  public UserConfigDao getUserConfigDao() {
    if (_userConfigDao != null) {
      return _userConfigDao;
    } else {
      synchronized(this) {
        if(_userConfigDao == null) {
          _userConfigDao = new UserConfigDao_Impl(this);
        }
        return _userConfigDao;
      }
    }
  }

  // Category DAO with the same build-once guarantee as the other getters.
  @Override
  public CategoryDao getCategoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  // Cloud item relation DAO, cached in a volatile field after the first synchronized creation.
  @Override
  public CloudItemRelationDao getCloudItemRelationDao() {
    if (_cloudItemRelationDao != null) {
      return _cloudItemRelationDao;
    } else {
      synchronized(this) {
        if(_cloudItemRelationDao == null) {
          _cloudItemRelationDao = new CloudItemRelationDao_Impl(this);
        }
        return _cloudItemRelationDao;
      }
    }
  }

  // Note-lock DAO, lazily created. The re-check inside the lock prevents a second instance.
  @Override
  public NoteLockDao getNoteLockDao() {
    if (_noteLockDao != null) {
      return _noteLockDao;
    } else {
      synchronized(this) {
        if(_noteLockDao == null) {
          _noteLockDao = new NoteLockDao_Impl(this);
        }
        return _noteLockDao;
      }
    }
  }

  // Folders DAO, built on demand under the instance monitor.
  @Override
  public FoldersDao getFoldersDao() {
    if (_foldersDao != null) {
      return _foldersDao;
    } else {
      synchronized(this) {
        if(_foldersDao == null) {
          _foldersDao = new FoldersDao_Impl(this);
        }
        return _foldersDao;
      }
    }
  }

  // Bookmark DAO, created once and reused for the lifetime of this database object.
  @Override
  public BookMarkDao getBookMarkDao() {
    if (_bookMarkDao != null) {
      return _bookMarkDao;
    } else {
      synchronized(this) {
        if(_bookMarkDao == null) {
          _bookMarkDao = new BookMarkDao_Impl(this);
        }
        return _bookMarkDao;
      }
    }
  }

  // Record-item DAO, following the shared double-checked creation pattern.
  @Override
  public RecordItemDao getRecordItemDao() {
    if (_recordItemDao != null) {
      return _recordItemDao;
    } else {
      synchronized(this) {
        if(_recordItemDao == null) {
          _recordItemDao = new RecordItemDao_Impl(this);
        }
        return _recordItemDao;
      }
    }
  }

  // Trans-text DAO, built on first use and returned directly afterwards.
  @Override
  public TransTextDao getTransTextDao() {
    if (_transTextDao != null) {
      return _transTextDao;
    } else {
      synchronized(this) {
        if(_transTextDao == null) {
          _transTextDao = new TransTextDao_Impl(this);
        }
        return _transTextDao;
      }
    }
  }

  // Sticker DAO, created lazily. Its converter list is registered through emptyClassList above.
  @Override
  public StickerDao getStickerDao() {
    if (_stickerDao != null) {
      return _stickerDao;
    } else {
      synchronized(this) {
        if(_stickerDao == null) {
          _stickerDao = new StickerDao_Impl(this);
        }
        return _stickerDao;
      }
    }
  }

  // Sticker collection DAO, cached after its first synchronized construction.
  @Override
  public StickerCollectionDao getStickerCollectionDao() {
    if (_stickerCollectionDao != null) {
      return _stickerCollectionDao;
    } else {
      synchronized(this) {
        if(_stickerCollectionDao == null) {
          _stickerCollectionDao = new StickerCollectionDao_Impl(this);
        }
        return _stickerCollectionDao;
      }
    }
  }

  // Cover DAO, lazily built. Its converter list is registered through getEmptyClassList above.
  @Override
  public CoverDao getCoverDao() {
    if (_coverDao != null) {
      return _coverDao;
    } else {
      synchronized(this) {
        if(_coverDao == null) {
          _coverDao = new CoverDao_Impl(this);
        }
        return _coverDao;
      }
    }
  }

  // Cover collection DAO with the same build-once behaviour.
  @Override
  public CoverCollectionDao getCoverCollectionDao() {
    if (_coverCollectionDao != null) {
      return _coverCollectionDao;
    } else {
      synchronized(this) {
        if(_coverCollectionDao == null) {
          _coverCollectionDao = new CoverCollectionDao_Impl(this);
        }
        return _coverCollectionDao;
      }
    }
  }

  // Paper collection DAO, created once under the shared lock.
  @Override
  public PaperCollectionDao getPaperCollectionDao() {
    if (_paperCollectionDao != null) {
      return _paperCollectionDao;
    } else {
      synchronized(this) {
        if(_paperCollectionDao == null) {
          _paperCollectionDao = new PaperCollectionDao_Impl(this);
        }
        return _paperCollectionDao;
      }
    }
  }

  // Paper DAO, the last of the 21 getters. Like the others, it returns the same instance on every
  // call after the first.
  @Override
  public PaperDao getPaperDao() {
    if (_paperDao != null) {
      return _paperDao;
    } else {
      synchronized(this) {
        if(_paperDao == null) {
          _paperDao = new PaperDao_Impl(this);
        }
        return _paperDao;
      }
    }
  }
}
