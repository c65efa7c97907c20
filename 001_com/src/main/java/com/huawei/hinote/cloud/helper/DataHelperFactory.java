package com.huawei.hinote.cloud.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Data helper factory.
 */
public class DataHelperFactory {
    /**
     * Filled once in the static block and never changed afterwards, so unsynchronized reads are
     * consistent.
     */
    private static final Map<String, AbstractDataHelper> helpers = new HashMap<>();
    static {
        helpers.put("memocategory", CategoryDataHelper.instance);
        helpers.put("memonote", NoteDataHelper.INSTANCE);
        helpers.put("memopage", NotePageDataHelper.instance);
        helpers.put("memotag", RecordingTagDataHelper.instance);
        helpers.put("memorelation", CloudItemRelationDataHelper.instance);
        helpers.put("memouserconfig", UserConfigDataHelper.instance);
    }

    private DataHelperFactory() {
    }

    /**
     * Get all data helpers.
     *
     * @return all data helpers
     */
    public static final List<AbstractDataHelper> getAllHelpers() {
        // The order of the list follows HashMap iteration, which is not the order of registration.
        return new ArrayList<>(helpers.values());
    }

    /**
     * Get the data helper for a cloud type.
     *
     * @param cloudType  cloud type
     * @return the mapping helper
     */
    public static Optional<AbstractDataHelper> getHelper(String cloudType) {
        // Empty for an unregistered or null cloud type; HashMap accepts a null key.
        return Optional.ofNullable(helpers.get(cloudType));
    }
}
