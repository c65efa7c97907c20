package com.huawei.hinote.rescenter.download.engine;

/**
 * This class is defined to store the constants of the download function.
 */
public class DownloadConst {
    /**
     * Download Status Definition
     */
    public static class DownloadCode {
    }

    /**
     * Error Code
     */
    public static class ErrorCode {
    }

    /**
     * Resource Step Status Code
     */
    public static class ResourceStatusCode {
    }
}
