/*
 * Keeps a vertical index of stroke entries. The y-axis is split into cellCount bands of cellSize
 * height, and each band is a PathCell created lazily and kept in a map keyed by band number. Each
 * add, update or remove builds two cell-to-entries maps: one holds single-point entries by their
 * point's band, and one puts every entry into each band its bounds cover. The index then applies
 * both maps to the cells, notifies PathChangeListeners when the flag calls for it, and adjusts a
 * 1000-slot count array keyed by x. init must run before any indexing, and setPathInfo before
 * anything that reads the ratio or the entry list.
 */
package com.huawei.stylus.baseengine.paintview.view;

import android.graphics.Path;
import android.graphics.RectF;

import com.huawei.stylus.baseengine.paintview.path.PathGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 路径信息索引类。用于管理路径信息的格子划分与索引
 *
 */
public class PathInfoIndex {
	
	/**
	 * Returns an index with no cells; init still has to set the band size and count before any
	 * lookup gives a useful band.
	 */
	public static PathInfoIndex newInstance() {
		return new PathInfoIndex();
	}

	/** 格子索引 */
	private HashMap<Integer, PathCell> cells = new HashMap<>();

	/** 格子操作 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface FLAG {
		// 初始化
		int INIT = 0x02;
		// 添加
		int ADD = 0x00;
		// 添加但不通知
		int ADD_MOT_NOTIFY = 0x03;
		// 移除
		int REMOVE = 0x01;
		// 移除但不通知
		int REMOVE_NOT_NOTIFY = 0x05;
		// 通知
		int NOTIFY = 0x04;
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface OPERATION_STATUS {
		int NORMAL = 0x00;
		int ERASER_SERPOINT = 0x01;
		int ERASER_SERPATH = 0x02;
		int ERASER_SERPATH_CIRCLE = 0x04;
		int ERASER_PIXEL = 0x03;
	}

	/** 文档数据源 */
	private PathInfo pathInfo;

	/** 格子高度 */
	private int cellSize;

	/** 总格子数 */
	private int cellCount;
	/**
	 * Copied from the PathInfo in setPathInfo and exposed through getScale; the band arithmetic
	 * here never reads it.
	 */
	private int scale;

	/**
	 * Together with batchDepth, decides when the close listener fires: at pause time if no batch
	 * is open, otherwise when the last endBatch closes it.
	 */
	private boolean paused = false;
	private int batchDepth = 0;

	/** 路径记录监听 */
	public interface PathChangeListener {
		/** 路径记录更新 */
		void onPathsChanged(List<PathEntry> changed);

		/** 矩形区域更新 */
		void onRectChanged(RectF rectf, Path path);
	}

	/**
	 * Called from setPaused and endBatch with the current PathInfo, which may still be null if
	 * setPathInfo never ran.
	 */
	public interface PathInfoCloseListener {
		void onPathInfoClosed(PathInfo info);
	}

	private PathInfoCloseListener pathInfoCloseListener;

	/**
	 * Passed unchanged to every PathCell this index constructs.
	 */
	private String tag;

	/** 识别回调接口 */
	public interface RecognizeListener {
		boolean recognize(Gesture gesture);
	}
	/**
	 * Only stored and handed back by the getter; nothing in this class calls it.
	 */
	private RecognizeListener recognizeListener;

	/** 每个坐标索引点数 */
	private int[] counts = new int[1000];

	/**
	 * Truncates x to a slot, so x = 12.7 bumps counts[12]; values below 0 or at 1000 and above are
	 * ignored.
	 */
	private void incrementCount(float f) {
		if(f < 0 || f>=1000) return;
		counts[(int) f] = counts[(int) f] == Integer.MAX_VALUE ? 1 : counts[(int) f];
		counts[(int) f]++;
	}

	/**
	 * Never lets a slot go below zero, so removing more than was added leaves it at 0.
	 */
	private void decrementCount(float f) {
		if(f < 0 || f>=1000) return;
		if (counts[(int) f] > 0) {
			counts[(int) f]--;
		}
	}

	/**
	 * Wraps one entry in a list so single and batch changes share the counting logic.
	 */
	private void applyEntry(PathEntry entry, int flag) {
		List<PathEntry> entries = new ArrayList<>();
		entries.add(entry);
		applyEntries(entries, flag);
	}

	/**
	 * Skips deleted entries. A one-point entry counts its point's x, and a longer stroke counts
	 * only its bounds' left and right edges: a stroke spanning x 10.5 to 40.2 changes counts[10]
	 * and counts[40]. Flags other than ADD, INIT and REMOVE change nothing.
	 */
	private void applyEntries(List<PathEntry> entries, int flag) {
		if (null == entries || entries.isEmpty()) return;
		switch (flag) {
			case FLAG.REMOVE:
				for (PathEntry entry : entries) {
					if (entry.deleted) continue;
					if (entry.pointCount() == 1) {
						for (PathPoint point : entry.points) {
							decrementCount(point.x);
						}
					} else {
						RectF bounds = entry.getBounds();
						decrementCount(bounds.left);
						decrementCount(bounds.right);
					}
				}
				break;
			case FLAG.ADD:
			case FLAG.INIT:
				for (PathEntry entry : entries) {
					if (entry.deleted) continue;
					if (entry.pointCount() == 1) {
						for (PathPoint point : entry.points) {
							incrementCount(point.x);
						}
					} else {
						RectF bounds = entry.getBounds();
						incrementCount(bounds.left);
						incrementCount(bounds.right);
					}
				}
				break;
		}
	}


	/**
	 * Applies the single-point map to cells without telling listeners; only ADD, REMOVE and INIT
	 * have an effect here.
	 */
	private void applyCells(Map<PathCell, List<PathEntry>> entries, int flag) {
		for (PathCell cell : entries.keySet()) {
			final List<PathEntry> entrs = entries.get(cell);
			if (null == entrs) continue;
			switch (flag) {
				case FLAG.ADD:
					cell.add(entrs);
					break;
				case FLAG.REMOVE:
					cell.remove(entrs);
					break;
				case FLAG.INIT:
					cell.refresh(entrs);
					break;
			}
		}
	}

	/**
	 * Applies the range map. Entries touched under ADD, REMOVE or INIT are gathered into one list,
	 * and listeners get a single call only if that list is non-empty. The NOT_NOTIFY flags still
	 * change the cells, but their continue skips the gathering step.
	 */
	private void applyCellsAndNotify(Map<PathCell, List<PathEntry>> entries, int flag) {
		Set<PathCell> keys = entries.keySet();
		List<PathEntry> changed = new ArrayList<>();
		for (PathCell cell : keys) {
			List<PathEntry> paths = entries.get(cell);
			if (null == paths) continue;
			switch (flag) {
				case FLAG.ADD:
					cell.insert(paths);
					break;
				case FLAG.REMOVE:
					cell.erase(paths);
					break;
				case FLAG.INIT:
					cell.update(paths);
					break;
				case FLAG.ADD_MOT_NOTIFY:
					cell.insert(paths);
					continue;
				case FLAG.REMOVE_NOT_NOTIFY:
					cell.erase(paths);
					continue;
				default:
					continue;
			}
			// Removing before adding keeps an entry that spans several bands in the list once, so
			// a stroke in bands 2 and 3 is reported a single time.
			changed.removeAll(paths);
			changed.addAll(paths);
		}
		if (changed.size() > 0) {
			for (PathChangeListener listener : pathChangeListeners) {
				listener.onPathsChanged(changed);
			}
		}
	}

	/**
	 * Handles only one-point entries, since multi-point strokes are indexed by indexByRange alone;
	 * entries with no points are skipped.
	 */
	private void groupByCell(Map<PathCell, List<PathEntry>> entries, PathEntry entry) {
		if (entry.points.size() == 0) return;
		if (entry.pointCount() == 1) {
			PathPoint point = entry.points.get(0);
			PathCell operation = getOrCreateCell(toCellIndex(point.y));
			List<PathEntry> op = null;
			if (entries.containsKey(operation)) {
				op = entries.get(operation);
			}
			if (null == op) {
				op = new ArrayList<>();
				entries.put(operation, op);
			}
			op.add(entry);
		}
	}



	/**
	 * Puts the entry into every band from its bounds' top to bottom inclusive. With cellSize 100,
	 * top 150 and bottom 320 give bands 1, 2 and 3.
	 */
	private void indexByRange(Map<PathCell, List<PathEntry>> entries, PathEntry entry) {
		if (entry.points.size() == 0) return;
		RectF bounds = entry.computeBounds(entry.getBounds(), false);
		float startY = bounds.top;
		float endY = bounds.bottom;

		int index = toCellIndex(startY);
		int end = toCellIndex(endY);
		for (int i = index; i <= end; i++) {
			PathCell operation = getOrCreateCell(i);
			List<PathEntry> op = null;
			if (entries.containsKey(operation)) {
				op = entries.get(operation);
			}
			if (null == op) {
				op = new ArrayList<>();
				entries.put(operation, op);
			}
			op.add(entry);
		}
	}

	/**
	 * Truncates y / cellSize and clamps the result to [0, cellCount - 1]: y = -5 gives 0, y = 250
	 * with cellSize 100 gives 2, and anything past the last band gives the last band.
	 */
	private int toCellIndex(float y) {
		int index = (int) (y / cellSize);
		if (index < 0) {
			index = 0;
		}
		int maxIndex = cellCount - 1;
		if (index > maxIndex) {
			index = maxIndex;
		}
		return index;
	}

	/**
	 * Stores the new cell so later lookups reuse it; the cell starts at x 0 and top index *
	 * cellSize, is 1000 wide and cellSize tall.
	 */
	private PathCell getOrCreateCell(int index) {
		PathCell cell = cells.get(index);
		if (null == cell) {
			cell = new PathCell(index, 0, index * cellSize, 1000, cellSize, this, tag);
			cells.put(index, cell);
		}
		return cell;
	}

	/**
	 * Finds the y-span over all points, widened by the half width, and returns each band it
	 * touches. Expects at least one point, because get(0) on an empty list throws.
	 */
	private List<PathCell> getCellsFor(PathEntry entry) {
		List<PathCell> cells = new ArrayList<>();
		PathPoint point = entry.points.get(0);
		
		float minY = point.y - entry.getHalfWidth(), maxY = point.y + entry.getHalfWidth();
		for (PathPoint p : entry.points) {
			float y0 = p.y - entry.getHalfWidth(), y1 = p.y + entry.getHalfWidth();
			if (y0 < minY) {
				minY = y0;
			}
			if (y1 > maxY) {
				maxY = y1;
			}
		}
		int min = toCellIndex(minY), max = toCellIndex(maxY);
		for (int i = min; i <= max; i++) {
			PathCell cell = getOrCreateCell(i);
			if (null != cell) {
				cells.add(cell);
			}
		}

		return cells;
	}

	private void resetCounts() {
		counts = new int[1000];
	}

	/**
	 * Unlike getOrCreateCell, a missing band yields a fresh cell that is never put in the map, so
	 * reads do not grow the index.
	 */
	public PathCell getCell(int index) {
		PathCell cell = cells.get(index);
		if (cell == null) {
			cell = new PathCell(index, 0, index * cellSize, 1000, cellSize, this, tag);
		}
		return cell;
	}

	/**
	 * When the clamped end is not above the start, including a reversed range, only the start band
	 * is returned.
	 */
	public List<PathCell> getCells(float startY, float endY) {
		int start = toCellIndex(startY);
		int end = toCellIndex(endY);
		// 通过初始和结束坐标值获取Cell
		List<PathCell> results = new ArrayList<>();
		if (end > start) {
			for (int i = start; i <= end; i++) {
				PathCell cell = getCell(i);
				if (null != cell) {
					results.add(cell);
				}
			}
		} else {
			PathCell cell = getCell(start);
			if (null != cell) {
				results.add(cell);
			}
		}
		return results;
	}

	public void init(int cellSize, int cellNum, String tag) {
		this.cellSize = cellSize;
		this.cellCount = cellNum;
		this.tag = tag;
	}

	/** 通知区域更新 */
	public void notifyRectChanged(RectF rectf) {
		// Scales a copy by the PathInfo ratio, so the caller's rect is left alone: ratio 2 turns
		// (10,20,30,40) into (20,40,60,80). A null rect is ignored.
		if (rectf != null) {
			RectF r = new RectF(rectf);
			float d = pathInfo.getRatio();
			r.left = r.left * d;
			r.top = r.top * d;
			r.right = r.right * d;
			r.bottom = r.bottom * d;
			for (PathChangeListener listener : pathChangeListeners) {
				listener.onRectChanged(r, null);
			}
		}
	}

	/**
	 * Changes the caller's rect in place, scaling it and then growing it by the scaled margin:
	 * with ratio 2 and margin 5, left 10 becomes 20 - 10 = 10.
	 */
	public void expandRect(RectF rect, float margin) {
		float d = this.getPathInfo().getRatio();
		margin = margin * d;
		rect.left = rect.left * d;
		rect.right = rect.right * d;
		rect.top = rect.top * d;
		rect.bottom = rect.bottom * d;
		rect.left = rect.left - margin;
		rect.right = rect.right + margin;
		rect.top = rect.top - margin;
		rect.bottom = rect.bottom + margin;
		for (PathChangeListener listener : pathChangeListeners) {
			listener.onRectChanged(rect, null);
		}
	}




	private List<PathChangeListener> pathChangeListeners = new ArrayList<>();

	/**
	 * Adopts the scale, then indexes every entry with INIT, so cells are refreshed or updated,
	 * listeners get every range-indexed entry, and counts are incremented.
	 */
	public void setPathInfo(final PathInfo info) {
		this.pathInfo = info;
		setScale(info.getScale());

		HashMap<PathCell, List<PathEntry>> cellEntries = new HashMap<>();
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		groupAll(cellEntries, cellRangeEntries, info.getEntries());

		applyCells(cellEntries, FLAG.INIT);

		applyCellsAndNotify(cellRangeEntries, FLAG.INIT);

		applyEntries(info.getEntries(), FLAG.INIT);
	}

	/**
	 * One pass fills both maps, so each entry lands in its point band, if it has one point, and in
	 * its range bands.
	 */
	private void groupAll(Map<PathCell, List<PathEntry>> entries, Map<PathCell, List<PathEntry>> groupedEntries, List<PathEntry> all) {
		for (PathEntry entry : all) {
			groupByCell(entries, entry);
			indexByRange(groupedEntries, entry);
		}
	}


	/**
	 * The order is single-point cells, then range cells with notification, then counts.
	 */
	public void addPath(PathEntry entry) {
		HashMap<PathCell, List<PathEntry>> cellEntries = new HashMap<>();
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		groupByCell(cellEntries, entry);
		indexByRange(cellRangeEntries, entry);
		
		applyCells(cellEntries, FLAG.ADD);

		applyCellsAndNotify(cellRangeEntries, FLAG.ADD);

		applyEntry(entry, FLAG.ADD);
	}


	/**
	 * Groups the whole list first, so listeners get one combined notification for the batch
	 * instead of one per entry.
	 */
	public void addPaths(List<PathEntry> entries) {
		HashMap<PathCell, List<PathEntry>> cellEntries = new HashMap<>();
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		for (PathEntry entry : entries) {
			groupByCell(cellEntries, entry);
			indexByRange(cellRangeEntries, entry);
		}
		
		applyCells(cellEntries, FLAG.ADD);

		applyCellsAndNotify(cellRangeEntries, FLAG.ADD);

		applyEntries(entries, FLAG.ADD);
	}

	/**
	 * Unions a square around each point whose half-size is width * scale: width 2 and scale 3 at
	 * (50,60) give (44,54,56,66). Empty input returns early, so listeners never receive a null
	 * rect.
	 */
	public void notifyPointsChanged(List<PathPoint> points, Path path) {
		if (points.size() == 0) return;
		RectF rectF = null;
		for (PathPoint point : points) {
			float x = point.x, y = point.y;
			float size = point.style.getWidth() * point.style.getScale();
			if (null == rectF) {
				rectF = new RectF(x - size, y - size, x + size, y + size);
			} else {
				rectF.union(x - size, y - size, x + size, y + size);
			}
		}
		for (PathChangeListener listener : pathChangeListeners) {
			listener.onRectChanged(rectF, path);
		}
	}


	public void addPathsNotify(List<PathEntry> entries, boolean notify) {
		HashMap<PathCell, List<PathEntry>> cellEntries = new HashMap<>();
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		groupAll(cellEntries, cellRangeEntries, entries);
		
		applyCells(cellEntries, FLAG.REMOVE);

		applyCellsAndNotify(cellRangeEntries, FLAG.REMOVE);

		applyEntries(entries, FLAG.REMOVE);
	}
	

	/**
	 * Pausing outside any batch fires the close listener at once; inside a batch, endBatch fires
	 * it when the depth returns to zero.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (batchDepth == 0 && paused) {
			if (null != pathInfoCloseListener) {
				pathInfoCloseListener.onPathInfoClosed(pathInfo);
			}
		}
	}

	public void addOnPathChangeListener(PathChangeListener pathChangeListener) {
		if (null != pathChangeListeners) {
			pathChangeListeners.add(pathChangeListener);
		}
	}

	public int getScale() {
		return scale;
	}

	/** 查询指定区域的路径 */
	public List<PathEntry> queryPaths(float startY, float endY) {
		List<PathCell> cells = getCells(startY, endY);
		List<PathEntry> entryList = new ArrayList<>();
		try {
			for (PathCell cell : cells) {
				List<PathEntry> entries = cell.getPaths();
				// 遍历副本
				List<PathEntry> arrays = new ArrayList<>(entries);
				for (PathEntry entry : arrays) {
					if (!entry.isVisible()) {
						continue;
					}
					float handWidth = entry.getHalfWidth();
					if (handWidth < 4) {
						handWidth = 4;
					}
					float y0 = endY + handWidth;
					RectF rectF = entry.getBounds();
					if (rectF.top > y0) {
						continue;
					}
					if (rectF.bottom < startY - handWidth) {
						continue;
					}
					if (!entryList.contains(entry)) {
						entryList.add(entry);
					}
				}
			}

			// Any exception while gathering or sorting is swallowed, so the caller may get a
			// partial or unsorted list.
			Collections.sort(entryList, PathEntryOrder.comparator());
		} catch (Exception ignore) {
		}
		
		return entryList;
	}

	/**
	 * Must be paired with endBatch; the depth is what defers the close callback.
	 */
	public synchronized void beginBatch() {
		batchDepth++;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}




	/**
	 * Only the range map is built, so one-point entries stay in the band lists that applyCells
	 * manages.
	 */
	public void removePath(PathEntry entry) {
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		indexByRange(cellRangeEntries, entry);

		// The entry leaves its cells without any listener being notified, and the counts are
		// decremented.
		applyCellsAndNotify(cellRangeEntries, FLAG.REMOVE_NOT_NOTIFY);

		applyEntry(entry, FLAG.REMOVE);
	}

	/**
	 * Same steps as removePath for a list, applied to the cells in one pass without notifying
	 * listeners.
	 */
	public void removePaths(List<PathEntry> entries) {
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		for (PathEntry entry : entries) {
			indexByRange(cellRangeEntries, entry);
		}

		applyCellsAndNotify(cellRangeEntries, FLAG.REMOVE_NOT_NOTIFY);

		applyEntries(entries, FLAG.REMOVE);
	}

	public void removeOnPathChangeListener(PathChangeListener pathChangeListener) {
		if (pathChangeListeners != null) {
			pathChangeListeners.remove(pathChangeListener);
		}
	}

	/**
	 * Fires the close listener only when this call brings the depth to zero while paused.
	 */
	public synchronized void endBatch() {
		batchDepth--;
		if (batchDepth == 0 && paused) {
			if (null != pathInfoCloseListener) {
				pathInfoCloseListener.onPathInfoClosed(pathInfo);
			}
		}
	}

	/** 更新指定记录并更新索引 */
	public void updatePath(PathEntry entry) {
		HashMap<PathCell, List<PathEntry>> cellEntries = new HashMap<>();
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		groupByCell(cellEntries, entry);
		indexByRange(cellRangeEntries, entry);

		applyCells(cellEntries, FLAG.ADD);

		applyCellsAndNotify(cellRangeEntries, FLAG.INIT);

		applyEntry(entry, FLAG.ADD);
	}

	/**
	 * Runs updatePath once per entry, so listeners are notified once per entry, not once for the
	 * list.
	 */
	public void updatePaths(List<PathEntry> entries) {
		for (PathEntry entry : entries) {
			updatePath(entry);
		}
	}

	public PathInfo getPathInfo() {
		return this.pathInfo;
	}

	/**
	 * Releases every cell and empties the map; an exception part way through is swallowed and
	 * leaves the map as it was.
	 */
	public void clearCells() {
		try {
			Collection<PathCell> cs = cells.values();
			for (PathCell cell : cs) {
				if (null != cell) {
					cell.release();
				}
			}
			cells.clear();
		} catch (Exception ignore) {
		}
	}

	public void recycleCells() {
		Collection<PathCell> cs = cells.values();
		for (PathCell cell : cs) {
			cell.recycle();
		}
	}

	/**
	 * Keeps the cell objects but resets each one, and replaces the count array with zeros.
	 */
	public void resetCells() {
		Collection<PathCell> cs = cells.values();
		for (PathCell cell : cs) {
			cell.reset();
		}

		resetCounts();
	}

	/**
	 * Mirrors addPath with REMOVE, so one-point cells, range cells, listeners and counts all see
	 * the removal.
	 */
	public void erasePath(PathEntry entry) {
		HashMap<PathCell, List<PathEntry>> cellEntries = new HashMap<>();
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		groupByCell(cellEntries, entry);
		indexByRange(cellRangeEntries, entry);

		applyCells(cellEntries, FLAG.REMOVE);

		applyCellsAndNotify(cellRangeEntries, FLAG.REMOVE);

		applyEntry(entry, FLAG.REMOVE);
	}

	/**
	 * Unlike erasePath, listeners are not notified and one-point band lists are left untouched.
	 */
	public void erasePaths(List<PathEntry> entries) {
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		for (PathEntry entry : entries) {
			indexByRange(cellRangeEntries, entry);
		}

		applyCellsAndNotify(cellRangeEntries, FLAG.REMOVE_NOT_NOTIFY);

		applyEntries(entries, FLAG.REMOVE);
	}

	/**
	 * Scans bands top to bottom and returns band * cellSize + the first non-zero slot of that
	 * cell's counts: band 3, slot 7 with cellSize 100 gives 307. Returns 0 when nothing is found,
	 * the same value as a hit at y 0.
	 */
	public int findFirstPathIndex() {
		for (int i = 0; i < cellCount; i++) {
			PathCell cell = getCell(i);
			if (cell != null && cell.getCount() > 0) {
				int[] counts = cell.getCounts();
				for (int j = 0; j < counts.length; j++) {
					int count = counts[j];
					if (count > 0) {
						return i * cellSize + j;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * The same scan from the last band and last slot backward, with 0 again meaning none.
	 */
	public int findLastPathIndex() {
		for (int i = cellCount - 1; i >= 0; i--) {
			PathCell cell = getCell(i);
			if (cell != null && cell.getCount() > 0) {
				int[] counts = cell.getCounts();
				for (int j = counts.length - 1; j >= 0; j--) {
					int count = counts[j];
					if (count > 0) {
						return i * cellSize + j;
					}
				}
			}
		}
		return 0;
	}

	public void setPathInfoCloseListener(PathInfoCloseListener pathInfoCloseListener) {
		this.pathInfoCloseListener = pathInfoCloseListener;
	}


	public void setRecognizeListener(RecognizeListener recognizeListener) {
		this.recognizeListener = recognizeListener;
	}

	public RecognizeListener getRecognizeListener() {
		return recognizeListener;
	}

	/** 分离路径 */
	public void detachPath(PathEntry entry) {
		HashMap<PathCell, List<PathEntry>> cellRangeEntries = new HashMap<>();
		indexByRange(cellRangeEntries, entry);

		applyCellsAndNotify(cellRangeEntries, FLAG.REMOVE_NOT_NOTIFY);

		applyEntry(entry, FLAG.REMOVE);
	}

	/** 插入指定路径列表 */
	public void insertPaths(List<PathGroup> entries) {
		if (null == entries || entries.isEmpty()) return;
		List<PathEntry> all = pathInfo.getEntries();
		for (PathGroup group : entries) {
			PathEntry current = group.getAnchor();
			List<PathEntry> involved = group.getEntries();
			int index = all.indexOf(current);
			// 添加指定集合到当前记录之后
			all.addAll(index + 1, involved);
			// 遍历指定集合，将数据添加到 cell 管理集合中
			for (PathEntry entry : involved) {
				List<PathCell> cells = getCellsFor(entry);
				for (PathCell cell : cells) {
					List<PathEntry> paths = cell.getPaths();
					int i = paths.indexOf(current);
					paths.add(i + 1, entry);
				}
			}
		}
	}

	public int getCellCount() {
		return cellCount;
	}
}
