/*
 * Holds a path, a file name and a name. The class declares no accessors, so within it the fields
 * are read only by toString, which lists all three in that order.
 */
package com.huawei.associate.recognize.model;

import com.huawei.associate.StringBuilderFactory;

/**
 * ConfigBean
 *
 */
public class ConfigBean {
    private String path;
    private String fileName;
    private String name;

    /**
     * toString
     * @return String
     */
    @Override
    public String toString() {
        return StringBuilderFactory.start("ConfigBean{path='")
                .append(path)
                .append('\'')
                .append(", fileName='")
                .append(fileName)
                .append('\'')
                .append(", name='")
                .append(name)
                .append('\'')
                .append('}')
                .toString();
    }
}
