package com.huawei.hinote.common.mall.ui;

/**
 * The speech-to-text account as the recorder opens it on tablets and phones: the same minutes,
 * packages and purchase as AccountActivity.
 */
public class RecordAccountActivity extends AccountActivity {
}
