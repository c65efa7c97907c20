package com.huawei.hinote.search.fwk.worker.scanner;

/**
 * 索引巡检接口类
 */
public interface IndexScanner {
}
