/*
 * Handles uncaught exceptions. An exception whose message mentions a finalize() timeout triggers a
 * reflective stop and start of the runtime's Daemons class and is then swallowed. Any other
 * exception is written, together with every readable Build field, to a timestamped UTF-8 log under
 * external storage. After two seconds the exception is passed to defaultHandler, or the process is
 * killed when there is none. deviceInfo persists across calls.
 */
package app.util;

import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 未捕获异常处理：把设备信息和异常堆栈保存到日志文件
 *
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    /**
     * Nothing here assigns this field, so the caller must set it to chain to another handler. When
     * it is null, the process is killed instead.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;


    /**
     * Keyed by Build field name, so a later crash overwrites the entries of an earlier one.
     */
    public final ArrayMap<String, String> deviceInfo = new ArrayMap<>();

    /**
     * Uses dashes, so the formatted time can sit inside a file name.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
    
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(ex, "ex");
        // A null or empty message skips the timeout check and goes straight to logging.
        if (!TextUtils.isEmpty(ex.getMessage())) {
            String exMessage = ex.getMessage();
            Intrinsics.checkNotNull(exMessage);
            // finalize 超时：重启 Daemons 线程，不再继续处理
            if (StringsKt.contains(exMessage, "finalize() timed out after", false)) {
                try {
                    // stop and start are looked up on the class itself; invoke ignores its
                    // receiver for static methods.
                    Class<?> daemons = Class.forName("java.lang.Daemons");
                    Method stop = daemons.getMethod("stop");
                    Method start = daemons.getMethod("start");
                    stop.invoke(daemons);
                    start.invoke(daemons);
                    // Returns without logging or forwarding, so this crash is absorbed.
                    return;
                } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException
                        | InvocationTargetException e) {
                    e.printStackTrace();
                    // Reflection failures also end handling here, with no log file written and no
                    // forwarding.
                    return;
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        // 收集 Android 系统信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                String fieldName = field.getName();
                // Reads with a null receiver. A non-static field or a null value throws, the
                // exception is caught, and that field is left out.
                Object fieldValue = field.get(null);
                deviceInfo.put(fieldName, fieldValue.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 拼接系统信息及异常堆栈
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        Throwable cause = ex;
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Walks the cause chain and prints each throwable's trace into one string.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter before it is read.
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        // 保存到日志文件；目录或文件无法创建时放弃保存，仍继续后面的处理
        FileOutputStream fos = null;
        save:
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // Adding the millisecond timestamp keeps two crashes within the same second from
            // sharing a file name.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            String path = externalStorageDirectory + "/ArmCloud/install/crash/";
            File dir = new File(path);
            if (!dir.exists()) {
                boolean mkdirs = dir.mkdirs();
                if (!mkdirs) {
                    // The labelled break leaves the try block and skips writing, while the finally
                    // block still runs.
                    break save;
                }
            }
            File file = new File(path + fileName);
            if (!file.exists()) {
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    break save;
                }
            }
            // Opening without append mode truncates a file that already exists.
            fos = new FileOutputStream(file);
            String sbStr = sb.toString();
            Intrinsics.checkNotNullExpressionValue(sbStr, "sb.toString()");
            Charset forName = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(forName, "forName(charsetName)");
            byte[] bytes = sbStr.getBytes(forName);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            fos.write(bytes);
        } catch (Exception e) {
            // 写入失败时不做处理
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 把捕获到的异常交给原处理器，没有则结束进程
        if (defaultHandler != null) {
            try {
                // Waits two seconds before handing off. If interrupted, it restores the interrupt
                // flag and carries on.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            // Reached only when no default handler is set; the process kills itself after saving
            // the log.
            Process.killProcess(Process.myPid());
        }
    }
}
