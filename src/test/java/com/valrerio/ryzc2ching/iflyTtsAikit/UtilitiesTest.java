/*
 * Robolectric checks of helper classes: DataTool's saved settings, storage paths, zip, base64 zip,
 * hex-deflate, copy and remove helpers; FileUtils' asset copying; the locale code table;
 * AudioPlayer; and PlatformAndroid. Files are built in a JUnit TemporaryFolder, mostly from the
 * small tree that tree() writes, and read back with TestSupport.read. For the asset test, a shadow
 * makes Robolectric list asset folders the way Android does, so the nested copy meets a folder
 * entry to recurse into.
 */
package com.valrerio.ryzc2ching.iflyTtsAikit;

import static com.valrerio.ryzc2ching.TestSupport.field;
import static com.valrerio.ryzc2ching.TestSupport.read;
import static com.valrerio.ryzc2ching.TestSupport.startApp;
import static com.valrerio.ryzc2ching.TestSupport.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.valrerio.ryzc2ching.AppActivity;
import com.valrerio.ryzc2ching.tools.AnZhanUtil;
import com.valrerio.ryzc2ching.tools.AudioPlayer;
import com.valrerio.ryzc2ching.webv.PlatformAndroid;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * A fresh folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppActivity app;

    @Before
    public void setUp() {
        // Starting the app sets the static hooks, such as the activity AnZhanUtil reads settings
        // through.
        app = startApp();
    }

    /** game/a.txt, game/sub/b.txt, game/.hidden and the empty folder game/empty. */
    private File tree() throws IOException {
        File game = tmp.newFolder("game");
        Files.write(new File(game, "a.txt").toPath(), "A".getBytes());
        new File(game, "sub").mkdir();
        Files.write(new File(game, "sub/b.txt").toPath(), "B".getBytes());
        // The dot file and the empty folder let the zip checks show dot files dropped and the copy
        // checks show empty folders kept.
        Files.write(new File(game, ".hidden").toPath(), "H".getBytes());
        new File(game, "empty").mkdir();
        return game;
    }

    /**
     * Checks only the two ordinary files, so it holds whether or not the dot file and the empty
     * folder came along.
     */
    private void assertTreeCame(File dest) {
        assertEquals("A", read(new File(dest, "a.txt")));
        assertEquals("B", read(new File(dest, "sub/b.txt")));
    }

    @Test
    public void savedSettingsComeBackAndAChosenBoolIsKept() {
        DataTool.saveDataInt(app, "speed", 30);
        // getSpeed returns the saved speed; volume was never saved, so getVolume returns 100.
        assertEquals(30, AnZhanUtil.getSpeed());
        assertEquals(100, AnZhanUtil.getVolume());
        // 1L << 40 is beyond int range, so the long value must survive whole.
        DataTool.saveDataLong(app, "time", 1L << 40);
        assertEquals(1L << 40, DataTool.loadDataLong(app, "time", 0));
        DataTool.saveDataString(app, "name", "kim");
        assertEquals("kim", DataTool.loadDataString(app, "name", null));
        // An element holding a comma and quotes must come back unchanged, so the array is not
        // stored as plain joined text.
        DataTool.saveStringArray(app, "list", new String[] {"x", "y,\"z\""});
        assertArrayEquals(new String[] {"x", "y,\"z\""}, DataTool.loadStringArray(app, "list"));

        DataTool.saveDataBool(app, "tip", false);
        // saveDataBoolInit does not overwrite a stored value: tip stays false although true is
        // passed.
        DataTool.saveDataBoolInit(app, "tip", true);
        assertFalse(DataTool.loadDataBoolT(app, "tip"));
        // For a key not yet stored, the init value is written and read back as true.
        DataTool.saveDataBoolInit(app, "fresh", true);
        assertTrue(DataTool.loadDataBoolF(app, "fresh"));
    }

    @Test
    public void loadStringArrayGivesNullForAMissingKeyOrTextThatIsNoArray() {
        assertNull(DataTool.loadStringArray(app, "missing"));
        // Text that is a JSON object, not an array, also gives null.
        DataTool.saveDataString(app, "list", "{\"a\":1}");
        assertNull(DataTool.loadStringArray(app, "list"));
    }

    @Test
    public void sdPathsAreFoldersMadeUnderExternalStorage() {
        String root = Environment.getExternalStorageDirectory().getPath();
        String[] paths = {DataTool.getAsrPath(), DataTool.getJetPathXtts(), DataTool.getVmsPath(),
                DataTool.getYtImgPath(), DataTool.getUriPath(), DataTool.getSDPathCrash(),
                DataTool.getScreenShotPath(app), DataTool.getXzScreenShotPath(app)};
        for (String path : paths) {
            // Each path must lie under the storage root and exist as a folder after the call.
            assertTrue(path, path.startsWith(root + "/") && new File(path).isDirectory());
        }
        // The screenshot path here is the Pictures folder, while getSDPath is the root itself.
        assertEquals(root + "/Pictures", DataTool.getXzScreenShotPath(app));
        assertEquals(root, DataTool.getSDPath());
    }

    @Test
    public void zipAndUnZipRoundTripAFolderLeavingOutDotFiles() throws Exception {
        File zips = tmp.newFolder();
        // Writes game.zip into the given folder and returns true.
        assertTrue(DataTool.zip(tree().getPath(), zips.getPath(), "game.zip"));
        File dest = tmp.newFolder();
        DataTool.unZip(new File(zips, "game.zip").getPath(), dest.getPath());
        assertTreeCame(dest);
        // The dot file is left out of the archive.
        assertFalse(new File(dest, ".hidden").exists());
    }

    @Test
    public void base64ZipRoundTrips() throws Exception {
        String base64 = DataTool.zipToBase64(tree().getPath());
        File dest = tmp.newFolder();
        DataTool.unZipBase64(base64, dest.getPath());
        assertTreeCame(dest);
    }

    @Test
    public void unZipRefusesAnEntryLeavingTheTargetAndKeepsToTheGivenPrefix() throws Exception {
        File dest = tmp.newFolder("dest");
        File evil = tmp.newFile("evil.zip");
        // An entry named ../evil.txt would land beside dest; unZip throws IOException and nothing
        // is written outside dest.
        Files.write(evil.toPath(), zip("../evil.txt", "x"));
        assertThrows(IOException.class, () -> DataTool.unZip(evil.getPath(), dest.getPath()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

        File mixed = tmp.newFile("mixed.zip");
        Files.write(mixed.toPath(), zip("keep/a.txt", "a", "skip/b.txt", "b"));
        // With the prefix keep/, only entries under it are extracted and skip/ is never created.
        DataTool.unZip(mixed.getPath(), dest.getPath(), "keep/");
        assertEquals("a", read(new File(dest, "keep/a.txt")));
        assertFalse(new File(dest, "skip").exists());
    }

    @Test
    public void zipToShareOpensTheShareSheetWithTheZip() throws Exception {
        // Registers zip so the shared intent's type resolves to application/zip.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("zip", "application/zip");
        DataTool.zipToShare(app, tree().getPath());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The zip is written to the external cache folder under the folder's name plus .zip, and
        // the chooser wraps an ACTION_SEND carrying its Uri.
        assertEquals(new File(app.getExternalCacheDir(), "game.zip"), shared);
        try (ZipFile zip = new ZipFile(shared)) {
            assertNotNull(zip.getEntry("sub/b.txt"));
        }
    }

    @Test
    public void hexDeflateRoundTripsAndDecodeHexRefusesBadInput() throws Exception {
        String text = "hello hello hello 你好";
        String hex = DataTool.encompressHex(text);
        // The hex text uses lowercase digits only.
        assertTrue(hex.matches("[0-9a-f]+"));
        assertEquals(text, DataTool.decompressHex(hex));
        // Dropping the last 8 hex digits removes 4 bytes, leaving a truncated deflate stream.
        String cut = hex.substring(0, hex.length() - 8);
        String cutText = new String(DataTool.decodeHex(cut.toCharArray()), "ISO-8859-1");
        // Both decompress paths run on a daemon thread with a 20 s limit, so a hang fails the test
        // instead of stalling it; truncated input must yield "" from each.
        FutureTask<String> truncated = new FutureTask<>(
                () -> DataTool.decompressHex(cut) + DataTool.decompress(cutText, "ISO-8859-1"));
        Thread inflating = new Thread(truncated);
        inflating.setDaemon(true);
        inflating.start();
        assertEquals("", truncated.get(20, TimeUnit.SECONDS));
        // An odd number of digits and a non-hex digit such as g both throw.
        assertThrows(RuntimeException.class, () -> DataTool.decodeHex("abc".toCharArray()));
        assertThrows(RuntimeException.class, () -> DataTool.decodeHex("0g".toCharArray()));
    }

    @Test
    public void copyDirMirrorsATreeAndRmDirRemovesIt() throws Exception {
        File copy = new File(tmp.getRoot(), "copies/game");
        assertTrue(DataTool.copyDir(tree(), copy));
        assertTreeCame(copy);
        // copyDir keeps the empty folder too; rmDir then removes the whole copy and returns true.
        assertTrue(new File(copy, "empty").isDirectory());
        assertTrue(DataTool.rmDir(copy));
        assertFalse(copy.exists());
    }

    /** Android lists an asset folder's own entries; Robolectric's apk reader lists all files below it. */
    @Implements(value = AssetManager.class, minSdk = 34)
    public static class ShadowAssetFolders extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            Set<String> own = new LinkedHashSet<>();
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
                // Keeps only the first segment of each listed path, so sub/b.txt and a.txt give
                // sub and a.txt, and the set keeps each name once in listing order.
                own.add(name.split("/")[0]);
            }
            return own.toArray(new String[0]);
        }
    }

    @Test
    @Config(shadows = ShadowAssetFolders.class)
    public void fileUtilsCopiesANestedAssetFolder() throws Exception {
        File dest = new File(tmp.getRoot(), "assets");
        // A folder that does not exist yet counts as empty.
        assertTrue(FileUtils.isDirectoryEmpty(dest.getPath()));
        // Copies the nested asset folder, recursing into its sub folder.
        FileUtils.copyFiles(app, "nested", dest.getPath());
        assertEquals("top\n", read(new File(dest, "a.txt")));
        assertEquals("deep\n", read(new File(dest, "sub/b.txt")));
        assertFalse(FileUtils.isDirectoryEmpty(dest.getPath()));
    }

    @Test
    public void localLanguageCodeForAListedAndAnUnlistedLocale() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            assertEquals("fr|france|FrFr_mariane|mariane", DataTool.getLocalLanguageCode());
            Locale.setDefault(Locale.ITALY);
            assertEquals("en|english|ENUS_Catherine|catherine", DataTool.getLocalLanguageCode());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void audioPlayerLoopsPausesAndIsReleasedOnStop() throws Exception {
        int sound = 0x7f0b0001;
        // Tells the shadow player that this resource is a 2000 ms clip with no preparation delay,
        // so it can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        AudioPlayer.initAudio(app, sound);
        AudioPlayer.playAudio();
        MediaPlayer player = (MediaPlayer) field(AudioPlayer.class, "mediaPlayer");
        // playAudio sets the player looping and starts it.
        assertTrue(player.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        AudioPlayer.pauseAudio();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        AudioPlayer.stopAudio();
        // stopAudio releases the player, state END, and clears the static field.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(field(AudioPlayer.class, "mediaPlayer"));
    }

    @Test
    public void platformAnswersItsPackageNameAndOnlyPrintsABadPayRequest() {
        assertEquals("com.valrerio.ryzc2ching", PlatformAndroid.getPackageName(app));
        // A null activity and a product that is an empty JSON object; the check is only that pay
        // does not throw.
        new PlatformAndroid(null).pay("{\"product\":\"{}\"}");
    }
}
