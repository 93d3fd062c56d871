/*
 * Checks the active log file's length on each logged event and triggers a rollover once it reaches
 * the configured maximum size.
 */
package com.galderio.litigator.util;

import ch.qos.logback.core.util.FileSize;

import java.io.File;

public class SizeBasedTriggeringPolicy<E> extends
        ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy<E> {

    @Override
    public boolean isTriggeringEvent(File activeFile, final E event) {

        return activeFile.length() >= FileSize.valueOf(getMaxFileSize()).getSize();

    }
}
