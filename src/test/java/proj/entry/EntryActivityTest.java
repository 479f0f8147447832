/*
 * Robolectric tests that start EntryActivity and answer its dialogs. They then check the unpacked
 * files, the recorded library and resource versions and the screen opened next, and also the
 * texture folder choice. MainThread.idleUntil pumps the main looper while the unpacking works, and
 * confirm ties each dialog answer to the activity finishing.
 */
package proj.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import proj.MainThread;
import proj.core.GameApplication;
import proj.syjt.ResUpdateView;
import proj.syjt.VerifyActivity;
import proj.util.Util;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest
{
    /**
     * setup runs create, start and resume. Idling the main looper then delivers whatever the state
     * posted during onCreate.
     */
    private EntryActivity start()
    {
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks OK on the dialog shown, then waits until the activity opens the next one or ends. */
    private Intent confirm(EntryActivity activity, String expectedMessage) throws InterruptedException
    {
        // The latest dialog is the one the activity should be showing, and its message must match
        // before OK is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK the unpacking runs while the main looper is pumped, until the activity
        // finishes. The result is null when it finished without opening another screen.
        MainThread.idleUntil(() -> activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private File gameFile(String path)
    {
        return new File(GameApplication.getInstance().getGamePath(), path);
    }

    @Test
    public void firstStartUnpacksAssetsThenSecondStartGoesStraightToSignIn() throws Exception
    {
        EntryActivity first = start();
        // No version is recorded on the first start, so the activity asks before unpacking.
        Intent next = confirm(first, "需要解压游戏资源，是否现在解压？");

        assertEquals(VerifyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gameFile("image/placeholder.png").isFile());
        assertTrue(new File(GameApplication.getInstance().getDir("library", 0), "libgame.so").isFile());
        assertEquals(1, LibraryHelper.getInstance().getVersion());
        assertEquals(1, ResourceVersionHelper.getInstance().getResourceVersion());
        // res.ver is written anew, with the version line and then the unpacked file relative to
        // the game path.
        assertEquals("1\nimage/placeholder.png\n", new String(Files.readAllBytes(gameFile("res.ver").toPath()), "UTF-8"));
        // Both archives write to the same static texts, so either name may be left, whichever
        // archive was unpacked last.
        assertTrue(ResUpdateView.noticString.matches("正在解压 (res|lib)\\.zip"));
        assertTrue(ResUpdateView.updateBarString.matches("image/placeholder\\.png|libgame\\.so"));

        ShadowAlertDialog.reset();
        EntryActivity second = start();
        // With both versions recorded, the second start shows no dialog and goes on to sign-in at
        // once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(second.isFinishing());
        assertEquals(VerifyActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyNewerKindIsUnpackedAndOldResourceFoldersAreRemoved() throws Exception
    {
        // Library 1 is installed, so lib1 is not newer; no resources are, so res1 is.
        LibraryHelper.getInstance().saveVersion(1);
        // ui and effect are expected to be removed by the unpack, and maps to survive it. effect
        // holds a file, so a non-empty folder must go too.
        gameFile("ui").mkdirs();
        gameFile("effect/old.txt").getParentFile().mkdirs();
        gameFile("effect/old.txt").createNewFile();
        gameFile("maps").mkdirs();

        confirm(start(), "需要解压游戏资源，是否现在解压？");

        // lib1 is not newer than the saved version 1, so no library is unpacked.
        assertFalse(new File(GameApplication.getInstance().getDir("library", 0), "libgame.so").exists());
        assertTrue(gameFile("image/placeholder.png").isFile());
        assertEquals(1, ResourceVersionHelper.getInstance().getResourceVersion());
        assertFalse(gameFile("ui").exists());
        assertFalse(gameFile("effect").exists());
        assertTrue(gameFile("maps").isDirectory());
    }

    /** A zip holding one entry. */
    private static byte[] zip(String name, byte[] content) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes))
        {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
        }
        return bytes.toByteArray();
    }

    @Test
    public void newerVersionsUnpackOldestFirstAndTheNewestIsRecorded() throws Exception
    {
        // res10 and res9 are packaged beside res1; assets list them in text order, res10 before res9.
        File apk = new File(GameApplication.getInstance().getCacheDir(), "more.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)))
        {
            for (String version : new String[] { "10", "9" })
            {
                zip.putNextEntry(new ZipEntry("assets/res" + version + "/"));
                zip.putNextEntry(new ZipEntry("assets/res" + version + "/pkm/"));
                zip.putNextEntry(new ZipEntry("assets/res" + version + "/pkm/res.zip"));
                // Each archive's file holds its own version text, so the file's content shows
                // which archive was unpacked last.
                zip.write(zip("image/placeholder.png", version.getBytes("UTF-8")));
            }
        }
        Object assets = GameApplication.getInstance().getAssets();
        // addAssetPath is not public on AssetManager, so it is called by reflection to add the new
        // apk's assets.
        assets.getClass().getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());

        confirm(start(), "需要解压游戏资源，是否现在解压？");

        assertEquals(10, ResourceVersionHelper.getInstance().getResourceVersion());
        // Content 10 means res9 was unpacked before res10, despite the listing order, and 10 is
        // the version recorded.
        assertEquals("10", new String(Files.readAllBytes(gameFile("image/placeholder.png").toPath()), "UTF-8"));
    }

    @Test
    public void failedUnpackShowsErrorDialogWhoseOkEndsTheApp() throws Exception
    {
        // The game path is a file, so no resource can be written into it.
        File gamePath = new File(GameApplication.getInstance().getGamePath());
        // A plain file at the game path makes every write beneath it fail.
        gamePath.getParentFile().mkdirs();
        gamePath.createNewFile();
        EntryActivity activity = start();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The question is answered directly, then the test waits until another dialog, the error,
        // replaces it.
        MainThread.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);

        // OK on the error dialog ends the app without starting any screen, and no resource version
        // is recorded.
        assertNull(confirm(activity, "读取资源失败，请检查存储空间后重新启动。"));
        assertEquals(-1, ResourceVersionHelper.getInstance().getResourceVersion());
    }

    @Test
    public void textureFolderIsTheFirstFormatTheGpuReadsElsePkm()
    {
        // Zero picks pkm. When several bits are set, PVRTC wins over ATC, and both win over DXT.
        assertEquals("pkm", Util.getCompress(0));
        assertEquals("pvr", Util.getCompress(Constant.TEXTURE_PVRTC | Constant.TEXTURE_DXT));
        assertEquals("atc", Util.getCompress(Constant.TEXTURE_ATC | Constant.TEXTURE_DXT));
        assertEquals("dxt", Util.getCompress(Constant.TEXTURE_DXT));
    }
}
