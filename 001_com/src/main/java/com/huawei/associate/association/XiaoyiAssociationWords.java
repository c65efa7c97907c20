/*
 * Produces completion candidates and pinyin-to-Hanzi candidates for the tokens of a recognized
 * handwriting line. Word completion takes the last NLU segment of the text and either looks it up
 * as a prefix in a shared trie or passes the text to XyAssociativeManager; toCandidates then keeps
 * only common Hanzi. For pinyin, getPinyinAssociations turns the tokens into typed
 * StringIndexClass entries and gives each Hanzi its pinyin. It retypes pinyin that sits nearer
 * English, cuts the line into windows, queries XyAssociativeManager per window through a cache
 * held by PointContainer, merges overlapping spans, then filters and backfills the candidates. The
 * constructor must run first: it loads the asset tables, including the static maps that the static
 * helpers read.
 */
package com.huawei.associate.association;

import com.google.gson.Gson;
import com.huawei.associate.PointContainer;
import com.huawei.associate.bean.CandidateWordAttribute;
import com.huawei.associate.bean.ParticipleResult;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.associate.utils.ContextUtil;
import com.huawei.associate.utils.FileUtil;
import com.huawei.common.LogUtil;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.pinyin.HanZiToPinyin;
import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.sdk.NLUAPIService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each instance holds its own loaded tables, but tonesMap, polyphoneMap, searchTrie and the
 * warm-up flag are static, so every instance and every static helper shares them.
 */
public class XiaoyiAssociationWords {
    private static final String TAG = "XiaoyiAssociationWords";

    /**
     * Taken from the constructor's minCharLimit argument; caps the list built by
     * getOwnAssociations and the list built by toCandidates.
     */
    private final int resultLimit;

    /**
     * Caps each PinyinClass's candidate list, both after the common-Hanzi filter and during the
     * XyAssociativeManager backfill.
     */
    private final int pinyinResultLimit;

    private final int maxCandidates = 20;

    /**
     * Width of the windows cut by slideWindows; a run shorter than this that holds pinyin is
     * passed on whole instead.
     */
    private final int windowSize = 5;

    /**
     * Asset text used as a character table: isCommonHanzi accepts a character only if its first
     * occurrence here is at position 6763 or lower.
     */
    private String hanziChars;

    /**
     * Static and reassigned by every constructor; maps a single character to the string that
     * toTonedPinyin appends for it.
     */
    public static HashMap<String, List<String>> tonesMap;

    /**
     * One syllable per line of pinyin.txt; segmentPinyin tests substrings against it with
     * List.contains, which is a linear scan per test.
     */
    private List<String> pinyinList = new ArrayList<>();

    /**
     * Minimum share of the summed trie counts a completion must exceed; with a sum of 40, an entry
     * needs a count above 4.
     */
    private final double minRatio = 0.1;

    /**
     * A pinyin token followed by an apostrophe token and one of these tokens is retyped as English
     * in markEnglishWords, as in "don", "'", "t".
     */
    private final List<String> englishSuffixes =
            Arrays.asList("t", "m", "ll", "d", "s");

    /**
     * Filled by Gson into a raw HashMap, which turns JSON numbers into Double; strokeCount
     * truncates them with intValue.
     */
    public HashMap<String, Double> strokeNumMap;

    /**
     * Static; maps a whole word to its space-separated syllables, which toPinyinList returns in
     * place of per-character lookup.
     */
    public static HashMap<String, String> polyphoneMap;

    /**
     * Static prefix trie; getOwnAssociations reads it through findWithPrefix as a word-to-count
     * map.
     */
    private static Trie searchTrie = new Trie();

    /**
     * need warm up
     */
    private static boolean needsWarmUp = true;

    /**
     * Loads the tables in order and starts the NLU service; segmentPinyin, segmentWords,
     * isCommonHanzi and the scoring helpers all depend on what is loaded here.
     */
    public XiaoyiAssociationWords(int minCharLimit, int pinyinResultLimit) {
        this.resultLimit = minCharLimit;
        this.pinyinResultLimit = pinyinResultLimit;
        hanziChars = FileUtil.readAssetFileText("hanzi_chars_all.txt");
        loadPinyinList();
        loadStrokeNumMap();
        loadTonesMap();
        initNluService();
        loadPolyphoneMap();
    }

    /**
     * Parses the stroke-count asset; the values reach strokeCount as Double because the target
     * type is a raw HashMap.
     */
    private void loadStrokeNumMap() {
        String strokeNumMapText = FileUtil.readAssetFileText("stroke_num_map.json");
        Gson gson = new Gson();
        strokeNumMap = gson.fromJson(strokeNumMapText, HashMap.class);
    }

    /**
     * Overwrites the static tonesMap, so the most recent constructor decides what toTonedPinyin
     * sees.
     */
    private void loadTonesMap() {
        String tonesMapJsonText = FileUtil.readAssetFileText("tones_map.json");
        Gson gson = new Gson();
        tonesMap = gson.fromJson(tonesMapJsonText, HashMap.class);
    }

    /**
     * Reads the syllable list line by line. On IOException the stack trace is printed and the list
     * keeps whatever lines were read; if the list is empty, segmentPinyin returns an empty list
     * and no input is typed as pinyin.
     */
    private void loadPinyinList() {
        try (InputStream in = ContextUtil.getAppContext().getAssets().open("pinyin.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String item = line.replaceAll("\\n", "");
                pinyinList.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercases first, so mixed case passes, but any character outside a to z fails: "Hello" is
     * English and "don't" is not.
     */
    private boolean isEnglishWord(String word) {
        return word.toLowerCase().matches("[a-z]+");
    }

    /**
     * True only for exactly one char in the range U+4E00 to U+9FA5, so a multi-character Hanzi
     * string is not HANZI here.
     */
    private boolean isSingleHanzi(String word) {
        return word.length() == 1
                && word.charAt(0) >= 0x4e00
                && word.charAt(0) <= 0x9fa5;
    }

    /**
     * True as soon as one stroke is flagged; an empty stroke list gives false.
     */
    private boolean hasIgnoredStroke(List<Stroke> stroke) {
        for (Stroke s : stroke) {
            if (s.isNeedIgnore()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single character that the Unicode punctuation class \p{P} matches, detected because
     * removing it changes the string: "," or "'" qualify, while "+" (a math symbol) does not and
     * falls to OTHERS.
     */
    private boolean isSymbol(String s) {
        return s.length() == 1
                && !s.replaceAll("\\p{P}", "").equals(s);
    }

    /**
     * Starts the NLU service; the callback only logs the elapsed time, and nothing here waits for
     * it.
     */
    private void initNluService() {
        LogUtil.debug(TAG, "init nlu api service start.");
        long startTime = System.currentTimeMillis();
        NLUAPIService.getInstance().init(ContextUtil.getAppContext(), integer ->
                LogUtil.debug(TAG, "initService finished, cost " + (System.currentTimeMillis() - startTime) + "ms"), true);
    }

    /**
     * Splits word into pinyin syllables by greedy longest match from the right end, at most 6
     * chars per syllable, and returns the matching slices of input. word is the tone-stripped form
     * of input, so the indexes line up one to one. For "nihao": "nihao" and "ihao" miss, "hao"
     * hits; then "ni" hits, and the reversed result is [ni, hao].
     */
    public List<String> segmentPinyin(String word, String input) {
        int length = word.length();
        List<String> split = new ArrayList<>();
        for (int startIndex = length; startIndex != 0; ) {
            int endIndex = Math.min(startIndex, 6);
            // start position of the matched syllable inside the remaining word
            int matchStart = 0;
            String searchWord = "";
            String foundRes = "";
            // Tries lengths from endIndex down to 0; reaching 0 leaves searchWord empty, which the
            // next check treats as no syllable ending here.
            for (int i = endIndex; i >= 0; i--) {
                matchStart = startIndex - i;
                searchWord = word.substring(matchStart, startIndex);
                foundRes = input.substring(matchStart, startIndex);
                if (pinyinList.contains(searchWord)) {
                    break;
                }
            }
            // Stops at an unmatched tail, so the returned slices can cover less than input;
            // buildStringIndexes detects this by comparing their concatenation with the input.
            if (searchWord.isEmpty()) {
                break;
            }
            split.add(foundRes);
            word = word.substring(0, matchStart);
            startIndex = word.length();
        }
        // Syllables were collected right to left, so they are reversed into reading order.
        Collections.reverse(split);
        return split;
    }

    /**
     * Completes the last NLU segment of text from trie counts, returning only the suffix after
     * that segment. For prefix "今天" with {今天:9, 今天天气:6, 今天晚上:3, 今天好:1}, the exact key is removed
     * and the sum is 10; "天气" (0.6) and "晚上" (0.3) are kept, and "今天好" is dropped because its
     * count is 1.
     */
    public List<String> getOwnAssociations(String text) {
        List<String> resText = new ArrayList<>();
        List<String> segList = segmentWords(text);
        LogUtil.debug(TAG, "participle seg: " + segList);
        String prefix = segList.get(segList.size() - 1);
        Map<String, Integer> searchOwn = searchTrie.findWithPrefix(prefix);
        // The exact prefix is removed before summing, so its own count neither becomes a candidate
        // nor dilutes the shares of the others.
        searchOwn.keySet().removeIf(key -> isEqualTo(prefix, key));
        List<Map.Entry<String, Integer>> entryList = searchOwn.entrySet().stream()
                .sorted(Collections.reverseOrder(Map.Entry.comparingByValue()))
                .collect(Collectors.toList());
        LogUtil.debug(TAG, "searchOwn: " + searchOwn);
        // search sum
        int sum = 0;
        for (Integer count : searchOwn.values()) {
            sum += count;
        }
        // An empty trie result gives sum 0; returning here also keeps the share division below
        // from dividing by zero.
        if (sum == 0) {
            return new ArrayList<>();
        }

        for (Map.Entry<String, Integer> entry : entryList) {
            // Both tests must pass: a count of at least 2 and a share strictly above minRatio.
            if (entry.getValue() <= 1 || entry.getValue() / (double) sum <= minRatio) {
                continue;
            }
            // Keeps only the part after the prefix; different full words never yield the same
            // suffix here, but the contains check still guards the list.
            String tmp = entry.getKey().substring(prefix.length());
            if (!resText.contains(tmp)) {
                resText.add(tmp);
            }
            if (resText.size() >= resultLimit) {
                break;
            }
        }
        return resText;
    }

    /**
     * Maps each maximal run of single-Hanzi entries to their joined text, keyed "start_end" with
     * end exclusive. ["我","们","a","好"] gives {"0_2":"我们", "3_4":"好"}. A HashMap is used, so run
     * order is unspecified.
     */
    public Map<String, String> groupHanziRuns(List<String> strings) {
        Map<String, String> groupedMap = new HashMap<>();
        boolean hanziTrue = false;
        int startIndex = 0;
        for (int i = 0; i < strings.size(); i++) {
            if (isSingleHanzi(strings.get(i))) {
                if (!hanziTrue) {
                    startIndex = i;
                    hanziTrue = true;
                }
            } else {
                if (hanziTrue) {
                    String sentence = strings.subList(startIndex, i).stream().collect(Collectors.joining(""));
                    groupedMap.put(startIndex + "_" + i, sentence);
                    hanziTrue = false;
                }
            }
        }
        // Closes a run that reaches the end of the list, using the list size as the exclusive end.
        if (hanziTrue) {
            String sentence = strings.subList(startIndex, strings.size()).stream().collect(Collectors.joining(""));
            groupedMap.put(startIndex + "_" + strings.size(), sentence);
        }
        return groupedMap;
    }

    /**
     * Every character must occur in hanziChars with its first occurrence at position 6763 or
     * lower; an empty word passes because the loop never runs.
     */
    public boolean isCommonHanzi(String word) {
        for (int i = 0; i < word.length(); i++) {
            if (!hanziChars.contains(String.valueOf(word.charAt(i))) || hanziChars.indexOf(String.valueOf(word.charAt(i))) > 6763) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps common-Hanzi entries, each paired with its position in candidateList, so filtered-out
     * entries leave gaps in the numbering; stops once resultLimit entries are kept.
     */
    public List<CandidateResClass> toCandidates(List<String> candidateList) {
        List<CandidateResClass> res = new ArrayList<>();
        for (int i = 0; i < candidateList.size(); i++) {
            if (isCommonHanzi(candidateList.get(i))) {
                res.add(new CandidateResClass(candidateList.get(i), i));
                if (res.size() >= resultLimit) {
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Pipeline for one recognized line: type the tokens, mark ignored strokes, assign pinyin,
     * retype English-like pinyin, split, window, query, then merge spans and filter candidates.
     * index selects this line in PointContainer's grouped boxes and index lists. The returned
     * spans are token ranges with their Hanzi candidates; an empty list means no pinyin or a
     * cancel.
     */
    public List<PinyinClass> getPinyinAssociations(String[] input, AtomicBoolean isCancel, PointContainer pointContainer, int index) {
        LogUtil.debug(TAG, "getPinyinAssoRes input: " + Arrays.toString(input));
        // word string grouping
        List<StringIndexClass> singleWord = buildStringIndexes(input);
        // mark ignore (stroke)
        markIgnoredChars(singleWord, pointContainer, index);
        // assign pinyin
        assignPinyin(singleWord);
        printStringIndexes("reGroup", singleWord);
        List<PinyinClass> resFormat = new ArrayList<>();
        // mark english
        markEnglishWords(singleWord, pointContainer, index);
        // no pinyin string, skip
        if (!hasType(singleWord, WordType.PINYIN)) {
            return resFormat;
        }
        printStringIndexes("reGroup", singleWord);
        // Built before splitting and windowing, because those steps drop tokens but the mapping
        // back to input positions must cover all of them.
        HashMap<Integer, Integer> idxMap = buildIndexMap(singleWord);
        // split by symbol
        List<List<StringIndexClass>> symbolSplit = splitBySymbols(singleWord);
        // print symbolSplit
        for (int i = 0; i < symbolSplit.size(); i++) {
            StringBuilder reStr = new StringBuilder();
            for (int j = 0; j < symbolSplit.get(i).size(); j++) {
                reStr.append(symbolSplit.get(i).get(j).content);
            }
            LogUtil.debug(TAG, "splitBySymbol: " + reStr);
        }

        // slideWindow
        List<List<StringIndexClass>> slideWindow = slideWindows(symbolSplit);
        // print slideWindow
        printStringIndexGroups("slidingWindow", slideWindow);
        long startTime = System.currentTimeMillis();
        LinkedHashMap<String, List<String>> resMap = new LinkedHashMap<>();
        for (int i = 0; i < slideWindow.size(); i++) {
            // Cancellation is checked only between windows, and a cancel returns an immutable
            // empty list, not resFormat.
            if (isCancel.get()) {
                LogUtil.error(TAG, "onAssoicateTag task: " + Arrays.toString(input) + "被中断");
                return Collections.emptyList();
            }
            queryAssociations(slideWindow.get(i), resMap, pointContainer);
        }
        long endTime = System.currentTimeMillis();
        LogUtil.debug(TAG, "getXiaoyiOutputs执行时间: " + (endTime - startTime) + "ms");
        LogUtil.debug(TAG, "resMap: " + resMap);
        // Keys come from addMatchToMap as "min_max" token indexes with both ends inclusive; the
        // LinkedHashMap keeps first-seen order, which mergePinyinClasses relies on when it
        // compares neighbours.
        for (String key : resMap.keySet()) {
            int startIndex = Integer.parseInt(key.split("_")[0]);
            int endIndex = Integer.parseInt(key.split("_")[1]);
            StringBuilder contentSb = new StringBuilder();
            // The span's text includes every token between the ends, including Hanzi that lie
            // inside the span.
            for (int i = startIndex; i <= endIndex; i++) {
                contentSb.append(singleWord.get(i).content);
            }
            PinyinClass pyc = new PinyinClass(contentSb.toString(), startIndex, endIndex);
            pyc.candidates = resMap.get(key);
            resFormat.add(pyc);
        }
        printPCList("resFormat", resFormat);
        // Merging needs the full token list to rebuild the text of combined spans.
        resFormat = mergePinyinClasses(resFormat, singleWord);
        printPCList("resFormatSel", resFormat);
        // Maps each span's token indexes back to input positions. If input "nihao" became tokens
        // ni(0) and hao(1), both from input 0, then originalIndexes is [0] and contentOri gets
        // [[ni, hao]]: one inner list per input, in first-seen order.
        for (PinyinClass pc : resFormat) {
            ArrayList<Integer> originalIndexes = new ArrayList<Integer>();
            Map<Integer, List<Integer>> collect = new LinkedHashMap<>();
            for (Integer inputIndex : pc.indexes) {
                if (!originalIndexes.contains(idxMap.get(inputIndex))) {
                    originalIndexes.add(idxMap.get(inputIndex));
                }
                collect.computeIfAbsent(idxMap.get(inputIndex), k -> new ArrayList<>()).add(inputIndex);
            }
            pc.originalIndexes = originalIndexes;
            for (Integer key : collect.keySet()) {
                List<String> originalContent = new ArrayList<>();
                for (Integer value : collect.get(key)) {
                    originalContent.add(singleWord.get(value).content);
                }
                pc.contentOri.add(originalContent);
            }
            // Merged spans can carry long combination lists, so only common-Hanzi entries are
            // kept, up to pinyinResultLimit.
            ArrayList<String> temp = new ArrayList<>();
            for (int i = 0; i < pc.candidates.size(); i++) {
                if (isCommonHanzi(pc.candidates.get(i))) {
                    temp.add(pc.candidates.get(i));
                    if (temp.size() >= pinyinResultLimit) {
                        break;
                    }
                }
            }
            pc.candidates = temp;

            // use xyAsso candidate words to backup
            if (temp.size() < pinyinResultLimit) {
                List<String> xyRes = XyAssociativeManager.getInstance().getPinyinCandidateStrList(stripToneMarks(pc.content));
                for (int i = 0; i < xyRes.size(); i++) {
                    if (isCommonHanzi(xyRes.get(i)) && !pc.candidates.contains(xyRes.get(i))) {
                        pc.candidates.add(xyRes.get(i));
                        if (pc.candidates.size() >= pinyinResultLimit) {
                            break;
                        }
                    }
                }
            }
        }
        printPCList("resFormatSelUpdated", resFormat);
        return resFormat;
    }

    /**
     * Returns nothing for an empty line. Otherwise it segments the line, passes only the last
     * segment to getOwnAssociations (which segments it again), and records the unfiltered
     * completions in pointContainer before toCandidates filters them.
     */
    public List<CandidateResClass> getOwnWordAssociations(String textLine, PointContainer pointContainer) {
        LogUtil.debug(TAG, "getWordAssoResOwn input: " + textLine);
        if (textLine.isEmpty()) {
            LogUtil.debug(TAG, "getWordAssoResOwn input is Empty return Empty list");
            return new ArrayList<>();
        }
        List<String> segmentWordList = segmentWords(textLine);
        String lastSegment = segmentWordList.get(segmentWordList.size() - 1);
        LogUtil.debug(TAG, "getWordAssoResOwn last word:" + lastSegment);
        List<String> candidateList = getOwnAssociations(lastSegment);
        pointContainer.setTextLines(candidateList);
        LogUtil.debug(TAG, "getWordAssoResOwn candidateList:" + candidateList);
        return toCandidates(candidateList);
    }

    /**
     * Stores the full attribute list in pointContainer, then keeps only each attribute's word for
     * the common-Hanzi filter in toCandidates.
     */
    public List<CandidateResClass> getXyWordAssociations(String text, PointContainer pointContainer) {
        LogUtil.debug(TAG, "getWordAssoResXy input: " + text);
        List<CandidateWordAttribute> xyRes = XyAssociativeManager.getInstance().associativeSync(text);
        pointContainer.setAttributes(xyRes);
        List<String> candidateList = new ArrayList<>();
        for (int i = 0; i < xyRes.size(); i++) {
            LogUtil.debug(TAG, "getWordAssoResXy candidateList: " + i + " " + xyRes.get(i).getWord());
            candidateList.add(xyRes.get(i).getWord());
        }
        LogUtil.debug(TAG, "getWordAssoResXy candidateList:" + candidateList);
        return toCandidates(candidateList);
    }

    /**
     * Static NLU segmentation. A null result or a non-zero code falls back to a one-element list
     * holding the whole input, so callers always get at least one entry on failure. On success the
     * words array is copied into a mutable ArrayList.
     */
    public static List<String> segmentWords(String element) {
        LogUtil.debug(TAG, "participle: " + formatParticipleQuery(element, Long.MAX_VALUE));
        ResponseResult result = NLUAPIService.getInstance().getWordSegment(formatParticipleQuery(element, Long.MAX_VALUE), 0);
        if (result != null) {
            int code = result.getCode();
            if (code != 0) {
                LogUtil.debug(TAG, "participle failed " + code);
                return Stream.of(element).collect(Collectors.toList());
            }
            String jsonRes = result.getJsonRes();
            LogUtil.debug(TAG, "participle: " + jsonRes);
            ParticipleResult participleResult = new Gson().fromJson(jsonRes, ParticipleResult.class);
            LogUtil.debug(TAG, "participleResult: " + participleResult);
            String[] wordList = participleResult.getWords();
            return new ArrayList<>(Arrays.asList(wordList));
        } else {
            LogUtil.debug(TAG, "participle failed result is null");
            return Stream.of(element).collect(Collectors.toList());
        }
    }

    /**
     * Locale.ROOT keeps the number formatting independent of the device locale; "你好" with
     * Long.MAX_VALUE gives {text: '你好',type:9223372036854775807}.
     */
    private static String formatParticipleQuery(String query, long type) {
        return String.format(Locale.ROOT, "{text: '%s',type:%d}", query, type);
    }

    /**
     * Narrows a raw list to one element type; items of other types are dropped, and so are nulls,
     * because isInstance(null) is false.
     */
    public static <T> List<T> filterByType(List<?> list, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object item : list) {
            if (type.isInstance(item)) {
                result.add(type.cast(item));
            }
        }
        return result;
    }

    /**
     * Debug output only; logs each span's text and its grouping by input position.
     */
    private void printPCList(String title, List<PinyinClass> list) {
        for (int i = 0; i < list.size(); i++) {
            LogUtil.debug(TAG, "printPCList: " + title + ": " + list.get(i).content + " contentOri: " + list.get(i).contentOri);
        }
    }

    private void printStringIndexGroups(String title, List<List<StringIndexClass>> indexGroups) {
        for (int i = 0; i < indexGroups.size(); i++) {
            List<StringIndexClass> group = indexGroups.get(i);
            printStringIndexes(title, group);
        }
    }

    private void printStringIndexes(String title, List<StringIndexClass> indexes) {
        for (int i = 0; i < indexes.size(); i++) {
            String content = indexes.get(i).content;
        }
    }

    /**
     * Scores how well candidate word fits the window position by position, and gives 0 when the
     * lengths differ. A Hanzi token scores 5 for the same char, 3 for the same toned pinyin, and 1
     * for the same toneless pinyin. A pinyin token scores 4 when the char's toned pinyin equals it
     * exactly, and 2 when they are equal with tones removed. Tokens of any other type add nothing.
     */
    private int scoreMatch(List<StringIndexClass> indexes, String word) {
        if (word.length() != indexes.size()) {
            return 0;
        }
        ArrayList<Integer> boolList = new ArrayList<>();
        int cnt = 0;
        for (int i = 0; i < word.length(); i++) {
            if (indexes.get(i).wordType.equals(WordType.HANZI)) {
                if (indexes.get(i).content.equals(word.substring(i, i + 1))) {
                    cnt += 5;
                } else if (toTonedPinyin(indexes.get(i).content).equals(toTonedPinyin(word.substring(i, i + 1)))) {
                    cnt += 3;
                } else if (toPinyin(indexes.get(i).content).equals(toPinyin(word.substring(i, i + 1)))) {
                    cnt += 1;
                }
            }
            if (indexes.get(i).wordType.equals(WordType.PINYIN)) {
                if (toTonedPinyin(word.substring(i, i + 1)).equals(indexes.get(i).content)) {
                    cnt += 4;
                } else if (toPinyin(word.substring(i, i + 1)).equals(stripToneMarks(indexes.get(i).content))) {
                    cnt += 2;
                }
            }
            // Records the running total per position; the list is only logged.
            boolList.add(cnt);
        }
        LogUtil.debug(TAG, "xy: " + word + " cnt: " + cnt + " test: " + boolList);
        return cnt;
    }

    /**
     * Walks the spans in order, keeping one current span. If the next span lies inside it, the
     * current span is kept. If the current lies inside the next, the next replaces it. If they
     * overlap, they merge into one span. Otherwise the current span is emitted. A list of zero or
     * one span is returned unchanged.
     */
    private List<PinyinClass> mergePinyinClasses(List<PinyinClass> pinyinList, List<StringIndexClass> indexes) {
        long startTime = System.currentTimeMillis();
        ArrayList<PinyinClass> result = new ArrayList<>();
        if (pinyinList.size() <= 1) {
            return pinyinList;
        }
        PinyinClass curPinyin = pinyinList.get(0);
        for (int i = 1; i < pinyinList.size(); i++) {
            PinyinClass nextPinyin = pinyinList.get(i);
            Set<Integer> set1 = new HashSet<>(curPinyin.indexes);
            Set<Integer> set2 = new HashSet<>(nextPinyin.indexes);
            // Rebuilds the current span from its own content and end indexes and keeps its
            // candidates, so the contained span's candidates are discarded.
            if (set1.containsAll(set2)) {
                LogUtil.debug(TAG, "mergePC执行1");
                List<String> candidates = curPinyin.candidates;
                curPinyin = new PinyinClass(curPinyin.content,
                        curPinyin.indexes.get(0), curPinyin.indexes.get(curPinyin.indexes.size() - 1));
                curPinyin.candidates = candidates;
            } else if (set2.containsAll(set1)) {
                LogUtil.debug(TAG, "mergePC执行2");
                curPinyin = nextPinyin;
            } else if (curPinyin.indexes.get(curPinyin.indexes.size() - 1) >= nextPinyin.indexes.get(0)) {
                LogUtil.debug(TAG, "mergePC执行3");
                ArrayList<Integer> overlapIndex = new ArrayList<>(curPinyin.indexes);
                overlapIndex.retainAll(nextPinyin.indexes);
                HashSet<Integer> allIndex = new HashSet<>(curPinyin.indexes);
                allIndex.addAll(new HashSet<>(nextPinyin.indexes));
                StringBuilder allElement = new StringBuilder();
                for (Integer index : allIndex) {
                    allElement.append(indexes.get(index).content);
                }
                ArrayList<String> interRes = new ArrayList<>();
                for (int j = 0; j < curPinyin.candidates.size(); j++) {
                    // Tails from the current span's candidates and heads from the next span's
                    // candidates both compete for the overlap position, with duplicates removed.
                    String tmpStr = curPinyin.candidates.get(j).substring(curPinyin.candidates.get(j).length() - overlapIndex.size());
                    if (!interRes.contains(tmpStr)) {
                        interRes.add(tmpStr);
                    }
                }
                for (int j = 0; j < nextPinyin.candidates.size(); j++) {
                    String tmpStr = nextPinyin.candidates.get(j).substring(0, overlapIndex.size());
                    if (!interRes.contains(tmpStr)) {
                        interRes.add(tmpStr);
                    }
                }
                LogUtil.debug(TAG, "interRes 排序前: " + interRes);
                // Heavier overlap choices come first, so their combinations lead the list that is
                // later cut to pinyinResultLimit.
                interRes.sort((o1, o2) -> compareByStrokes(o1, o2));
                LogUtil.debug(TAG, "interRes 排序后: " + interRes);
                ArrayList<String> pinyinRes = new ArrayList<>();
                // The combinations number (overlap choices) × (current candidates) × (next
                // candidates), built without any cap.
                for (int j = 0; j < interRes.size(); j++) {
                    for (int k = 0; k < curPinyin.candidates.size(); k++) {
                        for (int m = 0; m < nextPinyin.candidates.size(); m++) {
                            String tmpStr1 = curPinyin.candidates.get(k);
                            String tmpStr2 = nextPinyin.candidates.get(m);
                            pinyinRes.add(tmpStr1.substring(0, tmpStr1.length() - overlapIndex.size()) + interRes.get(j) + tmpStr2.substring(overlapIndex.size()));
                        }
                    }
                }
                curPinyin = new PinyinClass(allElement.toString(), curPinyin.indexes.get(0), nextPinyin.indexes.get(nextPinyin.indexes.size() - 1));
                curPinyin.candidates = pinyinRes;
            } else {
                result.add(curPinyin);
                curPinyin = nextPinyin;
            }
        }
        result.add(curPinyin);
        long endTime = System.currentTimeMillis();
        LogUtil.debug(TAG, "mergePC执行时间: " + (endTime - startTime) + "ms");
        return result;
    }

    /**
     * The arguments are swapped on purpose, giving descending total stroke count.
     */
    private int compareByStrokes(String str1, String str2) {
        return Integer.compare(strokeCount(str2), strokeCount(str1));
    }

    /**
     * Sums per-character stroke counts; characters missing from strokeNumMap add 0, so an unknown
     * string scores 0 and sorts last.
     */
    private int strokeCount(String str) {
        int cnt = 0;
        for (int i = 0; i < str.length(); i++) {
            String s = str.substring(i, i + 1);
            if (strokeNumMap.containsKey(s)) {
                cnt += strokeNumMap.get(s).intValue();
            }
        }
        return cnt;
    }

    /**
     * Queries XyAssociativeManager for one window and records scored matches in resMap. Hanzi
     * contribute their pinyin, computed toneless here if assignPinyin left it empty; pinyin tokens
     * contribute their text. For [你, hao] the query becomes "nihao" or "ni'hao", depending on the
     * callback version.
     */
    private void queryAssociations(List<StringIndexClass> singleWord, Map<String, List<String>> resMap, PointContainer pointContainer) {
        List<String> xyGroup = new ArrayList<>();
        for (StringIndexClass s : singleWord) {
            if (s.wordType.equals(WordType.HANZI)) {
                if (s.pinyin == null || s.pinyin.isEmpty()) {
                    s.pinyin = toPinyin(s.content);
                }
                xyGroup.add(s.pinyin);
            } else {
                xyGroup.add(s.content);
            }
        }
        // warm up
        if (needsWarmUp) {
            // A one-time call made on first use; the flag is static, so only the first window of
            // the whole process pays for it.
            XyAssociativeManager.getInstance().getPinyinCandidateStrList("wo");
            needsWarmUp = false;
        }
        long startTime = System.currentTimeMillis();
        // Versions below 1 take the string-list path with no separator; otherwise syllables are
        // joined with apostrophes and attribute objects come back.
        boolean isHintBarSupport = XyAssociativeManager.getInstance().getCallBackVersion() < 1;
        String queryWords = isHintBarSupport
                ? stripToneMarks(String.join("", xyGroup))
                : stripToneMarks(String.join("'", xyGroup));
        LogUtil.debug(TAG, "begin: " + xyGroup);
        List xyCandidates = !isHintBarSupport
                ? new ArrayList<>()
                : new ArrayList<>();
        String hashKey = new String();

        LogUtil.debug(TAG, "begin: " + queryWords);
        // The cache lives in the caller's PointContainer and is keyed by the tone-stripped query.
        // Only non-empty results are stored, so an empty answer is asked for again next time.
        if (!pointContainer.getCache().containsKey(queryWords)) {
            if (!isHintBarSupport) {
                xyCandidates = XyAssociativeManager.getInstance().associativeWords(queryWords);
                if (xyCandidates.size() > 0) {
                    pointContainer.getCache().put(queryWords, new ArrayList<>(xyCandidates));
                }
            } else {
                xyCandidates = XyAssociativeManager.getInstance().associativePinyin(queryWords);
                if (xyCandidates.size() > 0) {
                    pointContainer.getCache().put(queryWords, new ArrayList<>(xyCandidates));
                }
            }
            LogUtil.debug(TAG, "end: " + queryWords + " not in cache " + xyCandidates);
        } else {
            xyCandidates = (List) pointContainer.getCache().get(queryWords);
            LogUtil.debug(TAG, "end: " + queryWords + " in cache " + xyCandidates);
        }
        long endTime = System.currentTimeMillis();
        LogUtil.debug(TAG, "XyAssociativeManager执行时间: " + (endTime - startTime) + "ms");
        LogUtil.debug(TAG, "xyRes: " + xyCandidates);
        // The cache or the manager may hand back null; in that case the window adds nothing to
        // resMap.
        if (xyCandidates == null) {
            return;
        }
        ArrayList<String> resSet = new ArrayList<>();
        // In the attribute path, this alias means the entries added to resSet are the list that
        // gets sorted and used.
        List<String> reSortedxyRes = resSet;
        if (isHintBarSupport) {
            List<String> xyList = filterByType(xyCandidates, String.class);
            reSortedxyRes = xyList;
        } else {
            List<CandidateWordAttribute> xyRestmp = filterByType(xyCandidates, CandidateWordAttribute.class);
            for (CandidateWordAttribute c : xyRestmp) {
                String tmp = removeBrackets(c.getWord());
                LogUtil.debug(TAG, "xy: " + tmp + " isFullMatch: " + c.isFullMatch());
                // The attribute path requires equal length, a full match and common Hanzi; the
                // string path checks none of these, but sortCandidates still removes any string
                // whose length differs because it scores 0.
                if (tmp.length() == singleWord.size() && c.isFullMatch() && isCommonHanzi(tmp)) {
                    resSet.add(tmp);
                }
            }
        }
        LogUtil.debug(TAG, "reSortedxyRes before: " + reSortedxyRes);
        sortCandidates(reSortedxyRes, singleWord);
        LogUtil.debug(TAG, "reSortedxyRes after: " + reSortedxyRes);

        // Each surviving candidate is split into its pinyin-aligned runs and added in score order.
        for (String xyString : reSortedxyRes) {
            addMatchToMap(singleWord, xyString, resMap);
        }
    }

    private boolean hasNoMatchScore(List<StringIndexClass> indexes, String r) {
        return scoreMatch(indexes, r) == 0;
    }

    /**
     * scoreMatch is recomputed for both strings on every comparison; a higher score sorts first.
     */
    private int compareCandidates(List<StringIndexClass> indexes, List<String> reSortedxyRes, String r1, String r2) {
        int score1 = scoreMatch(indexes, r1);
        int score2 = scoreMatch(indexes, r2);
        if (score1 != score2) {
            return score2 - score1;
        }
        // indexOf is evaluated against a copy taken before sorting.
        return reSortedxyRes.indexOf(r1) - reSortedxyRes.indexOf(r2);
    }

    /**
     * Sorts in place: zero-score entries are removed first, and the snapshot is taken after
     * removal so that tie-breaking follows the order the manager returned.
     */
    private void sortCandidates(List<String> reSortedxyRes, List<StringIndexClass> indexes) {
        if (!reSortedxyRes.isEmpty()) {
            reSortedxyRes.removeIf(r -> hasNoMatchScore(indexes, r));
            List<String> originalOrder = new ArrayList<>(reSortedxyRes);
            reSortedxyRes.sort((r1, r2) -> compareCandidates(indexes, originalOrder, r1, r2));
        }
    }

    /**
     * Objects.equals, so a null key or prefix compares without throwing.
     */
    private static boolean isEqualTo(String prefix, String key) {
        return Objects.equals(key, prefix);
    }

    /**
     * True if any token has the type; an empty list gives false.
     */
    private boolean hasType(List<StringIndexClass> stringIndexClasses, WordType wordType) {
        for (StringIndexClass s : stringIndexClasses) {
            if (s.wordType.equals(wordType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every parenthesized or square-bracketed section, matching each one non-greedily:
     * "你好(ni)[x]" becomes "你好".
     */
    private String removeBrackets(String input) {
        return input.replaceAll("\\((.*?)\\)|\\[(.*?)\\]", "");
    }

    /**
     * Replaces each toned vowel with its plain letter and ü forms with "v". Each char becomes
     * exactly one char, so the length stays the same, which segmentPinyin needs for its index
     * alignment.
     */
    public static String stripToneMarks(String input) {
        return input.replaceAll("[āáǎăà]", "a")
                .replaceAll("[ēéěěè]", "e")
                .replaceAll("[īíǐĭì]", "i")
                .replaceAll("[ōóǒŏò]", "o")
                .replaceAll("[ūúǔù]", "u")
                .replaceAll("[ǖǘǚǜü]", "v");
    }

    /**
     * Builds the query windows from the symbol-split runs. A run shorter than windowSize that
     * holds pinyin, or a run that is all pinyin, is used whole. A longer mixed run yields each
     * 5-wide window that is all pinyin, or that holds pinyin without cutting a pinyin sequence at
     * either edge. A short run with no pinyin yields nothing.
     */
    private List<List<StringIndexClass>> slideWindows(List<List<StringIndexClass>> listList) {
        long startTime = System.currentTimeMillis();
        ArrayList<List<StringIndexClass>> reStr = new ArrayList<>();
        for (List<StringIndexClass> singleWord : listList) {
            if (singleWord.size() < windowSize && hasType(singleWord, WordType.PINYIN)) {
                reStr.add(singleWord);
                continue;
            }
            if (isAllPinyin(singleWord)) {
                reStr.add(singleWord);
                continue;
            }

            for (int start = 0; start <= singleWord.size() - windowSize; start++) {
                ArrayList<StringIndexClass> temp = new ArrayList<>();
                for (int i = start; i < start + windowSize; i++) {
                    temp.add(singleWord.get(i));
                }
                boolean containsPinyinAtEnd = false;
                // For the run P0 P1 H2 H3 H4 H5, the window at start 1 begins with P1 while P0
                // sits just outside it, so that window is dropped; the window at start 0 is kept.
                if (start > 0
                        && singleWord.get(start - 1).wordType.equals(WordType.PINYIN)
                        && temp.get(0).wordType.equals(WordType.PINYIN)) {
                    containsPinyinAtEnd = true;
                } else if (start < singleWord.size() - windowSize
                        && singleWord.get(start + windowSize).wordType.equals(WordType.PINYIN)
                        && temp.get(windowSize - 1).wordType.equals(WordType.PINYIN)) {
                    containsPinyinAtEnd = true;
                }
                if (isAllPinyin(temp) || (hasType(temp, WordType.PINYIN) && !containsPinyinAtEnd)) {
                    reStr.add(temp);
                }
            }
        }
        for (List<StringIndexClass> c : reStr) {
            for (StringIndexClass s : c) {
                s.log();
            }
        }
        long endTime = System.currentTimeMillis();
        LogUtil.debug(TAG, "slidingWindow执行时间: " + (endTime - startTime) + "ms");
        return reStr;
    }

    /**
     * An empty list counts as all pinyin.
     */
    private boolean isAllPinyin(List<StringIndexClass> stringIndexClasses) {
        for (StringIndexClass s : stringIndexClasses) {
            if (!s.wordType.equals(WordType.PINYIN)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Breaks the line at non-apostrophe symbols, English, OTHERS and ignored-stroke tokens,
     * dropping the breaking token itself. Apostrophes are removed without breaking: [ni, ', hao,
     * ",", 我] becomes [[ni, hao], [我]].
     */
    private List<List<StringIndexClass>> splitBySymbols(List<StringIndexClass> singleWord) {
        List<List<StringIndexClass>> result = new ArrayList<>();
        List<StringIndexClass> curList = new ArrayList<>();
        for (StringIndexClass s : singleWord) {
            if ((s.wordType.equals(WordType.SYMBOL)
                    && !s.content.equals("'"))
                    || s.wordType.equals(WordType.ENGLISH)
                    || s.wordType.equals(WordType.OTHERS)
                    || s.flag) {
                if (!curList.isEmpty()) {
                    result.add(curList);
                }
                curList = new ArrayList<>();
                continue;
            }
            if (!s.content.equals("'")) {
                curList.add(s);
            }
        }
        if (!curList.isEmpty()) {
            result.add(curList);
        }
        return result;
    }

    /**
     * Sets each token's flag from the strokes of its box. The token's input position picks a box
     * on this line; the box's word index picks a stroke group. Tokens beyond the box list, or
     * whose word index falls outside the stroke groups, keep their current flag.
     */
    private void markIgnoredChars(List<StringIndexClass> singleWord, PointContainer pointContainer, int index) {
        List<CharBoundBox> textlineRe = pointContainer.getGroupedBoxes().get(index);
        for (StringIndexClass s : singleWord) {
            if (s.originalIndex < textlineRe.size()) {
                int originalIndex = textlineRe.get(s.originalIndex).getWordIdx();
                if (originalIndex >= pointContainer.getStrokeGroups().size()) {
                    continue;
                }
                boolean isNeedIgnore = hasIgnoredStroke(pointContainer.getStrokeGroups().get(originalIndex));
                s.setFlag(isNeedIgnore);
                LogUtil.debug(TAG, "fixIgnoreAttr s.content: " + s.content
                        + " s.indexOri: " + s.originalIndex + ",isIgnore:" + s.flag);
            }
        }
    }

    /**
     * Gives each single-Hanzi token its pinyin using word context: each Hanzi run is segmented by
     * NLU, and each term is converted as a whole, so polyphoneMap can pick a reading for the word.
     * The term lengths must add up to the run, and each term needs one syllable per character,
     * because positions are counted from the run start.
     */
    private void assignPinyin(List<StringIndexClass> singleWord) {
        List<String> reString = new ArrayList<>();
        for (int i = 0; i < singleWord.size(); i++) {
            reString.add(singleWord.get(i).content);
        }
        LogUtil.debug(TAG, "reString: " + reString);
        HashMap<Integer, String> idxPinyinMap = new HashMap<>();
        Map<String, String> segInputMap = groupHanziRuns(reString);
        for (Map.Entry<String, String> entry : segInputMap.entrySet()) {
            List<String> termList = segmentWords(entry.getValue());
            LogUtil.debug(TAG, "termList: " + termList);
            int start = Integer.parseInt(entry.getKey().split("_")[0]);
            for (String term : termList) {
                // When segmentation fails, the whole run arrives as one term, so it is still
                // converted, either through polyphoneMap or one char at a time.
                List<String> pinyinList = toPinyinList(term);
                for (int j = 0; j < term.length(); j++) {
                    idxPinyinMap.put(j + start, pinyinList.get(j));
                }
                start += term.length();
            }
        }
        LogUtil.debug(TAG, "segInputMap: " + segInputMap);
        LogUtil.debug(TAG, "idxPinyinMap: " + idxPinyinMap);
        for (Integer i : idxPinyinMap.keySet()) {
            singleWord.get(i).pinyin = idxPinyinMap.get(i);
            LogUtil.debug(TAG, "singleWord.get(i).pinyin: " + singleWord.get(i).pinyin + " singleWord.get(i).content: " + singleWord.get(i).content);
        }
    }

    /**
     * Retypes a pinyin token, and every token from the same input, as English when it is followed
     * by an apostrophe and a suffix. It also does so when English is strictly nearer than Hanzi
     * within the line. A token at either line edge is also retyped when English is strictly nearer
     * in the wider line, which adds labels from other lines whose index-list entry equals this
     * line's first entry. The distance arrays are computed once before the loop.
     */
    private void markEnglishWords(List<StringIndexClass> singleWord, PointContainer pointContainer, int index) {
        List<List<Integer>> indexLists = pointContainer.getIndexLists();
        List<List<CharBoundBox>> textlineRe = pointContainer.getGroupedBoxes();
        ArrayList<String> left = new ArrayList<>();
        ArrayList<String> right = new ArrayList<>();
        // This line's first index-list entry is the value that other lines' entries must match for
        // their labels to join the wider line.
        int middle = indexLists.get(index).get(0);
        for (int i = 0; i < indexLists.size(); i++) {
            for (int j = 0; j < indexLists.get(i).size(); j++) {
                if (middle == indexLists.get(i).get(j)) {
                    if (i < index) {
                        left.add(textlineRe.get(i).get(j).getLabel());
                    } else if (i > index) {
                        right.add(textlineRe.get(i).get(j).getLabel());
                    }
                }
            }
        }
        List<StringIndexClass> leftOutput = buildStringIndexes(left.toArray(new String[0]));
        List<StringIndexClass> rightOutput = buildStringIndexes(right.toArray(new String[0]));

        List<StringIndexClass> allOutput = new ArrayList<>(leftOutput);
        allOutput.addAll(singleWord);
        allOutput.addAll(rightOutput);
        ArrayList<StringIndexClass> leftEnglish = new ArrayList<>();
        ArrayList<StringIndexClass> rightEnglish = new ArrayList<>();
        // The left and right lists passed here are empty, so these distances measure only within
        // the current line.
        int[] disEnList = computeDistances(singleWord, leftEnglish, rightEnglish, WordType.ENGLISH);
        ArrayList<StringIndexClass> leftPinyin = new ArrayList<>();
        ArrayList<StringIndexClass> rightPinyin = new ArrayList<>();
        int[] disChList = computeDistances(singleWord, leftPinyin, rightPinyin, WordType.HANZI);
        int[] disEnListBig = computeDistances(singleWord, leftOutput, rightOutput, WordType.ENGLISH);
        int[] disChListBig = computeDistances(singleWord, leftOutput, rightOutput, WordType.HANZI);
        LogUtil.debug(TAG, "disEnList: " + Arrays.toString(disEnList));
        LogUtil.debug(TAG, "disChList: " + Arrays.toString(disChList));
        LogUtil.debug(TAG, "disEnListBig: " + Arrays.toString(disEnListBig));
        LogUtil.debug(TAG, "disChListBig: " + Arrays.toString(disChListBig));
        for (int i = 0; i < singleWord.size(); i++) {
            if (singleWord.get(i).wordType.equals(WordType.PINYIN)) {
                int disch = disChList[i];
                int disEn = disEnList[i];
                int disChBig = disChListBig[i];
                int disEnBig = disEnListBig[i];
                boolean findEn = false;
                // The size check guarantees that i + 2 is a valid position before the suffix
                // lookup.
                if (i < singleWord.size() - 2
                        && singleWord.get(i + 1).content.equals("'")
                        && englishSuffixes.contains(singleWord.get(i + 2).content)) {
                    LogUtil.debug(TAG, "后面有英文的缩写: " + singleWord.get(i + 1).content + singleWord.get(i + 2).content);
                    findEn = true;
                } else if (disch > disEn) {
                    LogUtil.debug(TAG, "当前小行是： " + toStringList(singleWord) + " " + singleWord.get(i).content + "离英文比中文近");
                    findEn = true;
                } else if ((i == 0 || i == singleWord.size() - 1) && disChBig > disEnBig) {
                    LogUtil.debug(TAG, "当前大行是： " + toStringList(allOutput) + " " + singleWord.get(i).content + "离英文比中文近");
                    findEn = true;
                }
                LogUtil.debug(TAG, "lineNoToNewLineList： " + indexLists);
                LogUtil.debug(TAG, "textline_re_set： " + textlineRe);
                LogUtil.debug(TAG, "lineIndex： " + index);
                if (findEn) {
                    LogUtil.debug(TAG, singleWord.get(i).content + " set to English ");
                    singleWord.get(i).setWordType(WordType.ENGLISH);
                    for (int j = 0; j < singleWord.size(); j++) {
                        if (singleWord.get(j).originalIndex == singleWord.get(i).originalIndex) {
                            singleWord.get(j).setWordType(WordType.ENGLISH);
                            LogUtil.debug(TAG, singleWord.get(j).content + " also set to English ");
                        }
                    }
                }
            }
        }
    }

    private List<String> toStringList(List<StringIndexClass> output) {
        List<String> reLis = new ArrayList<>();
        for (int i = 0; i < output.size(); i++) {
            reLis.add(output.get(i).content);
        }
        return reLis;
    }

    /**
     * Steps outward from both run ends at once and checks the left side first, so ties go left; it
     * returns the number of steps taken. For [H, P, P, E] with the run 1..2, English is 1 step to
     * the right and Hanzi is 1 step to the left. With no match it returns max(leftStart + 1, size
     * - rightStart), which is beyond any reachable distance.
     */
    private int findNearestDistance(List<StringIndexClass> allLine, int leftStart, int rightStart, WordType targetWT) {
        int left = leftStart;
        int right = rightStart;
        while (left >= 0 || right < allLine.size()) {
            if (left >= 0 && allLine.get(left).wordType == targetWT) {
                LogUtil.debug(TAG, "left is: " + targetWT + " " + left + " " + allLine.get(left).content);
                return leftStart - left;
            }
            if (right < allLine.size() && allLine.get(right).wordType == targetWT) {
                LogUtil.debug(TAG, "right is: " + targetWT + " " + right + " " + allLine.get(right).content);
                return right - rightStart;
            }
            left--;
            right++;
        }
        LogUtil.debug(TAG, "no is targetWT: " + (leftStart + 1) + " " + (allLine.size() - rightStart));
        return Math.max(leftStart + 1, allLine.size() - rightStart);
    }

    /**
     * Gives every token of a maximal pinyin run the same nearest-target distance, measured in the
     * left + line + right concatenation, so positions are shifted by the left list's size.
     * Non-pinyin positions stay 0.
     */
    private int[] computeDistances(List<StringIndexClass> singleWord, List<StringIndexClass> leftPinyin, List<StringIndexClass> rightPinyin, WordType targetWT) {
        int[] disEnList = new int[singleWord.size()];
        List<StringIndexClass> allLine = new ArrayList<>(leftPinyin);
        allLine.addAll(singleWord);
        allLine.addAll(rightPinyin);

        int index = 0;
        while (index < singleWord.size()) {
            if (singleWord.get(index).wordType.equals(WordType.PINYIN)) {
                int leftStart = index;
                while (index < singleWord.size() && singleWord.get(index).wordType.equals(WordType.PINYIN)) {
                    index++;
                }
                int rightStart = index - 1;
                LogUtil.debug(TAG, "allLine: " + toStringList(allLine) + " thisLine:" + toStringList(singleWord));
                LogUtil.debug(TAG, "leftStart: " + leftStart + " rightStart:" + (rightStart + 1));
                int nearestDistance = findNearestDistance(allLine, leftPinyin.size() + leftStart, leftPinyin.size() + rightStart, targetWT);
                for (int k = 0; k < rightStart - leftStart + 1; k++) {
                    disEnList[leftStart + k] = nearestDistance;
                }
            } else {
                index++;
            }
        }
        return disEnList;
    }

    /**
     * Maps token index to input index; the keys are unique because buildStringIndexes numbers
     * tokens by the running list size.
     */
    private HashMap<Integer, Integer> buildIndexMap(List<StringIndexClass> singleWord) {
        long startTime = System.currentTimeMillis();
        HashMap<Integer, Integer> idxMap = new HashMap<>();
        for (StringIndexClass s : singleWord) {
            idxMap.put(s.index, s.originalIndex);
        }
        long endTime = System.currentTimeMillis();
        LogUtil.debug(TAG, "getIdxMap执行时间: " + (endTime - startTime) + "ms");
        return idxMap;
    }

    /**
     * Turns each input string into tokens. If its syllables concatenate back to exactly the input,
     * each syllable becomes a PINYIN token; otherwise the whole string becomes one token, typed
     * HANZI, SYMBOL, ENGLISH or OTHERS, checked in that order. ["nihao","好","!"] gives ni, hao, 好
     * and ! with input positions 0, 0, 1, 2. An empty string adds no token.
     */
    private List<StringIndexClass> buildStringIndexes(String[] input) {
        long startTime = System.currentTimeMillis();
        List<StringIndexClass> singleWord = new ArrayList<>();
        for (int i = 0; i < input.length; i++) {
            List<String> pinyins = segmentPinyin(stripToneMarks(input[i]), input[i]);
            // The pinyin test runs before the English test, so a string made only of syllables is
            // never typed ENGLISH.
            if (String.join("", pinyins).equals(input[i])) {
                for (String p : pinyins) {
                    singleWord.add(new StringIndexClass(p, singleWord.size(), i, WordType.PINYIN));
                }
            } else {
                WordType wordType;
                if (isSingleHanzi(input[i])) {
                    wordType = WordType.HANZI;
                } else if (isSymbol(input[i])) {
                    wordType = WordType.SYMBOL;
                } else if (isEnglishWord(input[i])) {
                    wordType = WordType.ENGLISH;
                } else {
                    wordType = WordType.OTHERS;
                }
                singleWord.add(new StringIndexClass(input[i], singleWord.size(), i, wordType));
            }
        }
        long endTime = System.currentTimeMillis();
        LogUtil.debug(TAG, "reGroup执行时间: " + (endTime - startTime) + "ms");
        return singleWord;
    }

    /**
     * Walks the candidate char by char alongside the window tokens, collecting chars at pinyin
     * positions into maximal runs; a Hanzi position ends a run and is not recorded. Each run is
     * added, if new, under "min_max" of its global token indexes. For window [ni(0), hao(1), 吗(2)]
     * and "你好吗", key "0_1" gets "你好".
     */
    private void addMatchToMap(List<StringIndexClass> singleWord, String xyString, Map<String, List<String>> resMap) {
        StringBuilder xyStringBuilder = new StringBuilder();
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < xyString.length(); i++) {
            if (singleWord.get(i).wordType.equals(WordType.PINYIN)) {
                xyStringBuilder.append(xyString.charAt(i));
                indexList.add(singleWord.get(i).index);
                continue;
            }

            if (xyStringBuilder.length() > 0) {
                // Global token indexes make windows that cover the same tokens share a key, so
                // their candidates accumulate in one list.
                String key = Collections.min(indexList) + "_" + Collections.max(indexList);
                if (resMap.containsKey(key)) {
                    if (!resMap.get(key).contains(xyStringBuilder.toString())) {
                        resMap.get(key).add(xyStringBuilder.toString());
                    }
                } else {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(xyStringBuilder.toString());
                    resMap.put(key, arrayList);
                }
                xyStringBuilder = new StringBuilder();
                indexList = new ArrayList<>();
            }
        }

        // Flushes a run that reaches the end of the candidate.
        if (xyStringBuilder.length() > 0) {
            String key = Collections.min(indexList) + "_" + Collections.max(indexList);
            if (resMap.containsKey(key)) {
                if (!resMap.get(key).contains(xyStringBuilder.toString())) {
                    resMap.get(key).add(xyStringBuilder.toString());
                }
            } else {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(xyStringBuilder.toString());
                resMap.put(key, arrayList);
            }
        }
    }

    /**
     * Overwrites the static polyphoneMap read by toPinyinList.
     */
    private void loadPolyphoneMap() {
        String polyphoneMapText = FileUtil.readAssetFileText("pinyin_dict_polyphone_simple.json");
        Gson gson = new Gson();
        polyphoneMap = gson.fromJson(polyphoneMapText, HashMap.class);
    }

    public static String toPinyin(String str) {
        // 不带音调的拼音
        return HanZiToPinyin.getInstance().toPinyin(str, "");
    }

    /**
     * If the whole input is a polyphoneMap key, its space-split value is returned as a fixed-size
     * list. Otherwise each char is converted alone. polyphoneMap must already be loaded by a
     * constructor before this static method is called.
     */
    public static List<String> toPinyinList(String input) {
        LogUtil.debug(TAG, "toHanyuPinyinStringBySplit input:" + input);
        List<String> pinyinList = new ArrayList<>();
        LogUtil.debug(TAG, "polyphoneWords str:" + input + " " + polyphoneMap.containsKey(input));
        if (polyphoneMap.containsKey(input)) {
            return Arrays.asList(polyphoneMap.get(input).split(" "));
        }
        for (int i = 0; i < input.length(); i++) {
            pinyinList.add(toPinyin(input.substring(i, i + 1)));
        }
        return pinyinList;
    }

    /**
     * Concatenates tonesMap's string for each char; if any char is missing, the whole result is
     * "", and an empty input also gives "".
     */
    public static String toTonedPinyin(String input) {
        StringBuilder tonedPinyin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            String s = input.substring(i, i + 1);
            if (!tonesMap.containsKey(s)) {
                return "";
            }
            tonedPinyin.append(tonesMap.get(s));
        }
        return tonedPinyin.toString();
    }
}
