/*
 * Tests the small library classes directly under Robolectric: the insets wrappers and their
 * equality, inset subtraction, the biometric and accessibility builders, closing of cached
 * resources, job scheduling, a lazily generated iterator, the object factory, the picker result
 * task and the task executor. Each test drives real platform objects or shadows and checks the
 * exact values that come back, so a change in one helper shows up as a concrete mismatch. Small
 * fakes inside the class record what the code under test did to them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 16 to 23: the library pieces that code outside the app calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Builds platform insets with the same value on all four sides, so two calls with the same
     * number give equal insets and different numbers give unequal ones; the equality asserts rely
     * on this.
     */
    private static WindowInsets platformInsets(int side) {
        return new WindowInsets.Builder().setSystemWindowInsets(Insets.of(side, side, side, side)).build();
    }

    @Test
    public void windowInsetsCompatWrapsPlatformInsetsAndRecordsTheRoot() {
        WindowInsets platform = platformInsets(8);
        // With a null view no root data is recorded, and the wrapper hands back the very same
        // WindowInsets object; this is checked by identity, not by equality.
        assertSame(platform, WindowInsetsCompat.toWindowInsetsCompat(platform, null).getPlatformInsets());

        // An activity that has gone through setup gives a decor view attached to a window, so both
        // the root insets and the root view exist.
        View attached = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
        WindowInsetsImplBase2 impl = WindowInsetsCompat.toWindowInsetsCompat(platform, attached).impl;
        assertSame(attached.getRootView(), impl.rootView);
        assertEquals(ViewCompat.getRootWindowInsets(attached), impl.rootWindowInsets);
        // Under this test's SDK, 35, the recorded level is the API 35 class.
        assertTrue(impl instanceof WindowInsetsImpl35);

        // Equality and hash come from the wrapped platform insets, so two separately built
        // wrappers with 8 on each side match, while 8 against 9 does not.
        assertEquals(new WindowInsetsCompat(platformInsets(8)), new WindowInsetsCompat(platformInsets(8)));
        assertEquals(new WindowInsetsCompat(platformInsets(8)).hashCode(), new WindowInsetsCompat(platformInsets(8)).hashCode());
        assertNotEquals(new WindowInsetsCompat(platformInsets(8)), new WindowInsetsCompat(platformInsets(9)));
        // The no-argument wrapper carries no platform insets at all.
        assertNull(new WindowInsetsCompat().getPlatformInsets());

        // CONSUMED is the shared instance held by WindowInsetsImpl34, and it wraps the platform's
        // own CONSUMED object.
        assertSame(WindowInsetsImpl34.INSTANCE, WindowInsetsCompat.CONSUMED);
        assertSame(WindowInsets.CONSUMED, WindowInsetsCompat.CONSUMED.getPlatformInsets());
    }

    @Test
    public void subtractInsetsClampsEachSideAtZero() {
        // Worked case: for the top side, 3 minus 4 would be -1, so it is clamped to 0, while each
        // 10 drops to 6.
        Insets2 tens = Insets2.of(10, 10, 10, 10);
        Insets2 less = WindowInsetsCompat.subtractInsets(Insets2.of(10, 3, 10, 10), 4, 4, 4, 4);
        assertEquals(Arrays.asList(6, 0, 6, 6), Arrays.asList(less.left, less.top, less.right, less.bottom));
        Insets2 half = WindowInsetsCompat.subtractInsets(tens, 5, 5, 5, 5);
        assertEquals(Arrays.asList(5, 5, 5, 5), Arrays.asList(half.left, half.top, half.right, half.bottom));
        // Subtracting zero on every side returns the input object itself rather than a copy.
        assertSame(tens, WindowInsetsCompat.subtractInsets(tens, 0, 0, 0, 0));
    }

    @Test
    public void biometricStatusHelpersSetWhatTheyName() {
        // The grid helper given 3 makes one row of 3 columns; the list helper given 5 makes 5 rows
        // of one column.
        AccessibilityNodeInfo.CollectionInfo grid = BiometricStatus.newCollectionInfo(3);
        AccessibilityNodeInfo.CollectionInfo list = BiometricStatus.newListCollectionInfo(5);
        assertEquals(Arrays.asList(1, 3, 5, 1), Arrays.asList(grid.getRowCount(), grid.getColumnCount(),
                list.getRowCount(), list.getColumnCount()));
        // The item helpers put the index in the row and leave the column at 0; the boolean of
        // newCollectionItemInfo sets the heading flag.
        AccessibilityNodeInfo.CollectionItemInfo item = BiometricStatus.newCollectionItemInfo(2, true);
        AccessibilityNodeInfo.CollectionItemInfo listItem = BiometricStatus.newListCollectionItemInfo(4, false);
        assertEquals(Arrays.asList(2, 0, 4, 0), Arrays.asList(item.getRowIndex(), item.getColumnIndex(),
                listItem.getRowIndex(), listItem.getColumnIndex()));
        assertTrue(item.isHeading());

        Context context = RuntimeEnvironment.getApplication();
        // The builder needs a title and a negative button before build() accepts it, and only a
        // built prompt lets the helper's authenticator setting be read back.
        BiometricPrompt.Builder prompt = new BiometricPrompt.Builder(context).setTitle("t")
                .setNegativeButton("no", context.getMainExecutor(), (dialog, which) -> { });
        BiometricStatus.setPromptAuthenticators(prompt, BiometricManager.Authenticators.BIOMETRIC_WEAK);
        assertEquals(BiometricManager.Authenticators.BIOMETRIC_WEAK, prompt.build().getAllowedAuthenticators());

        KeyGenParameterSpec.Builder key = new KeyGenParameterSpec.Builder("k", KeyProperties.PURPOSE_SIGN)
                .setUserAuthenticationRequired(true);
        // Passing the strong biometric type records that type with a validity of 0 seconds, which
        // means every use of the key needs its own authentication.
        BiometricStatus.setKeyAuthenticationTimeout(key, KeyProperties.AUTH_BIOMETRIC_STRONG);
        KeyGenParameterSpec spec = key.build();
        assertEquals(0, spec.getUserAuthenticationValidityDurationSeconds());
        assertEquals(KeyProperties.AUTH_BIOMETRIC_STRONG, spec.getUserAuthenticationType());

        WindowInsets.Builder insets = new WindowInsets.Builder();
        // The helper sets insets for one type on a WindowInsets.Builder; a top status bar inset of
        // 24 reads back unchanged.
        BiometricStatus.setBuilderInsets(insets, WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0));
        assertEquals(Insets.of(0, 24, 0, 0), insets.build().getInsets(WindowInsets.Type.statusBars()));
    }

    /** A closeable that counts its closes and may fail. */
    private static final class Resource implements Closeable {
        final boolean fails;
        int closed;

        Resource(boolean fails) {
            this.fails = fails;
        }

        @Override
        public void close() throws IOException {
            // The count goes up before the throw, so a failing close still counts as one close and
            // the test can see that it was attempted.
            closed++;
            if (fails) throw new IOException("busy");
        }
    }

    @Test
    public void closeAllClosesEveryEntryAndEmptiesTheRegistry() {
        // A one-element array lets the anonymous class count onCleared calls, because locals that
        // a lambda or inner class captures must be effectively final.
        int[] cleared = new int[1];
        CacheEntry entry = new CacheEntry() {
            @Override
            public void onCleared() {
                cleared[0]++;
            }
        };
        Resource failing = new Resource(true);
        Resource keyed = new Resource(false);
        Resource kept = new Resource(false);
        // The key map mixes two closeables, one of which throws, with a plain string that closeAll
        // must skip without error.
        entry.keyMap.put("a", failing);
        entry.keyMap.put("b", keyed);
        entry.keyMap.put("c", "not closeable");
        entry.closeables.add(kept);
        CloseableRegistry registry = new CloseableRegistry();
        registry.entries.put("one", entry);
        // A second, empty entry checks that closing an entry with nothing registered does not
        // fail.
        registry.entries.put("two", new CacheEntry());

        // closeAll returns normally even though one close throws an IOException.
        registry.closeAll();
        assertTrue(entry.isClosed);
        // Each resource is closed exactly once, the failing one included, and the clear hook runs
        // once, so the failure stops neither the remaining closes nor onCleared.
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(failing.closed, keyed.closed, kept.closed, cleared[0]));
        assertTrue(entry.closeables.isEmpty());
        // Afterwards the entry is marked closed, its closeable list is empty and the registry
        // holds no entries.
        assertTrue(registry.entries.isEmpty());
    }

    @Test
    public void enqueueWorkSchedulesTheIntentUnderTheJobId() {
        Context context = RuntimeEnvironment.getApplication();
        // The job id 7 given to the dispatcher becomes the id of the scheduled job.
        new JobSchedulerDispatcher(context, new ComponentName(context, "uz.syscrm.xizmatbor.Worker"), 7)
                .enqueueWork(new Intent("work"));
        JobInfo job = shadowOf(context.getSystemService(JobScheduler.class)).getPendingJob(7);
        assertEquals(7, job.getId());
        // A maximum execution delay of 0 means no deadline was set on the job.
        assertEquals(0, job.getMaxExecutionDelayMillis());
    }

    @Test
    public void lazyIteratorGivesTheSeedThenEachGeneratedValueUntilNull() {
        List<Integer> generated = new ArrayList<Integer>();
        // Counts down from the previous value, logging each value it receives, and ends the
        // sequence with null once that value is 3 or less.
        SequenceGenerator countDown = previous -> {
            int value = ((EventCounter) previous).value;
            generated.add(value);
            return value > 3 ? new EventCounter(value - 1) : null;
        };
        // The seed comes from ObjectFactory(4), which creates a counter of 5, as the factory
        // test's table shows.
        LazyIterator iterator = new LazyIterator(new IteratorSource(new ObjectFactory(4), countDown));
        assertEquals(5, ((EventCounter) iterator.next()).value);
        // The first value is the seed itself, and the generator has not been called yet.
        assertTrue(generated.isEmpty());
        assertEquals(4, ((EventCounter) iterator.next()).value);
        // Trace: the second next called the generator with 5 and got 4. hasNext now calls it with
        // 4, keeps the 3 it gets back and returns true, so the following next returns 3 without
        // calling the generator again.
        assertTrue(iterator.hasNext());
        assertEquals(3, ((EventCounter) iterator.next()).value);
        // hasNext calls the generator with 3, gets null and reports the end; the log [5, 4, 3]
        // shows that each value was passed exactly once.
        assertFalse(iterator.hasNext());
        assertEquals(Arrays.asList(5, 4, 3), generated);
        // Past the end, next throws NoSuchElementException, and remove is not supported at all.
        assertThrows(NoSuchElementException.class, iterator::next);
        assertThrows(UnsupportedOperationException.class, iterator::remove);
    }

    @Test
    public void objectFactoryMakesARandomNumberOrACounterByKind() {
        // Kind 0 gives a random Integer; 200 draws check that it never falls below 65536.
        for (int i = 0; i < 200; i++) {
            int random = (Integer) new ObjectFactory(0).create();
            assertTrue(random >= 65536);
        }
        List<Integer> counters = new ArrayList<Integer>();
        // Kinds 1 to 8 each give a counter, and this table fixes their start values: for example,
        // kind 4 gives 5, and kinds 7 and 8 both give 4.
        for (int kind = 1; kind <= 8; kind++) counters.add(((EventCounter) new ObjectFactory(kind).create()).value);
        assertEquals(Arrays.asList(0, 1, 1, 5, 3, 2, 4, 4), counters);
        // Each create call makes a new object, even for the same kind.
        assertNotSame(new ObjectFactory(1).create(), new ObjectFactory(1).create());
    }

    /** The picker's side: what it extracts, and each report it got. */
    private static final class Picker implements PickerCallback {
        /**
         * The value extractMedia returns; it can be null or empty to drive the error paths.
         */
        final ArrayList<PickedMedia> media;
        final List<String> reports = new ArrayList<String>();
        /**
         * Stays null until extractMedia runs, so it shows whether the task extracted anything at
         * all and with which mixed flag.
         */
        Boolean mixed;

        Picker(ArrayList<PickedMedia> media) {
            this.media = media;
        }

        public ArrayList<PickedMedia> extractMedia(Intent data, boolean mixed) {
            this.mixed = mixed;
            return media;
        }

        public void error(String code, String message) {
            reports.add("error " + code);
        }

        public void success(ArrayList<PickedMedia> media) {
            reports.add("success " + media.size());
        }

        public void finish(String path) {
            reports.add("finish " + path);
        }
    }

    /**
     * Runs the task on the test thread and adds a mixed line only when extraction happened, so the
     * returned list shows both the reports and whether extractMedia was reached.
     */
    private static List<String> pick(int mode, int resultCode, ArrayList<PickedMedia> media) {
        Picker picker = new Picker(media);
        new PickerResultTask(picker, resultCode, new Intent(), mode).run();
        if (picker.mixed != null) picker.reports.add("mixed " + picker.mixed);
        return picker.reports;
    }

    @Test
    public void pickerResultTaskReportsEachModesOutcome() {
        ArrayList<PickedMedia> two = new ArrayList<PickedMedia>(Arrays.asList(new PickedMedia("content://a"), new PickedMedia("content://b")));
        // Mode 0 extracts without mixed media and reports success with both items, while mode 3
        // asks for mixed media.
        assertEquals(Arrays.asList("success 2", "mixed false"), pick(0, Activity.RESULT_OK, two));
        assertEquals(Arrays.asList("success 2", "mixed true"), pick(3, Activity.RESULT_OK, two));
        // Mode 4 finishes with the first item's path instead of reporting a success list.
        assertEquals(Arrays.asList("finish content://a", "mixed false"), pick(4, Activity.RESULT_OK, two));

        List<String> errors = new ArrayList<String>();
        // With null media every mode reports an error with its own code; only the first report is
        // kept.
        for (int mode = 0; mode <= 4; mode++) errors.add(pick(mode, Activity.RESULT_OK, null).get(0));
        assertEquals(Arrays.asList("error no_valid_image_uri", "error missing_valid_image_uri", "error missing_valid_video_uri",
                "error no_valid_media_uri", "error no_valid_video_uri"), errors);
        // Mode 4 treats an empty list like null, while mode 1 below reports success with zero
        // items.
        assertEquals("error no_valid_video_uri", pick(4, Activity.RESULT_OK, new ArrayList<PickedMedia>()).get(0));
        assertEquals(Arrays.asList("success 0", "mixed false"), pick(1, Activity.RESULT_OK, new ArrayList<PickedMedia>()));

        // A cancelled result finishes with null and never extracts, so no mixed line appears.
        assertEquals(Arrays.asList("finish null"), pick(2, Activity.RESULT_CANCELED, two));
        Picker noData = new Picker(two);
        // A null Intent with RESULT_OK also just finishes with null.
        new PickerResultTask(noData, Activity.RESULT_OK, null, 0).run();
        assertEquals(Arrays.asList("finish null"), noData.reports);
    }

    @Test
    public void taskExecutorRunsTasksOnTheMainLooperAGivenLooperOrAnExecutor() throws Exception {
        List<Looper> ranOn = new ArrayList<Looper>();
        // The no-argument executor posts to the main looper, so nothing runs until that looper is
        // idled.
        new TaskExecutor().execute(() -> ranOn.add(Looper.myLooper()));
        assertTrue(ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Looper.getMainLooper()), ranOn);

        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        // Given a looper, the executor runs the task on that looper's thread once it is idled.
        new TaskExecutor(thread.getLooper()).execute(() -> ranOn.add(Looper.myLooper()));
        shadowOf(thread.getLooper()).idle();
        // The index is 1 because the main-looper run is already in the list.
        assertEquals(thread.getLooper(), ranOn.get(1));
        // Quitting stops the handler thread so that it does not outlive the test.
        thread.quit();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        int[] priority = new int[1];
        // This task leaves the single executor thread at background priority before the next task
        // runs on it.
        executor.execute(() -> Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND));
        // The task runs through the given executor and reads its own thread's priority.
        new TaskExecutor(executor).execute(() -> priority[0] = Process.getThreadPriority(Process.myTid()));
        executor.shutdown();
        // awaitTermination waits for both tasks, so priority[0] is written before it is read; the
        // wait is capped at 5 seconds.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        // The test expects default priority even though the previous task left the thread at
        // background, so tasks passed through TaskExecutor run with their priority set back.
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, priority[0]);
    }
}
