package com.huawei.hinote.edit.template;

/**
 * 背景模板管理
 *
 */
public interface BkgTemplateManager {

}
