package com.valrerio.ryzc2ching;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Starts the app as Android does and plays the JS host's part: it reads what JS was sent. */
public final class TestSupport {
    private TestSupport() {
    }

    public static AppActivity startApp() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The scripts the app handed to the engine's JS bridge, in order. */
    public static List<String> jsCalls() {
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    public static String js(String name, String param) {
        return name + "(" + JSONObject.quote(param) + ")";
    }

    /** Runs the main looper until done holds, for background work that posts back to it. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (step(done)) {
                return;
            }
        }
        fail("timed out");
    }

    /** Runs the main looper, and its clock, for about the given time. */
    public static void runLooperFor(int millis) {
        for (int i = 0; i < millis / 20; i++) {
            step(() -> false);
        }
    }

    /** Runs 20 ms of the main looper's clock; unless done then holds, waits 20 ms of real time. */
    private static boolean step(BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (done.getAsBoolean()) {
            return true;
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** A field that the SDK or an engine keeps to itself; a Class target names a static one. */
    public static Field fieldOf(Object target, String name) throws ReflectiveOperationException {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static Object field(Object target, String name) throws ReflectiveOperationException {
        return fieldOf(target, name).get(target instanceof Class ? null : target);
    }

    /** A zip of the given entries: name, content, name, content... */
    public static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** The file's text, or "" while it does not exist. */
    public static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
