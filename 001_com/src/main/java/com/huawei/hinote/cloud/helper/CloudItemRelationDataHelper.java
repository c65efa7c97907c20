/*
 * Syncs the cloud item relation table, where a "memonote" row links a note to its ordered pages.
 * getLocalIds first repairs relations, flagging missing or stale ones and deleting duplicates,
 * then reports ids; note relations whose note is not in spaceIdList are reported clean and passed
 * to cacheLocalIds. queryResults rebuilds the page list of dirty note relations before serializing
 * them. buildUpdateResults merges downloaded relations by modified time, with local winning ties,
 * and applySyncData stores the guid and unstruct uuid and clears the dirty flag once the uploaded
 * time matches.
 */
package com.huawei.hinote.cloud.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.data.relation.CloudItemRelation;
import com.huawei.hinote.cloud.data.relation.CloudItemRelationContent;
import com.huawei.hinote.cloud.mapper.CloudItemRelationMapper;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.clouddatarelation.CloudItemRelationDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.CloudItemRelationEntity;
import com.huawei.hinote.data.entity.ItemKeyInfo;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PairedItemKeyInfo;
import com.huawei.hinote.data.profile.ProfileProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 数据表CloudItemRelation的云空间数据辅助类
 *
 */
public class CloudItemRelationDataHelper extends AbstractDataHelper<CloudItemRelationEntity> {
	/**
	 * instance of CloudItemRelationDataHelper
	 */
	public static final CloudItemRelationDataHelper instance = new CloudItemRelationDataHelper();

	/**
	 * The private constructor leaves the static instance as the only object.
	 */
	private CloudItemRelationDataHelper() {
	}

	/**
	 * 根据id bath 命令去删除本地数据库数据
	 *
	 * @param idList id list
	 */
	@Override
	public void removeIds(List<String> idList) {
		Logger.info("HwHiNoteCloud: CloudItemRelationDataHelper", "deleteByIdList: idList {0}", idList);
		// Deletion is done entirely by filterIds, whose returned list is discarded here.
		filterIds(idList);
	}

	@Override
	public List<String> filterIds(List<String> idList) {
		Logger.info("HwHiNoteCloud: CloudItemRelationDataHelper", "deleteData: idList {0}", idList);
		if (CollectionUtils.isEmpty(idList)) {
			return new ArrayList<>();
		}

		// Each id is deleted directly by id, with no check that the row exists.
		idList.forEach(CloudItemRelationDataHelper::deleteRelationById);
		return idList;
	}

	private static void deleteRelationById(String id) {
		AppDatabase.getInstance().getCloudItemRelationDao().deletedEntityById(id);
	}

	@Override
	public void handleUnstructSync(List<UnstructData> addList, List<UnstructData> modifiedList,
			Map<Integer, List<String>> failedIds) {
		// Relations report haveFile 0 and empty file lists, so this only logs.
		Logger.debug("HwHiNoteCloud: CloudItemRelationDataHelper", "onUnStructDataDownloadEnd");
	}

	/**
	 * 查询本地数据id
	 */
	@Override
	public List<LocalId> getLocalIds(int action, List<String> spaceIdList) {
		Logger.info("HwHiNoteCloud: CloudItemRelationDataHelper", "queryLocalIds: status {0}", action);
		// The repair runs before the table is read, so rows it deletes or updates are already
		// reflected in the list read next.
		repairNoteRelations();
		List<CloudItemRelationEntity> tmpRelations = CloudItemRelationDaoImpl.getInstance()
				.getAllCloudDataRelationEntity();

		// 关联的note不在云空间id列表中的relation
		List<LocalId> removeRelationList = new ArrayList<>();
		// Every relation produces a LocalId; toLocalId never returns null, so the filter drops
		// nothing.
		List<LocalId> localIds = tmpRelations.stream().map(cloudItemRelationEntity -> toLocalId(spaceIdList,
						removeRelationList, cloudItemRelationEntity))
				.filter(Objects::nonNull).collect(Collectors.toList());
		// The inherited cacheLocalIds receives the note relations whose note was missing from
		// spaceIdList.
		cacheLocalIds(removeRelationList);
		return localIds;
	}

	/**
	 * repair note relations, 清理无用relation
	 */
	private void repairNoteRelations() {
		// The profile cache is refreshed before the loop. Only notes passing
		// isSupportFullEdit(note, true) are checked.
		List<NoteMainEntity> allNote = NotesMainDaoImpl.getInstance().getAllNote();
		ProfileProcessor.getInstance().refreshCache();
		for (NoteMainEntity noteEntity : allNote) {
			if (!CloudNotesUtils.isSupportFullEdit(noteEntity, true)) {
				continue;
			}
			List<CloudItemRelationEntity> relationEntities = CloudItemRelationDaoImpl.getInstance()
					.getCloudDataRelationEntity("memonote", noteEntity.getId());
			if (CollectionUtils.isEmpty(relationEntities)) {
				// 笔记缺少关系数据，标记重新生成
				Logger.info("HwHiNoteCloud: CloudItemRelationDataHelper", "lost item relation,add it");
				CloudItemRelationDaoImpl.getInstance().updateNoteItemRelationEntityFlag(noteEntity.getId());
				continue;
			}
			// The first relation is kept as the canonical one. If its modified time is earlier
			// than the note's, for example relation 1000 and note 1200, the note's relation is
			// flagged to be regenerated.
			CloudItemRelationEntity itemEntity = relationEntities.get(0);
			if (itemEntity.getModifiedTime() < noteEntity.getModifiedTime()) {
				// 标记重新生成relation info
				CloudItemRelationDaoImpl.getInstance().updateNoteItemRelationEntityFlag(noteEntity.getId());
			}
			if (relationEntities.size() == 1) {
				continue;
			}
			// 删除多余的关系数据
			for (int i = 1, size = relationEntities.size(); i < size; ++i) {
				// Indexes from 1 upward are deleted, so a note with three relations keeps only the
				// one at index 0.
				CloudItemRelationEntity uselessEntity = relationEntities.get(i);
				AppDatabase.getInstance().getCloudItemRelationDao().deletedEntityById(uselessEntity.getId());
			}
		}
	}

	/**
	 * 根据id list去查询本地数据库数据
	 *
	 * @param idList id list
	 * @param failedMap failedMap
	 * @return query result
	 */
	@Override
	public List<QueryResult> queryResults(List<String> idList, Set<String> failedMap) {
		Logger.info("HwHiNoteCloud: CloudItemRelationDataHelper", "dataQueryByIds: ids {0}",
				CollectionUtils.safeSize(idList));

		// A null failure map returns an empty list. The map is not passed on, so failed lookups
		// are never recorded in it.
		if (CollectionUtils.isEmpty(idList) || (failedMap == null)) {
			Logger.warn("HwHiNoteCloud: CloudItemRelationDataHelper", "dataQueryByIds: id list is empty.");
			return new ArrayList<>();
		}

		return idList.stream()
				.map(this::buildQueryResult)
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	/**
	 * Returns null for an id that is not dirty or has no row, and the caller drops those entries.
	 */
	@Nullable
	private QueryResult buildQueryResult(String id) {
		// 对于不需要上传的元素，不填入结果
		if (!isIdDirty(id)) {
			Logger.error("HwHiNoteCloud: CloudItemRelationDataHelper", "is not need upload:{0}", id);
			return null;
		}
		CloudItemRelationEntity cloudDataRelationEntity = CloudItemRelationDaoImpl.getInstance()
				.getCloudDataRelationEntity(id);
		if (cloudDataRelationEntity == null) {
			Logger.error("HwHiNoteCloud: CloudItemRelationDataHelper", "local is null,uuid:{0}", id);
			return null;
		}
		// Relation info is rebuilt and saved before mapping, so the uploaded JSON carries the
		// current page list.
		generateCloudItemRelationDetailInfo(cloudDataRelationEntity);
		CloudItemRelationContent cloudItemRelationContent = CloudItemRelationMapper.INSTANCE
				.toCloudItemRelationContent(cloudDataRelationEntity);
		CloudItemRelation cloudItemRelation = new CloudItemRelation();
		cloudItemRelation.setContent(cloudItemRelationContent);
		cloudItemRelation.setFileList(new ArrayList<>());
		QueryResult result = new QueryResult();
		result.setId(id);
		// Relations are sent with empty file lists and a fixed recycle status of 2.
		result.setFileList(new ArrayList<>());
		result.setUnstruct_uuuid(cloudDataRelationEntity.getUnStructUuid());
		result.setRecycleStatus(2);
		result.setData(CloudSyncUtils.toJson(cloudItemRelation));
		return result;
	}

	/**
	 * A memonote relation whose note id is empty, or absent from spaceIdList (or spaceIdList is
	 * empty), is reported with dirty 0 and collected in removeRelationList; other types keep their
	 * stored sync state. For example, with spaceIdList [n1], a relation to n2 is collected.
	 */
	private static LocalId toLocalId(List<String> spaceIdList, List<LocalId> removeRelationList,
			CloudItemRelationEntity type) {
		LocalId localId = new LocalId();
		localId.setId(type.getId());
		localId.setHaveFile(0);
		localId.setRecycleStatus(2);
		localId.setDirty(type.getCloudSyncState());
		if ("memonote".equals(type.getRelationDataType())) {
			// 验证note是否已在云空间记录，未记录则加入列表
			String relationDataId = type.getRelationDataId();
			if (TextUtils.isEmpty(relationDataId) || CollectionUtils.isEmpty(spaceIdList)
					|| !spaceIdList.contains(relationDataId)) {
				localId.setDirty(0);
				removeRelationList.add(localId);
			}
		}
		return localId;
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
		Logger.info("HwHiNoteCloud: CloudItemRelationDataHelper",
				"updateStructData: addDataList {0}, updateDataList {1}", getListSize(addDataList),
				getListSize(updateDataList));

		// One UpdateResult per merged record; processSyncData never returns null, so the filter
		// removes nothing.
		return CloudSyncUtils.mergeNonNull(addDataList, updateDataList).stream()
				.map(this::processSyncData)
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	private UpdateResult processSyncData(SyncData syncData) {
		UpdateResult updateResult = new UpdateResult();

		// 生成需要更新结果，更新过程中的错误后续统一处理
		updateResult.setGuid(syncData.getGuid());
		updateResult.setRecycleStatus(2);
		CloudItemRelationMapper mapper = CloudItemRelationMapper.INSTANCE;
		CloudItemRelation cloudItemRelation = mapper.toCloudItemRelation(syncData);
		// A record that cannot be mapped returns a result with only the guid and recycle status.
		if (cloudItemRelation == null || cloudItemRelation.getContent() == null) {
			return updateResult;
		}
		CloudItemRelationEntity newCloudRelationEntity = mapper.toCloudItemRelationEntity(cloudItemRelation.getContent());
		if (newCloudRelationEntity == null) {
			return updateResult;
		}
		newCloudRelationEntity.setGuid(syncData.getGuid());
		newCloudRelationEntity.setUnStructUuid(syncData.getUnstruct_uuid());
		// The downloaded entity is marked synced and given the cloud guid and unstruct uuid before
		// it is compared with the local row.
		newCloudRelationEntity.setCloudSyncState(0);
		CloudItemRelationEntity old = CloudItemRelationDaoImpl.getInstance()
				.getCloudDataRelationEntity(newCloudRelationEntity.getId());

		// 本地已存在该关系数据时，合并数据
		if (old != null) {
			resolveExistingRelation(syncData, newCloudRelationEntity, old, updateResult);
		} else {
			// A new relation is inserted without deleting anything first, because old is null.
			saveRelation(newCloudRelationEntity, null, updateResult);
		}
		return updateResult;
	}

	private void resolveExistingRelation(@NonNull SyncData syncData,
			@NonNull CloudItemRelationEntity newRelation, @NonNull CloudItemRelationEntity old,
			@NonNull UpdateResult updateResult) {

		// When the local time is not before the cloud time, ties included, the local row is kept
		// and the result points to its id. For example, local 1500 and cloud 1000 keep the local
		// row, and a row already synced is flagged for upload again.
		if (CloudSyncUtils.isTimeNotBefore(old.getModifiedTime(), newRelation.getModifiedTime())) {
			// 更新该条数据的uuid等数据为最新同步下来的数据
			old.setGuid(syncData.getGuid());
			old.setUnStructUuid(syncData.getUnstruct_uuid());
			updateResult.setId(old.getId());

			if (old.getCloudSyncState() == 0
					&& !CloudSyncUtils.isSameTime(old.getModifiedTime(), newRelation.getModifiedTime())) {
				// 本地已同步但修改时间与云空间不一致，重新标记为待同步
				Logger.warn("HwHiNoteCloud: CloudItemRelationDataHelper", "data maybe conflict,sync again.");
				old.setCloudSyncState(1);
				AppDatabase.getInstance().getCloudItemRelationDao().insertOrReplace(old);
			}
		} else {
			// 表里数据更新，以服务器的数据为准
			saveRelation(newRelation, old, updateResult);
		}
	}

	/**
	 * 在数据保存之后更新同步结果
	 */
	@Override
	public void applySyncData(List<SyncData> addResult, List<SyncData> modifiedResult, List<String> deleteIds,
			List<String> failedIds) {
		Logger.info("HwHiNoteCloud: CloudItemRelationDataHelper",
				"updateSyncResult: addResult {0}, modifiedResult {1}, deleteIds {2}, failedIds {3}",
				getListSize(addResult), getListSize(modifiedResult), getListSize(deleteIds),
				getListSize(failedIds));

		// Only added and modified records are applied; deleteIds and failedIds are logged only.
		CloudSyncUtils.mergeNonNull(addResult, modifiedResult).forEach(CloudItemRelationDataHelper::applySyncResult);
	}

	private static void applySyncResult(SyncData syncData) {
		// Null records and records missing a luid or guid are skipped.
		if (syncData == null || StringUtils.isEmpty(syncData.getLuid()) || StringUtils.isEmpty(syncData.getGuid())) {
			Logger.warn("HwHiNoteCloud: CloudItemRelationDataHelper",
					"updateSyncResult: luid or guid of sync data is null, ignore.");
			return;
		}

		CloudItemRelationMapper mapper = CloudItemRelationMapper.INSTANCE;
		CloudItemRelation cloudItemRelation = mapper.toCloudItemRelation(syncData);
		if (cloudItemRelation == null || cloudItemRelation.getContent() == null) {
			return;
		}

		CloudItemRelationContent cloudItemRelationContent = cloudItemRelation.getContent();
		// The local row is found by the content's id, not by the luid.
		CloudItemRelationEntity old = CloudItemRelationDaoImpl.getInstance()
				.getCloudDataRelationEntity(cloudItemRelationContent.getId());
		if (old != null) {
			// Dirty is cleared only when the uploaded time equals the local time, so an edit made
			// during the upload keeps the row pending. The guid and unstruct uuid are saved either
			// way.
			if (Objects.equals(cloudItemRelationContent.getModifiedTime(), old.getModifiedTime())) {
				old.setCloudSyncState(0);
			}

			old.setGuid(syncData.getGuid());
			old.setUnStructUuid(syncData.getUnstruct_uuid());
			AppDatabase.getInstance().getCloudItemRelationDao().insertOrReplace(old);
		}
	}

	private void saveRelation(@NonNull CloudItemRelationEntity newCloudRelationEntity,
			@Nullable CloudItemRelationEntity old, @NonNull UpdateResult updateResult) {
		if (old != null) {
			// The existing row is removed by id before the cloud entity, which has the same id, is
			// inserted.
			AppDatabase.getInstance().getCloudItemRelationDao().deletedEntityById(old.getId());
		}

		AppDatabase.getInstance().getCloudItemRelationDao().insertOrReplace(newCloudRelationEntity);
		updateResult.setId(newCloudRelationEntity.getId());
		updateResult.setRecycleStatus(2);
	}

	/**
	 * 生成relationDetailInfo
	 *
	 * @param entity entity
	 */
	private void generateCloudItemRelationDetailInfo(@NonNull CloudItemRelationEntity entity) {
		// Only dirty note relations are rebuilt; other rows are uploaded with their stored
		// relation info.
		if (entity.getCloudSyncState() == 1) {
			// 笔记与页面的关系
			if ("memonote".equals(entity.getRelationDataType())) {
				// The map is reset, filled with the "noteToPages" entry, serialized to
				// relationInfo with Gson, and written back.
				entity.initRelationMap();
				updateNote2PagePairedItemKeyInfo(entity);
				entity.setRelationInfo(GsonUtils.toJson(entity.getRelationMap()));
				AppDatabase.getInstance().getCloudItemRelationDao().insertOrReplace(entity);
			}
		}
	}

	private void updateNote2PagePairedItemKeyInfo(@NonNull CloudItemRelationEntity entity) {
		List<NotePageEntity> notePageList = loadSortedPages(entity);
		// 笔记包含的页
		List<ItemKeyInfo> childItemKeyInfoList = new ArrayList<>();
		// Each page gets its 0-based position in the sorted order; the parent note item always
		// uses index 0.
		int index = 0;
		for (NotePageEntity notePageEntity : notePageList) {
			childItemKeyInfoList.add(new ItemKeyInfo(notePageEntity.getId(), notePageEntity.getGuid(),
					notePageEntity.getUnStructUuid(), "memopage", index++));
		}
		NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(entity.getRelationDataId());
		// If the note is missing, the map is left without "noteToPages", but the caller still
		// serializes and saves it.
		if (note == null) {
			Logger.warn("HwHiNoteCloud: CloudItemRelationDataHelper",
					"updateNote2PagePairedItemKeyInfo->note is lost");
			return;
		}
		PairedItemKeyInfo note2PageItemPairedInfo = new PairedItemKeyInfo();
		note2PageItemPairedInfo.setParentItem(new ItemKeyInfo(note.getId(), note.getGuid(), note.getUnStructUuid(),
				"memonote", 0));
		note2PageItemPairedInfo.setChildItems(childItemKeyInfoList);
		List<PairedItemKeyInfo> note2PageItemPairedInfoList = new ArrayList<>();
		note2PageItemPairedInfoList.add(note2PageItemPairedInfo);
		entity.getRelationMap().put("noteToPages", note2PageItemPairedInfoList);

	}

	/**
	 * 所有的page，正序，按照先页码、再创建时间的顺序排序
	 */
	@NonNull
	private List<NotePageEntity> loadSortedPages(@NonNull CloudItemRelationEntity entity) {
		List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(entity.getRelationDataId());
		// Pages are sorted in place by page number and then by creation time.
		pages.sort((entity1, entity2) -> comparePages(entity1, entity2));
		return pages;
	}

	private static int comparePages(NotePageEntity entity1, NotePageEntity entity2) {
		// Same references or null entries compare as equal. For example, pages (2, t100), (1,
		// t300) and (1, t200) sort to (1, t200), (1, t300), (2, t100).
		if ((entity1 == entity2) || entity1 == null || entity2 == null) {
			return 0;
		}
		int result = Integer.compare(entity1.getPageNumber(), entity2.getPageNumber());
		if (result != 0) {
			return result;
		}
		return Long.compare(entity1.getCreateTime(), entity2.getCreateTime());
	}

}
