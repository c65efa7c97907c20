/*
 * Keeps an ordered list of templates and offers id lookup, insert-or-replace and removal over it.
 * An entry matches first by equals through indexOf, then by id through StringUtils.isEqual, so a
 * replacement takes the slot of the entry it matches. getMap builds an id-keyed map that keeps the
 * first entry for each id and skips entries with empty ids. getList returns the live backing list,
 * so edits made through it also change the set.
 */
package com.huawei.hinote.data.entity;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 模板集合判重工具类
 *
 */
public class TemplateSet<T extends TemplateInfo> {
    private static final String TAG = "CoverTemplate";

    /**
     * Copy-on-write lets getData and getMap iterate while another thread changes the list; each
     * write copies the whole array.
     */
    private List<T> mList = new CopyOnWriteArrayList<>();

    /**
     * A null or empty list leaves the set empty; otherwise elements are copied in, so later
     * changes to the caller's list do not reach the set.
     */
    public TemplateSet(List<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        mList.addAll(list);
    }

    /**
     * 根据key进行判重
     *
     * @param keyExtractor filter的返回依据
     * @return 首次出现的key才成立的判断条件
     */
    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // Each predicate has its own seen map, and putIfAbsent returns null only for a key's first
        // appearance; ids a, b, a give true, true, false.
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return object -> seen.putIfAbsent(keyExtractor.apply(object), Boolean.TRUE) == null;
    }

    /**
     * 获取封面模板的序号
     *
     * @return 封面模板序列号 大于等于零即为存在
     */
    private int getCoverIndex(T entity) {
        // Returns -1 when neither an equal object nor an entry with the same id exists.
        int findIndex = mList.indexOf(entity);
        // 对象本身存在时直接返回，否则按id匹配
        if (findIndex >= 0) {
            return findIndex;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (StringUtils.isEqual(mList.get(i).getId(), entity.getId())) {
                findIndex = i;
                break;
            }
        }
        return findIndex;
    }

    private boolean isValid(T entity) {
        return entity != null && !StringUtils.isEmpty(entity.getId());
    }

    /**
     * 新增或替换模板
     *
     * @param entity 模板实体
     */
    public void addOrReplaceCover(T entity) {
        if (!isValid(entity)) {
            return;
        }

        // Replacement keeps position: in [a, b, c], replacing b gives [a, b', c]; a new d gets
        // index -1, is clamped to 0 and is placed first, giving [d, a, b, c].
        int coverIndex = getCoverIndex(entity);
        if (coverIndex >= 0) {
            mList.remove(coverIndex);
        }

        mList.add(Math.max(coverIndex, 0), entity);
    }

    /**
     * 清空集合
     */
    public void clear() {
        mList.clear();
    }

    /**
     * 根据封面id获取实体
     *
     * @param id 封面id
     * @return 封面实体
     */
    public Optional<T> getData(String id) {
        // 参数校验
        if (StringUtils.isEmpty(id)) {
            return Optional.empty();
        }
        T result = null;
        // The first entry with a matching id wins if ids repeat.
        for (T entity : mList) {
            if (StringUtils.isEqual(entity.getId(), id)) {
                result = entity;
                break;
            }
        }
        return Optional.ofNullable(result);
    }

    public List<T> getList() {
        return mList;
    }

    public Map<String, T> getMap() {
        // Collectors.toConcurrentMap without a merge function throws on duplicate keys, so the
        // distinct filter must run before collecting.
        return mList.stream().filter(e -> !StringUtils.isEmpty(e.getId()))
                .filter(distinctByKey(TemplateInfo::getId)).collect(Collectors.toConcurrentMap(TemplateInfo::getId,
                        entity -> entity));
    }

    /**
     * 删除封面模板
     *
     * @param entity 模板实体
     */
    public void removeCover(T entity) {
        // An invalid or unknown entity leaves the list unchanged.
        if (!isValid(entity)) {
            return;
        }
        int coverIndex = getCoverIndex(entity);
        if (coverIndex < 0) {
            return;
        }
        mList.remove(coverIndex);
    }
}
