/*
 * Keeps the local category table in step with cloud space through the AbstractDataHelper sync
 * callbacks. getLocalIds reports each category's id with its dirty flag and recycle status.
 * queryResults turns requested categories, each with its folder embedded, into JSON.
 * buildUpdateResults merges downloaded records by modified time, and applySyncData stores the
 * cloud guid after an upload. filterIds deletes categories after moving notes in the category and
 * its child categories to the unclassified category and marking them for upload; removeIds deletes
 * through the inherited deleteCategory.
 */
package com.huawei.hinote.cloud.helper;

import android.text.TextUtils;

import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.data.CategoryContent;
import com.huawei.hinote.cloud.mapper.CategoryMapper;
import com.huawei.hinote.cloud.mapper.FolderMapper;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.FoldersEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.utils.CategoryDbUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 数据表Category的云空间数据辅助类
 *
 */
public class CategoryDataHelper extends AbstractDataHelper<CategoryEntity> {
	/**
	 * 单例
	 */
	public static final CategoryDataHelper instance = new CategoryDataHelper();

	/**
	 * The private constructor leaves the static instance as the only object, so all callers share
	 * it.
	 */
	private CategoryDataHelper() {
	}

	/**
	 * 根据id bath 命令去删除本地数据库数据
	 *
	 * @param idList id list
	 */
	@Override
	public void removeIds(List<String> idList) {
		// An empty list is logged and returns before any database access.
		if (CollectionUtils.isEmpty(idList)) {
			Logger.info("HwHiNoteCloud: CategoryDataHelper", "deleteByIdList: idList is empty");
			return;
		}

		Logger.info("HwHiNoteCloud: CategoryDataHelper", "deleteByIdList: idList {0}", idList.size());
		// Each id is handed on its own to the inherited deleteCategory.
		idList.forEach(this::deleteCategory);
	}

	/**
	 * delete data
	 * 
	 * @param idList idList
	 * @return delete data list
	 */
	@Override
	public List<String> filterIds(List<String> idList) {
		Logger.info("HwHiNoteCloud: CategoryDataHelper", "deleteData: idList {0}", idList);
		if (CollectionUtils.isEmpty(idList)) {
			return new ArrayList<>();
		}

		// 记录删除本地成功的数据id
		List<String> deletedIds = new ArrayList<>();

		for (String id : idList) {
			// Ids with no local row are skipped.
			CategoryEntity category = AppDatabase.getInstance().getCategoryDao().getCategoryById(id);
			if (category == null) {
				// 如果数据不存在，则无需执行任何操作。
				continue;
			}

			// 被删除标签及其子标签下的笔记切换回默认标签，并标记为待同步
			List<CategoryEntity> allChildCategory = CategoryDaoImpl.getInstance()
					.getAllChildCategoryExcludeDel(category.getId());
			// The category is added to its own child list so that one loop resets notes across the
			// whole subtree. For example, deleting A with children B and C resets notes that point
			// to B, C or A.
			allChildCategory.add(category);

			// Only notes returned for getReUploadNoteIds are considered. The list is reloaded for
			// each deleted id and shared by every category in that subtree.
			List<NoteMainEntity> notesById = NotesMainDaoImpl.getInstance().getNotesById(getReUploadNoteIds());
			for (CategoryEntity categoryEntity : allChildCategory) {
				resetNoteCategories(notesById, categoryEntity.getId());
			}

			// The row is deleted only after its notes have been moved.
			CategoryDaoImpl.getInstance().deleteCategory(category);
			deletedIds.add(category.getId());
		}
		return idList;
	}

	/**
	 * A null note list means there is nothing to reset.
	 */
	private void resetNoteCategories(List<NoteMainEntity> reUploadNotes, String id) {
		if (reUploadNotes == null) {
			return;
		}
		reUploadNotes.forEach(noteMainEntity -> resetNoteCategory(id, noteMainEntity));
	}

	private static void resetNoteCategory(String categoryId, NoteMainEntity noteMainEntity) {
		// Only a note whose category id matches exactly is changed. Setting sync state 1 and a
		// fresh modified time marks it for the next upload.
		if (noteMainEntity != null && TextUtils.equals(categoryId, noteMainEntity.getCategoryId())) {
			noteMainEntity.setCategoryId(CategoryDbUtils.getUnclassifiedCategoryUuid());
			noteMainEntity.setCloudSyncState(1);
			noteMainEntity.setModifiedTime(System.currentTimeMillis());
			NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
		}
	}

	/**
	 * Categories report haveFile 0, so there are no file downloads to finish and this only logs.
	 */
	@Override
	public void handleUnstructSync(List<UnstructData> addList, List<UnstructData> modifiedList,
			Map<Integer, List<String>> failedIds) {
		Logger.debug("HwHiNoteCloud: CategoryDataHelper", "onUnStructDataDownloadEnd");
	}

	/**
	 * 查询本地数据id
	 */
	@Override
	public List<LocalId> getLocalIds(int action, List<String> spaceIdList) {
		Logger.info("HwHiNoteCloud: CategoryDataHelper", "queryLocalIds: status {0}", action);

		// 根据status过滤数据
		Collection<CategoryEntity> categoryEntities;

		// Action 1 reports every entity (as for notes) and action 0 only changed ones; any other
		// value yields an empty list rather than an error.
		if (action == 1) {
			categoryEntities = AbstractDataHelper.getAllCategoriesIncludeRecentDelete();
		} else if (action == 0) {
			categoryEntities = AbstractDataHelper.getAllCategoriesIncludeRecentDelete().stream().filter(entity -> entity.getCloudSyncState() == 1).collect(Collectors.toList());
		} else {
			return new ArrayList<>();
		}

		// 转换为sdk需要的确定格式LocalId
		return categoryEntities.stream().filter(Objects::nonNull).collect(Collectors.toList()).stream()
				.map(CategoryDataHelper::toLocalId).filter(Objects::nonNull).collect(Collectors.toList());

	}

	/**
	 * haveFile is always 0, dirty copies the cloud sync state, and the recycle status comes from
	 * the delete tag. Only dirty entries are logged.
	 */
	private static LocalId toLocalId(CategoryEntity categoryEntity) {
		LocalId localId = new LocalId();
		localId.setId(categoryEntity.getId());
		localId.setHaveFile(0);
		localId.setDirty(categoryEntity.getCloudSyncState());
		localId.setRecycleStatus(CloudSyncUtils.toRecycleStatus(categoryEntity.getDeleteTag()));
		if (localId.getDirty() == 1) {
			Logger.info("HwHiNoteCloud: CategoryDataHelper", "queryLocalIds changed->{0}", localId.toString());
		}
		return localId;
	}

	/**
	 * 根据id list去查询本地数据库数据
	 *
	 * @param idList id list
	 * @param queryFailedIds queryFailedIds
	 * @return query result
	 */
	@Override
	public List<QueryResult> queryResults(List<String> idList, Set<String> queryFailedIds) {
		Logger.info("HwHiNoteCloud: CategoryDataHelper", "dataQueryByIds: ids {0}",
				CollectionUtils.safeSize(idList));

		// With a null failure set the method returns an empty list without loading anything.
		if (CollectionUtils.isEmpty(idList) || (queryFailedIds == null)) {
			return new ArrayList<>();
		}

		// Ids that cannot be loaded map to null and are dropped, so the result can be shorter than
		// idList.
		return idList.stream().map(id -> buildQueryResult(queryFailedIds, id)).filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	private QueryResult buildQueryResult(Set<String> queryFailedIds, String id) {
		QueryResult result = new QueryResult();
		result.setId(id); /* 对应的luid */

		// 数据读取逻辑
		CategoryEntity categoryEntity = getCategoryById(id);
		// A missing row records a failure in queryFailedIds and returns null.
		if (categoryEntity == null) {
			Logger.error("HwHiNoteCloud: CategoryDataHelper", "categoryEntity is null,uuid:{0}", id);
			queryFailedIds.add("entity is null");
			return null;
		}
		// The category's folder is loaded by folder id and mapped into the JSON together with the
		// category.
		FoldersEntity folderEntity = getFolderById(categoryEntity.getFolderId());
		CategoryContent.Folder folder = FolderMapper.INSTANCE.toFolder(folderEntity);
		result.setData(CloudSyncUtils.toJson(CategoryMapper.INSTANCE.toCategory(categoryEntity, folder)));

		// 删除标志 回收站状态
		result.setRecycleStatus(CloudSyncUtils.toRecycleStatus(categoryEntity.getDeleteTag()));

		// Recycle time is always sent as 0.
		result.setRecycleTime(0L);
		return result;
	}

	/**
	 * 构建更新结果
	 * 
	 * @param addDataList 需要新增的数据列表，其中存放云空间的数据。
	 * @param updateDataList 需要更新的数据列表，其中存放云空间的数据。
	 * @return 存放更新结果的集合，其中存放的更新结果元素id对应云空间的id
	 */
	@Override
	public List<UpdateResult> buildUpdateResults(List<SyncData> addDataList,
			List<SyncData> updateDataList) {
		Logger.info("HwHiNoteCloud: CategoryDataHelper",
				"updateStructData: addDataList {0}, updateDataList {1}", getListSize(addDataList),
				getListSize(updateDataList));

		// Added and updated records are handled the same way, giving one UpdateResult for each
		// merged record.
		return CloudSyncUtils.mergeNonNull(addDataList, updateDataList).stream()
				.map(this::processSyncData)
				.collect(Collectors.toList());
	}

	private UpdateResult processSyncData(SyncData syncData) {
		UpdateResult updateResult = new UpdateResult();

		// 生成需要更新结果，更新过程中的错误后续统一处理
		updateResult.setGuid(syncData.getGuid());
		// Recycle status is preset to 2. The id is set only when a category is saved or kept, so a
		// record that fails mapping returns with just the guid.
		updateResult.setRecycleStatus(2);

		CategoryMapper mapper = CategoryMapper.INSTANCE;
		CategoryContent categoryItem = mapper.toCategoryContent(syncData);
		CategoryEntity newCategoryEntity = mapper.toCategoryEntity(categoryItem);
		if (categoryItem == null || newCategoryEntity == null) {
			return updateResult;
		}

		newCategoryEntity.setGuid(syncData.getGuid());

		// 查询本地已有数据
		CategoryEntity old = getCategoryById(newCategoryEntity.getId());

		// 内置标签保留本地名称
		if (CategoryDbUtils.isSystemCategory(newCategoryEntity.getId()) && old != null) {
			// A system category keeps its local name even when the cloud version is saved.
			newCategoryEntity.setName(old.getName());
		}

		// An existing row goes through the modified-time comparison; an unknown id is saved
		// directly.
		if (old != null) {
			resolveExistingCategory(old, newCategoryEntity, categoryItem.getFolder(), updateResult);
		} else {
			saveCategory(newCategoryEntity, categoryItem.getFolder(), updateResult);
		}
		return updateResult;
	}

	/**
	 * 本地数据已存在时合并云空间数据
	 */
	private void resolveExistingCategory(CategoryEntity old, CategoryEntity newCategoryEntity,
			CategoryContent.Folder folder, UpdateResult updateResult) {
		// If the local time is after the cloud time, the local row is kept; otherwise the cloud
		// version replaces it. For example, local 2000 and cloud 1000 keep the local row, and a
		// synced row is then flagged again.
		if (CloudSyncUtils.isTimeAfter(old.getModifiedTime(), newCategoryEntity.getModifiedTime())) {
			// 保留本地数据
			updateResult.setId(old.getId());
			if (old.getCloudSyncState() == 0
					&& !CloudSyncUtils.isSameTime(old.getModifiedTime(), newCategoryEntity.getModifiedTime())) {
				// 本地已同步但修改时间与云空间不一致，重新标记为待同步
				Logger.warn("HwHiNoteCloud: CategoryDataHelper", "data maybe conflict,sync again.");
				old.setCloudSyncState(1);
				CategoryDaoImpl.getInstance().updateCategory(old);
			}
		} else {
			// 保存云空间下数据
			saveCategory(newCategoryEntity, folder, updateResult);

			// markCloudDataToLocal runs here as well as inside saveCategory.
			CloudSyncJobController.getInstance().markCloudDataToLocal();
		}

	}

	/**
	 * 在数据保存之后更新同步结果
	 */
	@Override
	public void applySyncData(List<SyncData> addResult, List<SyncData> modifiedResult, List<String> deleteIds,
			List<String> failedIds) {
		Logger.info("HwHiNoteCloud: CategoryDataHelper",
				"updateSyncResult: addResult {0}, modifiedResult {1}, deleteIds {2}, failedIds {3}",
				getListSize(addResult), getListSize(modifiedResult), getListSize(deleteIds),
				getListSize(failedIds));

		// Only added and modified records are applied; deleteIds and failedIds are logged only.
		CloudSyncUtils.mergeNonNull(addResult, modifiedResult).forEach(this::applySyncResult);
	}

	private void applySyncResult(SyncData syncData) {
		// Without both a luid and a guid, the local row cannot be matched to the cloud record.
		if (StringUtils.isEmpty(syncData.getLuid()) || StringUtils.isEmpty(syncData.getGuid())) {
			Logger.warn("HwHiNoteCloud: CategoryDataHelper",
					"updateSyncResult: luid or guid of sync data is null, ignore.");
			return;
		}

		CategoryMapper mapper = CategoryMapper.INSTANCE;

		CategoryContent categoryItem = mapper.toCategoryContent(syncData);
		CategoryEntity old = getCategoryById(syncData.getLuid());
		if (old != null && categoryItem != null) {
			// The dirty flag is cleared only when the uploaded time equals the local time. A row
			// uploaded at 1000 but edited to 1500 since then stays dirty for the next sync, though
			// its guid is still stored.
			if (Objects.equals(categoryItem.getModifiedTime(), old.getModifiedTime())) {
				old.setCloudSyncState(0);
			}

			old.setGuid(syncData.getGuid());
			saveCategory(old);
		}

	}

	/**
	 * The downloaded category is stored as synced (state 0), its folder is then merged, and the
	 * result carries the local id.
	 */
	private void saveCategory(CategoryEntity newCategoryEntity, CategoryContent.Folder folder, UpdateResult updateResult) {
		CloudSyncJobController.getInstance().markCloudDataToLocal();
		newCategoryEntity.setCloudSyncState(0);
		saveCategory(newCategoryEntity);
		// The folder is merged after the category is saved; a category with no folder skips this
		// step.
		if (folder != null) {
			handleFolderConflict(folder);
		}
		updateResult.setId(newCategoryEntity.getId());
	}

	/**
	 * folder处理同category
	 */
	private void handleFolderConflict(CategoryContent.Folder folder) {
		// An existing folder whose time is not before the cloud time, ties included, is kept and
		// marked state 1 for upload. Otherwise, or when no local folder exists, the cloud folder
		// is saved with state 0.
		FoldersEntity old = getFolderById(folder.getId());
		if (old != null) {
			if (CloudSyncUtils.isTimeNotBefore(old.getModifiedTime(), folder.getModifiedTime())) {
				// 保存本地数据，并重新上传该数据
				old.setCloudSyncState(1);
				saveFolder(old);
			} else {
				FoldersEntity newEntity = FolderMapper.INSTANCE.toFoldersEntity(folder);
				newEntity.setCloudSyncState(0);
				saveFolder(newEntity);
			}
		} else {
			FoldersEntity newEntity = FolderMapper.INSTANCE.toFoldersEntity(folder);
			newEntity.setCloudSyncState(0);
			saveFolder(newEntity);
		}

	}

}
