package com.huawei.hiai.asr.batchrecognize.util;

import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * 字节数组公用方法
 */
public final class Bytes {
    /**
     * 相关常量
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private Bytes() {
    }

    /**
     * Reads bytes from the input stream as flowable.
     *
     * @param inputStream the input stream
     * @param bufferSize  a buffer size
     * @return the flowable that emits {@code byte[]} with size equal or less than {@code bufferSize},
     * returns empty flowable when the end of input stream is reached
     */
    public static Flowable<byte[]> from(final InputStream inputStream, final int bufferSize) {
        // generate calls this once per downstream request, so reads follow backpressure and never
        // run ahead.
        return Flowable.generate(new Consumer<Emitter<byte[]>>() {
            @Override
            public void accept(Emitter<byte[]> emitter) throws Exception {
                // A new buffer for each chunk keeps emitted arrays from being overwritten by later
                // reads.
                byte[] buffer = new byte[bufferSize];
                int readBytes = inputStream.read(buffer);

                // 读取到结尾, 通知下游完成
                if (readBytes == -1) {
                    emitter.onComplete();
                } else {
                    // Short reads are trimmed, so every emitted array holds only real data. For
                    // example, 100 bytes read into 8192 emits 100 bytes.
                    if (readBytes < bufferSize) {
                        emitter.onNext(Arrays.copyOf(buffer, readBytes));
                    } else {
                        emitter.onNext(buffer);
                    }
                }
            }
        });
    }

    /**
     * Reads bytes from the file as flowable.
     *
     * @param file       the file
     * @param bufferSize a buffer size
     * @return the flowable that emits {@code byte[]} with size equal or less than {@code bufferSize}
     */
    public static Flowable<byte[]> from(final File file, final int bufferSize) {
        // The stream opens only on subscribe, and each subscriber gets its own stream.
        Callable<InputStream> resourceSupplier = () -> new BufferedInputStream(new FileInputStream(file), bufferSize);
        Function<InputStream, Flowable<byte[]>> sourceSupplier = inputStream -> Bytes.from(inputStream, bufferSize);
        Consumer<InputStream> disposer = InputStreamCloseHolder.INSTANCE;

        // eager true closes the stream before the terminal event reaches downstream.
        return Flowable.using(resourceSupplier, sourceSupplier, disposer, true);
    }

    /**
     * 内部类
     */
    private static final class InputStreamCloseHolder {
        /**
         * Holding one shared disposer avoids creating a new lambda on every call.
         */
        static final Consumer<InputStream> INSTANCE = InputStream::close;
    }
}
