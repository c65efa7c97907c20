/*
 * Collects the settings for one cloud speech-recognition request in two steps: fillByInitParam
 * copies the init values, then fillByStartParam reads the start intent. It turns them into two
 * outputs: a map of routing headers from generateHeaders and a JSON body from generateVoiceParam.
 * Both outputs branch the same way. Engine type 1 takes the long-audio path, which becomes a
 * translation request when distinct source and destination languages are set; other engine types
 * take the short path, with an input-method variant in the headers. The body is a Metadata tree: a
 * Session plus ordered Context and Event lists, each pairing a namespace/name Header with a
 * Payload, serialized by Gson. The session id is shared state: generateHeaders creates it when
 * empty and the body copies it, so headers should be built first for both to carry the same id.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.util.GsonUtil;
import com.huawei.hiai.asr.batchrecognize.log.SystemPropertiesUtil;
import com.huawei.hiai.asr.bean.InitParam;
import com.huawei.hiai.asr.util.DeviceUtil2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Holds one request's settings. Values persist until overwritten, because the fill methods only
 * set what they actually read.
 */
public class AsrRecognizeParam {
    private static final String DEVICE_VENDER_INFO = "HUAWEI";
    private static final String TAG = "AsrRecognizeParam";
    private static final String SYS_VERSION = "ro.build.ver.physical";
    private static final String HEADER_NAMESPACE_SYSTEM = "System";
    private static final String LANGUAGE_HEAD_NAME = "Language";
    private static final String HEADER_DEVICE_PARAM = "Device";
    private static final String HEADER_MESSAGE_NAME_PARAM = "messageName";
    private static final String HEADER_RECEIVER_PARAM = "receiver";
    private String appId;
    private String appVersion;
    private String asrOption;
    private String businessType;
    private String deviceCategory;
    private String deviceId;
    /**
     * End-of-speech wait in milliseconds, taken from the vad_end_wait_ms extra and sent in the
     * ASRSettingsParameter context; stays 0 when the extra is never given.
     */
    private int eos;
    private String huaWeiIdAccessToken;
    private String huaWeiUid;
    private String language;
    private boolean isExperience;
    /**
     * Starts true, so the body's nunum value is "true" unless the start intent explicitly sends
     * number_normalized as false.
     */
    private boolean isNuNum = true;
    private String textDisplay;
    private String token;
    /**
     * Empty until set from the asrSessionId extra or generated lazily by generateHeaders;
     * generateNewSessionId replaces it outright.
     */
    private String sessionId;
    private String speechAccent;
    /**
     * Engine type 1 selects the long-audio path everywhere in this class; any other value,
     * including the default 0, takes the short path.
     */
    private int engineType;
    private String taskId;
    private String languageMode;
    private String sourceLanguage;
    private String destLanguage;
    private String appPackageName;
    private String appLabel;

    /**
     * check whether it is in paid long voice ASR service
     * @param asrRecognizeParam
     * @return true if is in paid long audio service, otherwize false
     */
    private static boolean isPaidLongAudioAsrService(AsrRecognizeParam asrRecognizeParam) {
        if (asrRecognizeParam == null) {
            return false;
        }
        // Both the task id and the access token must be non-empty. The uid is not checked here,
        // but parseAndCheckPayInfo has already required it to pair with the task id.
        return (!TextUtils.isEmpty(asrRecognizeParam.getTaskId()))
                && (!TextUtils.isEmpty(asrRecognizeParam.getHuaWeiIdAccessToken()));
    }

    /**
     *
     * @return true if the engine is not the long audio engine, otherwize false
     */
    private boolean isParamsMandatoryInStartIntent() {
        // Engine type 1 may start with no intent at all, while every other engine needs one;
        // fillByStartParam returns the negation of this for a null intent.
        return getEngineType() != 1;
    }

    /**
     * Reads the paid-service extras and accepts them only when uid and task id are both present or
     * both absent; the access token is stored without any check. On rejection nothing is stored,
     * so earlier values stay. Example: uid "u1" with no task_id returns false, while both absent
     * returns true and sets all three fields to null.
     */
    private boolean parseAndCheckPayInfo(Intent recognizerIntent) {
        if (recognizerIntent == null) {
            AsrLog.e(TAG, "parseAndCheckPayInfo recognizerIntent is null");
            return false;
        }
        String token = recognizerIntent.getStringExtra("huawei_id_accessToken");
        String huawId = recognizerIntent.getStringExtra("huawei_uid");
        String taskId = recognizerIntent.getStringExtra("task_id");
        if (TextUtils.isEmpty(huawId) && !TextUtils.isEmpty(taskId)) {
            AsrLog.e(TAG, "the value must be both empty or non-empty,huaweiId is empty");
            return false;
        }
        if (!TextUtils.isEmpty(huawId) && TextUtils.isEmpty(taskId)) {
            AsrLog.e(TAG, "the value must be both empty or non-empty,token is empty");
            return false;
        }
        setHuaWeiUid(huawId);
        setHuaWeiIdAccessToken(token);
        setTaskId(taskId);
        return true;
    }

    /**
     * Only engine type 1 reads languages. An absent extra is stored as an empty string rather than
     * null, and isSendRequest2Translation treats both the same way through TextUtils.isEmpty.
     */
    private void parseLanguageInfo(Intent recognizerIntent) {
        if (getEngineType() != 1) {
            AsrLog.i(TAG, "not long audio");
            return;
        }

        String sourceLanguageParam = recognizerIntent.hasExtra("source_language") ? recognizerIntent.getStringExtra("source_language") : "";
        String dstLanguage = recognizerIntent.hasExtra("dest_language") ? recognizerIntent.getStringExtra("dest_language") : "";
        AsrLog.i(TAG, "sourceLanguageParam:" + sourceLanguageParam + ",dstLanguage:" + dstLanguage);
        setSourceLanguage(sourceLanguageParam);
        setDestLanguage(dstLanguage);
    }

    /**
     * Overwrites earlier values, and a null init object leaves every field unchanged. The engine
     * type must be set here before fillByStartParam runs, because that method reads it to decide
     * the null-intent result and whether to parse languages.
     */
    public void fillByInitParam(InitParam initParam) {
        if (initParam == null) {
            return;
        }

        appId = initParam.getAppId();
        deviceId = initParam.getDeviceId();
        language = initParam.getLanguage();
        isExperience = initParam.isExperiencePlan();
        speechAccent = initParam.getSpeechAccent();
        engineType = initParam.getEngineType();
        businessType = initParam.getBusinessType();
        deviceCategory = initParam.getDeviceCategory();
    }

    /**
     * Applies each optional extra only when present, so absent keys keep earlier values, then
     * validates the pay info. Returns false for a missing intent on a non-long engine or for an
     * unpaired uid and task id; in the second case the extras above are already applied.
     */
    public boolean fillByStartParam(Intent recognizerIntent) {
        if (recognizerIntent == null) {
            return !isParamsMandatoryInStartIntent();
        }
        if (recognizerIntent.hasExtra("vad_end_wait_ms")) {
            setEos(recognizerIntent.getIntExtra("vad_end_wait_ms", 0));
        }

        // The default only matters when the extra is missing, and then the hasExtra check skips
        // the setter anyway.
        boolean isNumberNormalized = recognizerIntent.getBooleanExtra("number_normalized", true);
        if (recognizerIntent.hasExtra("number_normalized")) {
            setNuNum(isNumberNormalized);
        }

        if (recognizerIntent.hasExtra("text_display_mode")) {
            setTextDisplay(recognizerIntent.getStringExtra("text_display_mode"));
        }

        if (recognizerIntent.hasExtra("asrOption")) {
            setAsrOption(recognizerIntent.getStringExtra("asrOption"));
        }

        if (recognizerIntent.hasExtra("languageMode")) {
            setLanguageMode(recognizerIntent.getStringExtra("languageMode"));
        }

        if (recognizerIntent.hasExtra("isExperiencePlan")) {
            setExperience(recognizerIntent.getBooleanExtra("isExperiencePlan", false));
        }

        if (recognizerIntent.hasExtra("asrSessionId")) {
            setSessionId(recognizerIntent.getStringExtra("asrSessionId"));
        }

        // Runs after the optional extras, so a rejection here still leaves them applied; languages
        // are read only when the pay info passes.
        if (!parseAndCheckPayInfo(recognizerIntent)) {
            return false;
        }
        parseLanguageInfo(recognizerIntent);
        return true;
    }

    /**
     * Chooses the messageName/receiver pair first; the remaining entries are identical on every
     * path.
     */
    public Map<String, String> generateHeaders() {
        Map<String, String> headers = new HashMap<>(9);

        // Example: engine type 1 with source "zh_CN" and destination "en_US" routes to
        // startTranslate/TRANSLATION, while engine type 1 with equal or missing languages routes
        // to the long recognizer.
        if (getEngineType() == 1) {
            if (Metadata.isSendRequest2Translation(this)) {
                headers.put(HEADER_MESSAGE_NAME_PARAM, Headers.TRANSLATE_MESSAGE_NAME);
                headers.put(HEADER_RECEIVER_PARAM, Headers.TRANSLATE_RECEIVER);
            } else {
                headers.put(HEADER_MESSAGE_NAME_PARAM, Headers.OEM_LONG_RECOGNIZE_MESSAGE_NAME);
                headers.put(HEADER_RECEIVER_PARAM, Headers.OEM_ASR_LONG_RECEIVER);
            }
        } else {
            // Outside engine type 1, either this business type string or the device-wide IME mode
            // check selects the getSubtitles/ASR pair; otherwise the short recognizer is used.
            if ("inputmethod_short_v1".equals(businessType) || DeviceUtil2.isImeMode()) {
                headers.put(HEADER_MESSAGE_NAME_PARAM, Headers.TYPE_IME_MESSAGE_NAME);
                headers.put(HEADER_RECEIVER_PARAM, Headers.TYPE_IME_RECEIVER);
            } else {
                headers.put(HEADER_MESSAGE_NAME_PARAM, Headers.OEM_RECOGNIZE_MESSAGE_NAME);
                headers.put(HEADER_RECEIVER_PARAM, Headers.OEM_ASR_RECEIVER);
            }
        }

        // Storing the new id in the field lets generateVoiceParam copy the same id into the body
        // session. If the body is built first, it copies the still-empty field instead.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }

        headers.put("sender", Headers.SENDER);
        headers.put("deviceId", deviceId);
        // The token comes only from setToken, because neither fill method sets it; it is sent as a
        // bearer value.
        headers.put("token", "Bearer " + token);
        headers.put("sessionId", sessionId);
        AsrLog.i(TAG, "sessionId : " + sessionId);
        headers.put("interactionId", String.valueOf(Headers.INTERACTION_ID));
        headers.put("locate", Headers.LOCATE);
        // The package name is sent under both appName and packageName; the app label appears only
        // in the body's Application event.
        headers.put("appName", getAppPackageName());
        headers.put("packageName", getAppPackageName());
        headers.put("appVersion", appVersion);
        headers.put("deviceCategory", deviceCategory);
        headers.put("deviceModel", Build.MODEL);
        return headers;
    }

    /**
     * Replaces the id unconditionally, unlike generateHeaders, which only fills an empty one, so
     * the next headers and body get a fresh id.
     */
    public void generateNewSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Reads the current field values at call time and builds a new body tree on each call, so
     * every setter must run before this.
     */
    public String generateVoiceParam() {
        return Metadata.buildRequestBody(this);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAsrOption() {
        return asrOption;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getDestLanguage() {
        return destLanguage;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getEngineType() {
        return engineType;
    }

    public int getEos() {
        return eos;
    }

    public String getHuaWeiIdAccessToken() {
        return huaWeiIdAccessToken;
    }

    public String getHuaWeiUid() {
        return huaWeiUid;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageMode() {
        return languageMode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getSpeechAccent() {
        return speechAccent;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTextDisplay() {
        return textDisplay;
    }

    public String getToken() {
        return token;
    }

    public boolean isExperience() {
        return isExperience;
    }

    public boolean isNuNum() {
        return isNuNum;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAsrOption(String asrOption) {
        this.asrOption = asrOption;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setDestLanguage(String destLanguage) {
        this.destLanguage = destLanguage;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setEos(int eos) {
        this.eos = eos;
    }

    public void setExperience(boolean experience) {
        isExperience = experience;
    }

    public void setHuaWeiIdAccessToken(String huaWeiIdAccessToken) {
        this.huaWeiIdAccessToken = huaWeiIdAccessToken;
    }

    public void setHuaWeiUid(String huaWeiUid) {
        this.huaWeiUid = huaWeiUid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageMode(String languageMode) {
        this.languageMode = languageMode;
    }

    public void setNuNum(boolean nuNum) {
        isNuNum = nuNum;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setSpeechAccent(String speechAccent) {
        this.speechAccent = speechAccent;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTextDisplay(String textDisplay) {
        this.textDisplay = textDisplay;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The check is on the stored language, so this succeeds only after a language was set once,
     * for example by fillByInitParam. The new language and accent are stored without checks.
     */
    public boolean updateLanguage(String language, String speechAccent) {
        if (TextUtils.isEmpty(this.language)) {
            AsrLog.w(TAG, "mMetadata or language is null");
            return false;
        }
        this.language = language;
        this.speechAccent = speechAccent;
        return true;
    }

    /**
     * Fixed header values; generateHeaders always uses each messageName together with its matching
     * receiver.
     */
    private static class Headers {
        public static final String SENDER = "APP";
        public static final String OEM_RECOGNIZE_MESSAGE_NAME = "startRecognizeForOemShort";
        public static final String OEM_ASR_RECEIVER = "ASR-OEM-SHORT";
        public static final String TRANSLATE_MESSAGE_NAME = "startTranslate";
        public static final String TRANSLATE_RECEIVER = "TRANSLATION";
        public static final String OEM_LONG_RECOGNIZE_MESSAGE_NAME = "startRecognizeForOemLong";
        public static final String OEM_ASR_LONG_RECEIVER = "ASR-OEM-LONG";
        public static final long INTERACTION_ID = 1L;
        public static final String LOCATE = "CN";
        public static final String TYPE_IME_MESSAGE_NAME = "getSubtitles";
        public static final String TYPE_IME_RECEIVER = "ASR";

        private Headers() {
        }
    }

    /**
     * Serialized as an apps list; buildApplicationInfoEvent always puts exactly one entry, holding
     * label, package name and version, in it.
     */
    static class ApplicationPayload implements Payload {
        private List<AppInfo> apps;

        ApplicationPayload() {
        }

        static class AppInfo {
            String name;
            String packageName;
            String version;

            AppInfo(String name, String packageName, String version) {
                this.name = name;
                this.packageName = packageName;
                this.version = version;
            }
        }

        public void setApps(List<AppInfo> apps) {
            this.apps = apps;
        }
    }

    static class LanguagePayload implements Payload {
        private String language;
        private String speechAccent;

        LanguagePayload(String language, String speechAccent) {
            this.language = language;
            this.speechAccent = speechAccent;
        }
    }

    /**
     * The end-of-speech wait is sent as a string: 800 becomes "800", and an unset wait becomes
     * "0".
     */
    static class AsrSettingPayload implements Payload {
        private String vadendtimems;

        AsrSettingPayload(int vadendtimems) {
            this.vadendtimems = vadendtimems + "";
        }
    }

    static class DevicePayload implements Payload {
        private String deviceName;
        private String deviceType;
        private String deviceBrand;
        private String sysVersion;

        DevicePayload(String deviceName, String deviceType, String deviceBrand, String sysVersion) {
            this.deviceName = deviceName;
            this.deviceType = deviceType;
            this.deviceBrand = deviceBrand;
            this.sysVersion = sysVersion;
        }
    }

    /**
     * Both values are captured when the payload is constructed, so the body carries the build
     * time. The zone is the short daylight-time display name of the default zone.
     */
    static class TimePayload implements Payload {
        private static final String STR_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
        private String timeZone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
        private String time = new SimpleDateFormat(STR_DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * Audio description nested in the recognize and translation payloads. Only asrType and
     * sourceLang change after construction; the rest are fixed. Gson derives JSON keys from these
     * field names, so renaming a field changes the body.
     */
    static class AudioFormat {
        private static final String ASR_TYPE_SHORT_AUDIO = "short";
        private static final String ASR_TYPE_LONG_AUDIO = "long";

        private String compress = "opus";
        private String sampleRate = "16000";
        private String channel = "1";
        private String bitRate = "16";
        private String format = "pcm";
        private String packageCycle = "40";
        private String sourceLang = "zh_CN";
        private String asrType = ASR_TYPE_SHORT_AUDIO;

        public String getAsrType() {
            return asrType;
        }

        /**
         * Only "long" and "short" are kept. Empty, null or any other string falls back to "short";
         * for example, "medium" becomes "short".
         */
        public void setAsrType(String asrType) {
            this.asrType = TextUtils.isEmpty(asrType)
                    ? ASR_TYPE_SHORT_AUDIO
                    : ((asrType.equals(ASR_TYPE_LONG_AUDIO) || asrType.equals(ASR_TYPE_SHORT_AUDIO))
                    ? asrType
                    :ASR_TYPE_SHORT_AUDIO);
        }

        public void setSourceLang(String sourceLang) {
            this.sourceLang = sourceLang;
        }
    }

    /**
     * Added only for translation requests. buildDeviceInfoEvent overrides device name, type,
     * brand, app version and system version; brand, manufacturer and model keep the vendor
     * constant, and osVersion and engineVersion stay unset.
     */
    static class DeviceInfoPayload implements Payload {
        private String deviceName = "phone";
        private String deviceType;
        private String deviceBrand = AsrRecognizeParam.DEVICE_VENDER_INFO;
        private String sysVersion;
        private String osType = "android";
        private String osVersion;
        private String appVersion;
        private String engineVersion;
        private String brand = AsrRecognizeParam.DEVICE_VENDER_INFO;
        private String manufacturer = AsrRecognizeParam.DEVICE_VENDER_INFO;
        private String model = AsrRecognizeParam.DEVICE_VENDER_INFO;

        DeviceInfoPayload() {
        }

        public String getAppVersion() {
            return this.appVersion;
        }

        public String getBrand() {
            return this.brand;
        }

        public String getDeviceBrand() {
            return this.deviceBrand;
        }

        public String getDeviceName() {
            return this.deviceName;
        }

        public String getDeviceType() {
            return this.deviceType;
        }

        public String getEngineVersion() {
            return this.engineVersion;
        }

        public String getManufacturer() {
            return this.manufacturer;
        }

        public String getModel() {
            return this.model;
        }

        public String getOsType() {
            return this.osType;
        }

        public String getOsVersion() {
            return this.osVersion;
        }

        public String getSysVersion() {
            return this.sysVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setEngineVersion(String engineVersion) {
            this.engineVersion = engineVersion;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setSysVersion(String sysVersion) {
            this.sysVersion = sysVersion;
        }
    }

    /**
     * Translation body payload. setSrcLang writes both srcLang and the nested audio format, so the
     * two always match.
     */
    static class TranslationPayload implements Payload {
        private String recognizeMode = "ASR_NLP";
        private AudioFormat audioFormat = new AudioFormat();
        private RecognizeOptions recognizeOptions = new RecognizeOptions();
        private String businessType = "";
        private String packageName;
        private String srcLang;
        private String dstLang;

        TranslationPayload() {
        }

        public String getBusinessType() {
            return this.businessType;
        }

        public String getDstLang() {
            return this.dstLang;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getSrcLang() {
            return this.srcLang;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public void setDstLang(String dstLang) {
            this.dstLang = dstLang;
        }

        /**
         * Maps engine type 1 to long audio and everything else to short; on the translation path
         * the type is always 1.
         */
        public void setEngineType(int engineType) {
            if (engineType == 1) {
                this.audioFormat.setAsrType(AudioFormat.ASR_TYPE_LONG_AUDIO);
            } else {
                this.audioFormat.setAsrType(AudioFormat.ASR_TYPE_SHORT_AUDIO);
            }
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * An empty or null mode keeps the empty default instead of overwriting it.
         */
        public void setRecognizeOptions(String languagemode) {
            if (!TextUtils.isEmpty(languagemode)) {
                this.recognizeOptions.setLanguageMode(languagemode);
            }
        }

        public void setSrcLang(String srcLang) {
            this.srcLang = srcLang;
            this.audioFormat.setSourceLang(srcLang);
        }

        class RecognizeOptions {
            private String languageMode = "";

            RecognizeOptions() {
            }

            public void setLanguageMode(String languageMode) {
                this.languageMode = languageMode;
            }
        }
    }

    static class TranslationContextHeader extends Header {
        TranslationContextHeader() {
            super("SpeechRecognizer", "Translation");
        }

        private static TranslationContextHeader get() {
            return new TranslationContextHeader();
        }
    }

    /**
     * Recognition body payload. textdisplay and nunum start as "pgs" and "true", but
     * buildRecognizePayload always overwrites both through updateParam, so the param's values win,
     * even a null text display.
     */
    static class RecognizePayload implements Payload {
        private AudioFormat audioFormat = new AudioFormat();
        private String textdisplay = "pgs";
        private String nunum = "true";
        private String businessType = "";
        private RecognizeOptions recognizeOptions = new RecognizeOptions();

        RecognizePayload() {
        }

        /**
         * Restores the three scalar defaults only; the audio format and recognize options keep
         * whatever was set.
         */
        public void reset() {
            this.textdisplay = "pgs";
            this.nunum = "true";
            this.businessType = "";
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public void setEngineType(int engineType) {
            if (engineType == 1) {
                this.audioFormat.setAsrType(AudioFormat.ASR_TYPE_LONG_AUDIO);
            } else {
                this.audioFormat.setAsrType(AudioFormat.ASR_TYPE_SHORT_AUDIO);
            }
        }

        public void setRecognizeOptions(String languagemode) {
            if (!TextUtils.isEmpty(languagemode)) {
                this.recognizeOptions.setLanguageMode(languagemode);
            }
        }

        public void setSrcLang(String srcLang) {
            this.audioFormat.setSourceLang(srcLang);
        }

        /**
         * nunum is stored as the string "true" or "false", not as a JSON boolean.
         */
        public void updateParam(String textdisplayVal, boolean nunumVal) {
            this.textdisplay = textdisplayVal;
            this.nunum = String.valueOf(nunumVal);
        }

        class RecognizeOptions {
            private String languageMode = "";

            RecognizeOptions() {
            }

            public void setLanguageMode(String languageMode) {
                this.languageMode = languageMode;
            }
        }
    }

    static class RecognizerHeader extends Header {
        RecognizerHeader() {
            super("SpeechRecognizer", "Recognize");
        }
    }

    static class SystemHeader extends Header {
        SystemHeader(String name) {
            super("System", name);
        }
    }

    static class SystemDeviceHeader extends Header {
        SystemDeviceHeader() {
            super(AsrRecognizeParam.HEADER_NAMESPACE_SYSTEM, AsrRecognizeParam.HEADER_DEVICE_PARAM);
        }
    }

    /**
     * Every context and event carries a namespace and name pair; the subclasses only fix these two
     * strings.
     */
    static class Header {
        String namespace;
        String name;

        Header(String namespaceValue, String nameValue) {
            this.namespace = namespaceValue;
            this.name = nameValue;
        }
    }

    interface Payload {
    }

    static class ClientContextHeader extends Header {
        private ClientContextHeader(String namespace, String name) {
            super(namespace, name);
        }

        /**
         * return ClientContextHeader
         * @return ClientContextHeader
         */
        private static ClientContextHeader getAsrHeader() {
            return new ClientContextHeader("System", "ClientContext");
        }
    }

    /**
     * Holds asrOption already parsed into a JsonObject, so Gson embeds it as nested JSON rather
     * than as a quoted string.
     */
    static class ClientContextPayLoad implements Payload {
        JsonObject asrOption;

        ClientContextPayLoad() {
        }

        public JsonObject getAsrOption() {
            return this.asrOption;
        }

        public void setAsrOption(JsonObject asrOption) {
            this.asrOption = asrOption;
        }
    }

    static class UsageAmountHeader extends Header {
        private UsageAmountHeader(String namespace, String name) {
            super(namespace, name);
        }

        /**
         * UsageAmountReport add get head
         * @return UsageAmountHeader
         */
        private static UsageAmountHeader getAsrHeader() {
            return new UsageAmountHeader("UsageAmountReport", "Recognize");
        }

        /**
         * UsageAmountReport add translation head
         * @return UsageAmountHeader
         */
        private static UsageAmountHeader getTranslationHeader() {
            return new UsageAmountHeader("UsageAmountReport", "Translation");
        }
    }

    /**
     * uid and taskId start as empty strings, but fill overwrites them with the param's values,
     * which may be null.
     */
    static class UsageAmountPayLoad implements Payload {
        private String uid = "";
        private String taskId = "";
        private String reportType = "speech";
        private String authorization;

        UsageAmountPayLoad() {
        }

        /**
         * get information from AsrRecognizeParams
         * @param asrRecognizeParam
         */
        public void fill(AsrRecognizeParam asrRecognizeParam) {
            if (asrRecognizeParam == null) {
                return;
            }
            // Copies the pay-info trio: uid, access token as authorization, and task id.
            setUid(asrRecognizeParam.getHuaWeiUid());
            setAuthorization(asrRecognizeParam.getHuaWeiIdAccessToken());
            setTaskId(asrRecognizeParam.getTaskId());
        }

        public String getAuthorization() {
            return this.authorization;
        }

        public String getReportType() {
            return this.reportType;
        }

        public String getTaskId() {
            return this.taskId;
        }

        public String getUid() {
            return this.uid;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public void setReportType(String reportType) {
            this.reportType = reportType;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Root of the JSON body. buildRequestBody is its entry point and fills it in three steps:
     * basic session values, then contexts, then events.
     */
    static class Metadata {
        Session session = new Session();
        List<Context> contexts = new ArrayList<>();
        List<Event> events = new ArrayList<>();

        Metadata(String appId, String deviceId, String language, boolean experiencePlan, String speechAccent) {
            if (this.session != null) {
                this.session.appId = appId;
                this.session.deviceId = deviceId;
                this.session.isExperiencePlan = experiencePlan;
            }
            // Added in the constructor, so the language event is always the first entry in events.
            this.events.add(new Event(new SystemHeader(AsrRecognizeParam.LANGUAGE_HEAD_NAME),
                new LanguagePayload(language, speechAccent)));
        }

        private static Metadata buildMetadataWithBasicValues(AsrRecognizeParam asrRecognizeParam) {
            String appId = asrRecognizeParam.getAppId();
            String deviceId = asrRecognizeParam.getDeviceId();
            String language = asrRecognizeParam.getLanguage();
            boolean isExperience = asrRecognizeParam.isExperience();
            String speechAccent = asrRecognizeParam.getSpeechAccent();
            Metadata result = new Metadata(appId, deviceId, language, isExperience, speechAccent);
            // Copies the param's session id over the random default from Session, so the body
            // matches the headers only if generateHeaders ran first.
            result.session.sessionId = asrRecognizeParam.getSessionId();
            result.session.deviceModel = Build.MODEL;
            return result;
        }

        /**
         * Context order: the main payload, then usage reporting where it applies, then the client
         * context when asrOption parses, and always last the settings context. Translation always
         * reports usage but never adds the client context. Long recognition reports usage only for
         * the paid service, and short recognition never reports usage.
         */
        private static void addContexts(AsrRecognizeParam asrRecognizeParam, Metadata result) {
            if (asrRecognizeParam.getEngineType() == 1) {
                if (isSendRequest2Translation(asrRecognizeParam)) {
                    result.contexts.add(new Context(TranslationContextHeader.get(), result.buildTranslationRecognizePayload(asrRecognizeParam)));
                    UsageAmountPayLoad usageAmountPayLoad = new UsageAmountPayLoad();
                    usageAmountPayLoad.fill(asrRecognizeParam);
                    Context usageAmountContext = new Context(UsageAmountHeader.getTranslationHeader(), usageAmountPayLoad);
                    result.contexts.add(usageAmountContext);
                } else {
                    result.contexts.add(new Context(new RecognizerHeader(), result.buildRecognizePayload(asrRecognizeParam)));
                    if (isPaidLongAudioAsrService(asrRecognizeParam)) {
                        UsageAmountPayLoad usageAmountPayLoad = new UsageAmountPayLoad();
                        usageAmountPayLoad.fill(asrRecognizeParam);
                        Context usageAmountContext = new Context(
                                UsageAmountHeader.getAsrHeader(), usageAmountPayLoad);
                        result.contexts.add(usageAmountContext);
                    }
                    fillAsrOption(asrRecognizeParam, result);
                }
            } else {
                result.contexts.add(new Context(new RecognizerHeader(), result.buildRecognizePayload(asrRecognizeParam)));
                fillAsrOption(asrRecognizeParam, result);
            }
            result.contexts.add(new Context(new SystemHeader("ASRSettingsParameter"), new AsrSettingPayload(asrRecognizeParam.getEos())));
        }

        /**
         * Event order after the language event: date and time, application, device, and for
         * translation a second entry under the same System/Device header with the richer
         * device-info payload.
         */
        private static void addEvents(AsrRecognizeParam asrRecognizeParam, Metadata result) {
            result.events.add(new Event(new SystemHeader("DateAndTime"), new TimePayload()));
            result.events.add(buildApplicationInfoEvent(asrRecognizeParam));
            String deviceType = asrRecognizeParam.getDeviceCategory();
            // The system version is read from a system property, with "unknown" passed as the
            // default.
            result.events.add(new Event(new SystemDeviceHeader(), new DevicePayload(deviceType, Build.MODEL, Build.BRAND, SystemPropertiesUtil.getStringProp("ro.build.ver.physical", "unknown"))));
            if (isSendRequest2Translation(asrRecognizeParam)) {
                result.events.add(buildDeviceInfoEvent(asrRecognizeParam));
            }
        }

        private static Event buildApplicationInfoEvent(AsrRecognizeParam asrRecognizeParam) {
            ApplicationPayload applicationPayload = new ApplicationPayload();
            List<ApplicationPayload.AppInfo> appList = new ArrayList<>(1);
            ApplicationPayload.AppInfo appInfo = new ApplicationPayload.AppInfo(asrRecognizeParam.getAppLabel(),
                    asrRecognizeParam.getAppPackageName(), asrRecognizeParam.getAppVersion());
            appList.add(appInfo);
            applicationPayload.setApps(appList);
            return new Event(new SystemHeader("Application"), applicationPayload);
        }

        private static Event buildDeviceInfoEvent(AsrRecognizeParam asrRecognizeParam) {
            Header header = new Header(AsrRecognizeParam.HEADER_NAMESPACE_SYSTEM, AsrRecognizeParam.HEADER_DEVICE_PARAM);
            DeviceInfoPayload deviceInfoPayload = new DeviceInfoPayload();
            deviceInfoPayload.setDeviceName(asrRecognizeParam.getDeviceCategory());
            deviceInfoPayload.setAppVersion(asrRecognizeParam.getAppVersion());
            deviceInfoPayload.setDeviceBrand(Build.BRAND);
            deviceInfoPayload.setDeviceType(Build.MODEL);
            deviceInfoPayload.setSysVersion(SystemPropertiesUtil.getStringProp(AsrRecognizeParam.SYS_VERSION, "unknown"));
            return new Event(header, deviceInfoPayload);
        }

        /**
         * A null param yields an empty string rather than a body; otherwise a fresh tree is built
         * and serialized with the shared Gson instance.
         */
        public static String buildRequestBody(AsrRecognizeParam asrRecognizeParam) {
            if (asrRecognizeParam == null) {
                return "";
            }
            Metadata result = buildMetadataWithBasicValues(asrRecognizeParam);
            addContexts(asrRecognizeParam, result);
            addEvents(asrRecognizeParam, result);
            return GsonUtil.getGson().toJson(result);
        }

        /**
         * An empty source language falls back to "zh_CN". A short-audio request never reads
         * languages, so it sends "zh_CN" unless setSourceLanguage was called directly.
         */
        private RecognizePayload buildRecognizePayload(AsrRecognizeParam asrRecognizeParam) {
            RecognizePayload result = new RecognizePayload();
            result.setEngineType(asrRecognizeParam.getEngineType());
            result.setRecognizeOptions(asrRecognizeParam.getLanguageMode());
            String sourceLanguage = asrRecognizeParam.getSourceLanguage();
            if (TextUtils.isEmpty(sourceLanguage)) {
                result.setSrcLang("zh_CN");
            } else {
                result.setSrcLang(sourceLanguage);
            }
            result.setBusinessType(asrRecognizeParam.getBusinessType());
            // Text display and number normalization come straight from the param; a text display
            // never set arrives here as null.
            result.updateParam(asrRecognizeParam.getTextDisplay(), asrRecognizeParam.isNuNum());
            return result;
        }

        /**
         * No fallback is needed here: this path is taken only when both languages are non-empty,
         * so srcLang is always set.
         */
        private TranslationPayload buildTranslationRecognizePayload(AsrRecognizeParam asrRecognizeParam) {
            TranslationPayload result = new TranslationPayload();
            result.setSrcLang(asrRecognizeParam.getSourceLanguage());
            result.setDstLang(asrRecognizeParam.getDestLanguage());
            result.setBusinessType(asrRecognizeParam.getBusinessType());
            result.setPackageName(asrRecognizeParam.getAppPackageName());
            result.setEngineType(asrRecognizeParam.getEngineType());
            result.setRecognizeOptions(asrRecognizeParam.getLanguageMode());
            return result;
        }

        /**
         * Adds the asrOption as a client context when it parses as a JSON object
         * @param asrRecognizeParam
         * @param result
         */
        private static void fillAsrOption(AsrRecognizeParam asrRecognizeParam, Metadata result) {
            if (!TextUtils.isEmpty(asrRecognizeParam.getAsrOption())) {
                try {
                    ClientContextPayLoad clientContextPayLoad = new ClientContextPayLoad();
                    // A string that fails to parse is logged and skipped, so the request still
                    // goes out without the client context.
                    clientContextPayLoad.setAsrOption(GsonUtil.getGson().fromJson(asrRecognizeParam.getAsrOption(), JsonObject.class));
                    Context clientContext = new Context(ClientContextHeader.getAsrHeader(), clientContextPayLoad);
                    result.contexts.add(clientContext);
                } catch (JsonParseException e) {
                    AsrLog.e(AsrRecognizeParam.TAG, "asroption jsonobject parsing failed");
                }
            }
        }

        /**
         * Translation needs engine type 1 plus non-empty source and destination languages that
         * differ. Example: "zh_CN" to "en_US" gives true; "zh_CN" to "zh_CN", or an empty
         * destination, gives false. Headers, contexts and events all call this, so they agree on
         * the route.
         */
        private static boolean isSendRequest2Translation(AsrRecognizeParam asrRecognizeParam) {
            if (asrRecognizeParam == null) {
                AsrLog.w(AsrRecognizeParam.TAG, "asrRecognizeParam is null");
                return false;
            }
            AsrLog.d(AsrRecognizeParam.TAG, "engineType:" + asrRecognizeParam.getEngineType() +
                    ";BusinessType:" + asrRecognizeParam.getBusinessType());
            if (asrRecognizeParam.getEngineType() == 1) {
                String sourceLanguage = asrRecognizeParam.getSourceLanguage();
                String destLanguage = asrRecognizeParam.getDestLanguage();
                AsrLog.d(AsrRecognizeParam.TAG,
                        "sourceLanguage:" + sourceLanguage + ",destLanguage:" + destLanguage);
                if (!TextUtils.isEmpty(sourceLanguage) && !TextUtils.isEmpty(destLanguage)
                        && !TextUtils.equals(sourceLanguage, destLanguage)) {
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Same header-plus-payload shape as Event; the list it is placed in decides whether it is
     * written under contexts or events.
     */
    static class Context {
        private Header header;
        private Payload payload;

        Context(Header header, Payload payload) {
            this.header = header;
            this.payload = payload;
        }
    }

    static class Event {
        private Header header;
        private Payload payload;

        Event(Header header, Payload payload) {
            this.header = header;
            this.payload = payload;
        }
    }

    /**
     * Metadata fills only appId, deviceId, isExperiencePlan, sessionId and deviceModel. The
     * message name, receiver and token keep these defaults whatever route generateHeaders picks,
     * and clientTime is the construction time.
     */
    static class Session {
        private String appId;

        private String deviceModel;
        private String messageName = "getSubtitles";
        private String sender = "APP";
        private String receiver = "ASR";
        private String deviceId = "";
        private String token = "";
        private String sessionId = UUID.randomUUID().toString();
        private long interactionId = 1;
        private int dialogId = 1;
        private String locate = Headers.LOCATE;
        private boolean isExperiencePlan = false;
        private long clientTime = System.currentTimeMillis();
        Session() {
        }
    }
}
